// Stands in for the WeChat open SDK's SendMessageToWX (com.tencent.mm.opensdk.modelmsg): the
// request that shares a message to a chat (session) or to the moments timeline.
package com.tencent.mm.opensdk.modelmsg;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public void toIntent(Intent intent) {
            super.toIntent(intent);
            intent.putExtra("_wxapi_sendmessagetowx_req_scene", scene);
            if (message != null) {
                intent.putExtra("_wxobject_title", message.title);
                intent.putExtra("_wxobject_description", message.description);
                intent.putExtra("_wxobject_thumbdata", message.thumbData);
                if (message.mediaObject != null) {
                    intent.putExtra("_wxobject_link", message.mediaObject.link());
                }
            }
        }
    }
}
