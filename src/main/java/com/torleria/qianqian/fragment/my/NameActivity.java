package com.torleria.qianqian.fragment.my;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import b.b.a.h_2;
import b.r.r;

import com.torleria.qianqian.R;
import com.tencent.mmkv.MMKV;

import app.viewmodel.StringViewModel;
import app.my.click.NameToPersonalClick;
import app.my.click.NameClearTouch;
import app.my.click.NameSaveClick;

/**
 * Nickname editing screen. The touch and save listeners receive this activity and work on its
 * public fields, such as nameEdit and nameViewModel.
 */
public class NameActivity extends h_2 {
    public TextView backButton;
    public EditText nameEdit;
    public StringViewModel nameViewModel;
public Button saveButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name);
        backButton = findViewById(R.id.backCore);
        backButton.setOnClickListener(new NameToPersonalClick(this));
        nameEdit = findViewById(R.id.name);
        nameEdit.setOnTouchListener(new NameClearTouch(this));
        nameEdit = findViewById(R.id.name);
        saveButton = findViewById(R.id.bt_commit);
        // Assigned before the save listener is attached, so the listener never finds nameViewModel
        // unset.
        nameViewModel = r.b(getApplication()).a(StringViewModel.class);
        saveButton.setOnClickListener(new NameSaveClick(this));



        // 获得mmkv的根目录
        String rootDir = MMKV.g(this);
        // rootDir is only printed to standard output and is not used anywhere else.
        System.out.println("mmkv root: " + rootDir);

    }
}
