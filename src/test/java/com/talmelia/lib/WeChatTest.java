/*
 * Checks how WeChat's answers are routed inside the app. Start.sendWeChat builds the intent that
 * WeChat would send to a named entry activity, and answer() launches that activity with it. For
 * pay answers, WXPayEntryActivity finishes and forwards the result to MyShareActivity, or to
 * TalmeliaPayActivity once MyStoreHelper.hasSetUp is true. For other answers it stays open.
 * WXEntryActivity closes on share answers and stays open on pay answers.
 */
package com.talmelia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talmelia.app.aranimals.wxapi.WXEntryActivity;
import com.talmelia.app.aranimals.wxapi.WXPayEntryActivity;
import com.talmelia.host.Start;
import com.talmelia.lib.yousgamepay.TalmeliaPayActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class WeChatTest extends AppTestBase {

    /** Delivers WeChat's answer to the activity that it names, as WeChat does. */
    private Activity answer(BaseResp resp, int errCode, Class<? extends Activity> target) {
        // The target is named relative to the package; for example
        // "com.talmelia.app.aranimals.wxapi.WXPayEntryActivity" becomes
        // ".wxapi.WXPayEntryActivity".
        Start.sendWeChat(app, resp, errCode, target.getName().substring(app.getPackageName().length()));
        // Takes the intent that sendWeChat started and runs the target through its full start-up
        // with it.
        return Robolectric.buildActivity(target, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void payResultGoesToMyShareActivityWhileStoreIsNotSetUp() {
        Activity relay = answer(new PayResp(), -2, WXPayEntryActivity.class);
        assertTrue(relay.isFinishing());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), result.getComponent().getClassName());
        // Hands the forwarded result to the running MyShareActivity, which logs the pay code.
        controller.newIntent(result);
        assertTrue(ShadowLog.getLogsForTag("MyShareActivity").stream()
                .anyMatch(log -> log.msg.startsWith("WeChat pay result -2")));
    }

    @Test
    public void payResultGoesToPayActivityOnceStoreIsSetUp() {
        // Setting this static flag sends pay results to the pay activity instead.
        MyStoreHelper.hasSetUp = true;
        answer(new PayResp(), 0, WXPayEntryActivity.class);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(TalmeliaPayActivity.class.getName(), result.getComponent().getClassName());
        // The mode extra TalmeliaPayActivity.a marks a WeChat pay result, and the code travels in
        // wxpayRespCode.
        assertEquals(TalmeliaPayActivity.a, result.getIntExtra("mode", -1));
        assertEquals(0, result.getIntExtra("wxpayRespCode", -1));
    }

    @Test
    public void nonPayResultLeavesRelayOpen() {
        // A share answer sent to the pay relay is not forwarded, and the relay stays open.
        Activity relay = answer(new SendMessageToWX.Resp(), 0, WXPayEntryActivity.class);
        assertFalse(relay.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareResultReachesEntryActivityAndPayResultStopsThere() {
        assertTrue(answer(new SendMessageToWX.Resp(), -2, WXEntryActivity.class).isFinishing());
        // The entry activity logs the response's errCode as "type is -2".
        assertTrue(ShadowLog.getLogsForTag("WXEntryActivity").stream().anyMatch(log -> log.msg.equals("type is -2")));
        assertFalse(answer(new PayResp(), 0, WXEntryActivity.class).isFinishing());
    }
}
