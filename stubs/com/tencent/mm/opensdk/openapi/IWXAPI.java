// Stand-in for the WeChat open SDK's IWXAPI. The WeChat app can't run here: sendReq only logs the
// request, and handleIntent reads the answer from the intent's extras: "wx_command" = "auth" with
// "wx_code" is a login answer (SendAuth.Resp); any other command is an answer of another kind.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
