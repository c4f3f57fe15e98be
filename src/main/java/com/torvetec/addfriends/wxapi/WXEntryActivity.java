/*
 * Lets the SDK parse the intent WeChat started it with and dispatch it to onReq or onResp on this
 * object. It then finishes at once, so nothing stays on screen.
 */
package com.torvetec.addfriends.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat open SDK's callback activity: WeChat starts it with the result of a login or a
 * share. It hands the intent to the SDK and finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The app's id on the WeChat open platform (a placeholder until the app is registered). */
    public static final String WX_APP_ID = "wx0000000000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's signature check here, while ShareArticle creates
        // its API object with the check on.
        WXAPIFactory.createWXAPI(this, WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
    }
}
