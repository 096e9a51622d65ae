// Stand-in for the WeChat SDK's IWXAPIEventHandler (billing): receives the answer that
// IWXAPI.handleIntent reads from the intent WeChat started the app with.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
