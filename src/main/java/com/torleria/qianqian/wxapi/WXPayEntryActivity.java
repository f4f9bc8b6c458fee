/*
 * Handles WeChat SDK results on a small screen. Both the launching intent and any later intent
 * delivered to this instance go through handleIntent, and onResp closes the activity once a
 * matching response arrives.
 */
package com.torleria.qianqian.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.torleria.qianqian.utils.ToastUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torleria.qianqian.utils.Constant;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true);
        api.registerApp(Constant.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("TAGTAGTAG", "onResp: " + resp.errCode);
        if (resp.getType() == 5) {
            // Only type 5 responses are acted on. A zero errCode finishes quietly, and any other
            // code shows a retry toast first, so both close the screen. Other types leave it open.
            if (resp.errCode == 0) {
                finish();
            } else {
                ToastUtils.showToast(this, "支付取消/错误，请重试");
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
    }
}
