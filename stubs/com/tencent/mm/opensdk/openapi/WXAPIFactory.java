// Stand-in for the WeChat open SDK's WXAPIFactory: makes the IWXAPI described in IWXAPI.java.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String command = intent == null ? null : intent.getStringExtra("wx_command");
                if (command == null) {
                    return false;
                }
                if ("auth".equals(command)) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.code = intent.getStringExtra("wx_code");
                    handler.onResp(resp);
                } else {
                    handler.onResp(new BaseResp() {
                    });
                }
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only logs and reports success; the real SDK passes the request to the WeChat
                // app.
                Log.i("WXAPI", appId + " sendReq " + req.getClass().getSimpleName());
                return true;
            }
        };
    }
}
