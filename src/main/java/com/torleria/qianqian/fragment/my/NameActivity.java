/*
 * Screen for editing the user's nickname. It wires a back action, a touch handler on the text
 * field and a save click, all given this activity, and sets up a StringViewModel that those
 * handlers can reach through the public fields.
 */
package com.torleria.qianqian.fragment.my;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.tencent.mmkv.MMKV;

import app.viewmodel.StringViewModel;
import app.my.click.NameToPersonalClick;
import app.my.click.NameClearTouch;
import app.my.click.NameSaveClick;

public class NameActivity extends AppCompatActivity {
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
        // NameClearTouch receives touches on the name field before any save.
        nameEdit.setOnTouchListener(new NameClearTouch(this));
        nameEdit = findViewById(R.id.name);
        saveButton = findViewById(R.id.bt_commit);
        // The factory's create makes a new StringViewModel each time this screen is created.
        nameViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(StringViewModel.class);
        saveButton.setOnClickListener(new NameSaveClick(this));



        // 获得mmkv的根目录
        String rootDir = MMKV.initialize(this);
        System.out.println("mmkv root: " + rootDir);

    }
}
