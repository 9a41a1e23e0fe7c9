/*
 * Turns an alarm broadcast into a notification. On each receive it looks up the app name, two
 * texts and the icon by name through Helper.getMappedResource. It then posts a notification that
 * opens MyShareActivity when tapped and clears itself.
 */
package com.talmelia.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d("AlarmReceiver", "receive alarm");
        Intent intentShare = new Intent(context, MyShareActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // extras on each alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intentShare, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getText(Helper.getMappedResource(context, "R.string.app_name")))
                .setContentText(context.getText(Helper.getMappedResource(context, "R.string.local_title")))
                .setSmallIcon(Helper.getMappedResource(context, "R.mipmap.icon"))
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSubText(context.getText(Helper.getMappedResource(context, "R.string.local_msg")));
        // The fixed id 1 means each alarm replaces the previous notification instead of adding
        // another.
        notificationManager.notify(1, builder.build());
    }
}
