package com.talmelia.app.aranimals.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

	@Override
	public void onResp(BaseResp baseResp) {
		Log.v("WXEntryActivity", "type is " + baseResp.errCode);
		// Pay responses end here and never reach the base class; every other type falls through to
		// super.onResp.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (baseResp.errCode) {
				case 0:
					break;
				case -1:
					break;
				case -2:
					break;
			}
		} else {
			if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				// This cast holds only because the type check above guarantees a send-message
				// response.
				int weChatShareStatus = ((SendMessageToWX.Resp) baseResp).errCode;
				switch (weChatShareStatus) {
					case 0:
						break;
					case -1:
						break;
					case -2:
						break;
				}
			}
			super.onResp(baseResp);
		}

	}

}
