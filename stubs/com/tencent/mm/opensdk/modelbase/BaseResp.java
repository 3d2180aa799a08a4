// Stand-in for the WeChat open SDK's BaseResp: the base of an answer from the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
}
