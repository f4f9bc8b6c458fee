package com.torleria.qianqian.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import b.b.a.h_2;

import com.torleria.qianqian.utils.ToastUtils;

import d.l.a.a.f.c_2;

public class WXPayEntryActivity extends h_2 implements c_2 {

    public d.l.a.a.f.b_2 api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = d.h.a.a.y0.a_2.A(this, "YOUR_WECHAT_APP_ID", true);
        ((d.l.a.a.f.a_2) api).c("YOUR_WECHAT_APP_ID");
        ((d.l.a.a.f.a_2) api).a(getIntent(), this);
    }

    @Override
    public void e(d.l.a.a.b.a_2 req) {

    }

    @Override
    public void h(d.l.a.a.b.b_2 resp) {
        Log.d("TAGTAGTAG", "onResp: " + resp.a);
        if (resp.b() == 5) {
            if (resp.a == 0) {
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
        ((d.l.a.a.f.a_2) api).a(intent, this);
    }
}
