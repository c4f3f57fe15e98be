/*
 * Wraps a bitmap as a WeChat image message for a one-to-one chat and hands it to the open SDK. The
 * outcome comes back later through WXEntryActivity, not through this call.
 */
package com.torvetec.addfriends.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvetec.addfriends.wxapi.WXEntryActivity;

public class ShareArticle {

    public interface Isshowlistener {
        void onCancel();
    }

    /** Sends the poster to a WeChat chat as an image; onCancel when WeChat does not take it. */
    public void SharePosters(Context context, Bitmap bitmap, Isshowlistener listener) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time-based transaction tag tells this request apart from others.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = new WXMediaMessage(new WXImageObject(bitmap));
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // onCancel runs only when sendReq returns false, meaning the request could not be handed
        // over.
        if (!WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID, true).sendReq(req)) {
            listener.onCancel();
        }
    }
}
