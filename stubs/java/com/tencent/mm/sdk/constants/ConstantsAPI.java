// Stand-in for the WeChat SDK's ConstantsAPI: the type number of the pay command (BaseReq/BaseResp.getType()).
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
