/*
 * Receives WeChat payment results. A WeChat API handle is built from Helper's app ID and handed
 * the launching intent and any later one, and the SDK calls back onResp. A payment response is
 * logged, then its error code is forwarded to TalmeliaPayActivity and this activity finishes.
 * Other response types and all requests are ignored, which leaves the activity open.
 */
package com.talmelia.app.aranimals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talmelia.lib.Helper;
import com.talmelia.lib.yousgamepay.TalmeliaPayActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private final static String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handle is kept in a field so that onNewIntent can reuse it for later deliveries.
		api = WXAPIFactory.createWXAPI(this, Helper.getWechatAppID());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent in step with the newest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		if(resp.errStr != null) {
			Log.d(TAG, "onPayFinish, resp.errStr = " + resp.errStr);
		}
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Hand the payment result over to the pay activity
			Intent intent = new Intent(this, TalmeliaPayActivity.class);
			intent.putExtra("mode", TalmeliaPayActivity.a);
			intent.putExtra("wxpayRespCode", resp.errCode);
			startActivity(intent);
			// Only reached for a payment response; other types leave this activity running.
			finish();
		}

	}

	@Override
	public void onReq(BaseReq req) {
	}
}
