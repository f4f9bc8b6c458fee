/*
 * Account-binding screen with three rows and a back icon. row_one runs OpenXuListener, row_two
 * runs OpenYueListener, row_three runs PlatFormToXinClick, and back runs PlatFormToCoreClick, each
 * given this activity.
 */
package com.torleria.qianqian.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torleria.qianqian.R;

import app.im.callback.ActivityStackBaseActivity;
import app.my.click.PlatFormToXinClick;
import app.my.click.PlatFormToCoreClick;
import app.my.click.OpenXuListener;
import app.my.click.OpenYueListener;

public class PlatFormActivity extends ActivityStackBaseActivity {
    public View bindPhoneItem;
    public View bindWeixinItem;
    public View bindAlipayItem;
    public ImageView backButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        bindPhoneItem = findViewById(R.id.row_one);
        bindPhoneItem.setOnClickListener(new OpenXuListener(this));
        bindWeixinItem = findViewById(R.id.row_two);
        bindWeixinItem.setOnClickListener(new OpenYueListener(this));
        bindAlipayItem = findViewById(R.id.row_three);
        bindAlipayItem.setOnClickListener(new PlatFormToXinClick(this));
        backButton=findViewById(R.id.backCore);
        backButton.setOnClickListener(new PlatFormToCoreClick(this));
    }
}
