/*
 * Screen for editing the WeChat id. It mirrors the nickname editor: a back click, a touch handler
 * on the text field, a save click and a StringValueViewModel, all reachable by the handlers
 * through the public fields of this activity.
 */
package com.torleria.qianqian.fragment.my;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;

import app.im.callback.ActivityStackBaseActivity;
import app.viewmodel.StringValueViewModel;
import app.my.click.WeiXinToPersonalClick;
import app.my.click.WeiXinClearTouch;
import app.my.click.WeiXinSaveClick;

public class WeiXinActivity extends ActivityStackBaseActivity {
    public TextView backButton;
    public EditText wechatEdit;
    public Button saveButton;
    public StringValueViewModel weixinViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wechat);
        backButton = findViewById(R.id.backCore);
        backButton.setOnClickListener(new WeiXinToPersonalClick(this));
        wechatEdit = findViewById(R.id.name);
        // WeiXinClearTouch receives touches on the text field with id name.
        wechatEdit.setOnTouchListener(new WeiXinClearTouch(this));
        wechatEdit = findViewById(R.id.name);
        saveButton = findViewById(R.id.bt_commit);
        // The factory's create makes a new StringValueViewModel each time this screen is created.
        weixinViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(StringValueViewModel.class);
        saveButton.setOnClickListener(new WeiXinSaveClick(this));
    }
}
