/*
 * Receives callbacks from the WeChat Open SDK. onCreate builds an IWXAPI for the configured app
 * id, registers it, and hands the launching intent to handleIntent, which then calls onReq or
 * onResp on this activity. Both callbacks only log the fields they receive and change no state.
 */
package com.torleria.qianqian.wxapi;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torleria.qianqian.utils.Constant;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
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
        Log.d("TAGTAGTAG", "onSuccess: " + req.openId + req.transaction);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only SendAuth responses are logged; all other response types are ignored.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            Log.d("TAGTAGTAG", "onSuccess: " + resp.openId + resp.errStr + resp.transaction + resp.errCode);
        }
    }

}
