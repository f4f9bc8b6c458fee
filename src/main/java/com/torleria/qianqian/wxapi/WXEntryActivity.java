package com.torleria.qianqian.wxapi;

import android.os.Bundle;
import android.util.Log;

import b.b.a.h_2;

import d.l.a.a.f.c_2;

public class WXEntryActivity extends h_2 implements c_2 {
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
        Log.d("TAGTAGTAG", "onSuccess: " + req.b + req.a);
    }

    @Override
    public void h(d.l.a.a.b.b_2 resp) {
        if(resp.b() == 1){
            Log.d("TAGTAGTAG", "onSuccess: " + resp.d + resp.b + resp.c + resp.a);
        }
    }

}
