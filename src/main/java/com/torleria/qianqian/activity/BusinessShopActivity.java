/*
 * Shows the logged-in user's avatar and nickname from the JSON profile kept in MMKV, and opens the
 * share-authentication flow when the auth row is tapped.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.CircleImageView;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;

import app.im.callback.ActivityStackBaseActivity;

//商家商店
public class BusinessShopActivity extends ActivityStackBaseActivity {

    public CircleImageView avatarImage;
    public TextView nicknameText;

    public ConstraintLayout authLayout;

    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_shop);
        avatarImage = findViewById(R.id.avatarImage);
        nicknameText = findViewById(R.id.nicknameText);

        String shred = MMKVManger.getInstance().getUserInfo();

        // The profile is parsed only in onCreate, so changes saved elsewhere appear here only once
        // the activity is created again.
        User user = GSONUtils.getFromType(shred, User.class);

        Glide.with(this).load(user.getImage()).into(avatarImage);
        nicknameText.setText(user.getNickname());

        authLayout = findViewById(R.id.authLayout);
        // This is a plain startActivity, not a request for a result, so this screen gets nothing
        // back from the authentication flow.
        authLayout.setOnClickListener(v -> startActivity(new Intent(BusinessShopActivity.this, BusinessShareAuthenticationActivity.class)));

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());
    }
}
