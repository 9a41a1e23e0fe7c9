/*
 * Empty subclass that takes all WeChat callback handling from the social SDK's WXCallbackActivity.
 */
package com.talmelia.app.aranimals;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
