/*
 * Stand-in for the share SDK's WeChat callback activity, which no registry serves. It hands its
 * intent to the real WeChat SDK, so that subclasses get onResp and onReq; its own handlers log the
 * callback and close.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talmelia.lib.Helper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WXAPIFactory.createWXAPI(this, Helper.getWechatAppID()).handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXCallbackActivity", "response type " + resp.getType() + ", errCode " + resp.errCode);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("WXCallbackActivity", "request type " + req.getType());
        finish();
    }
}
