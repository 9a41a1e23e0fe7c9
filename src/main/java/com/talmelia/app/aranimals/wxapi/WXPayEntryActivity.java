/*
 * Receives WeChat payment results through a WeChat API handle built from Helper's app ID, which is
 * handed the launching intent and any later one. For a payment response it logs the code and
 * forwards it, with a mode extra, to one of two activities, then finishes. The code goes to
 * TalmeliaPayActivity when MyStoreHelper.hasSetUp is true and to MyShareActivity otherwise. Other
 * response types and all requests are ignored, which leaves the activity open.
 */
package com.talmelia.app.aranimals.wxapi;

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
import com.talmelia.lib.MyShareActivity;
import com.talmelia.lib.MyStoreHelper;
import com.talmelia.lib.yousgamepay.TalmeliaPayActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private final static String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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
			// Route the result to the pay activity once the store is set up, otherwise to the share activity
			if(MyStoreHelper.hasSetUp) {
				Intent intent = new Intent(this, TalmeliaPayActivity.class);
				intent.putExtra("mode", TalmeliaPayActivity.a);
				intent.putExtra("wxpayRespCode", resp.errCode);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MyShareActivity.class);
				// The share route carries the same mode and code extras as the pay route.
				intent.putExtra("mode", TalmeliaPayActivity.a);
				intent.putExtra("wxpayRespCode", resp.errCode);
				startActivity(intent);
			}

			// Finishes on both routes once the result has been handed on.
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}
}
