// Stand-in for the WeChat open SDK's ConstantsAPI (command type of a pay request/response).
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;
}
