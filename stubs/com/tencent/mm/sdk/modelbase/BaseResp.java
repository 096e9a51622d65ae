// Stand-in for the WeChat SDK's BaseResp (billing): the answer to a request, as handed to
// IWXAPIEventHandler.onResp. errCode 0 means paid.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
