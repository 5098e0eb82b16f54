// Stand-in for the WeChat open SDK's WXAPIFactory: a pay request is answered, like WeChat does, by starting
// the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent gets a PayResp with errCode payErrCode:
// -2 (not paid) unless test code in this package sets it; then notifyBackend (also set only by test code) tells
// the backend of the payment, as WeChat Pay does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    static int payErrCode = -2;
    static Runnable notifyBackend;

    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override public boolean registerApp(String id) { return true; }
            @Override public boolean isWXAppInstalled() { return true; }
            @Override public int getWXAppSupportAPI() { return 0x22000001; }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) return false;
                if (notifyBackend != null) notifyBackend.run();
                final Intent intent = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
                        .putExtra(ERR_CODE, payErrCode);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() { context.getApplicationContext().startActivity(intent); }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) return false;
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
