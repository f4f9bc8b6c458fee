package com.torleria.qianqian.fragment.my;

import android.os.Bundle;
import android.widget.ImageView;

import b.b.a.h_2;

import com.torleria.qianqian.R;

import app.my.click.MemberToCoreClick;

/**
 * Member screen. It only wires the back button, whose click is handled by MemberToCoreClick.
 */
public class MemberActivity extends h_2 {
    public ImageView backButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        backButton=findViewById(R.id.backCore);
        backButton.setOnClickListener(new MemberToCoreClick(this));
    }
}
