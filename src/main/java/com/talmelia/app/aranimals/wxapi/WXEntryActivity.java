/*
 * Overrides the social SDK's WeChat callback handling. Payment responses are logged and then
 * dropped. Every other response type is logged and passed up to the superclass handler.
 */
package com.talmelia.app.aranimals.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

	@Override
	public void onResp(BaseResp baseResp) {
		Log.v("WXEntryActivity", "type is " + baseResp.errCode);
		// Pay responses never reach super.onResp, so the SDK only sees non-payment results.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					break;
				case BaseResp.ErrCode.ERR_COMM:
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					break;
			}
		} else {
			if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				switch (baseResp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						break;
					case BaseResp.ErrCode.ERR_COMM:
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						break;
				}
			}
			// Runs for every non-pay type, share results included.
			super.onResp(baseResp);
		}

	}

}
