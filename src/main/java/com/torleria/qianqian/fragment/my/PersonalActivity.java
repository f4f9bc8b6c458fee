/*
 * Personal-info screen showing age, nickname, sex, WeChat id and avatar. Each row opens an editor
 * or picker through a click handler given this activity. On every resume it first shows the user
 * cached as JSON in MMKV, then asks AuthViewModel for the current user and redraws when that
 * arrives. The age picker works through personalViewModel: when it emits 0, a toast is shown and
 * the age text is set to selectedAge.
 */
package com.torleria.qianqian.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.viewmodel.AuthViewModel;
import app.viewmodel.IntegerViewModel;
import app.my.click.OpenWeixinListener;
import app.my.click.PersonalToCoreClick;
import app.my.click.PersonalToHeadImageClick;
import app.my.click.PersonalToNameClick;
import app.my.click.PersonalToSexClick;
import app.my.click.PickerPopupClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PersonalActivity extends ActivityStackBaseActivity {
    public ImageView backButton;
    public TextView ageText;
    public TextView nicknameText;
    public TextView sexText;
    public TextView wechatText;

    public ImageView avatarImage;
    public View wechatRow;
    public View ageRow;
    public View avatarRow;
    public View nameRow;
    public View sexRow;

    public IntegerViewModel personalViewModel;
    /**
     * The age shown after a successful update. The observer reads it, so it must hold the chosen
     * age before personalViewModel emits.
     */
    public Integer selectedAge;
    /**
     * Picker choices, filled in onCreate with the ages 0 through 99.
     */
    public ArrayList<Integer> ageOptions = new ArrayList<>();
    public AuthViewModel userViewModel;

    /**
     * Static entry point that only forwards to showUser on the given activity.
     */
    public static void updateUser(PersonalActivity activity, User user) {
        activity.showUser(user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        personalViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(IntegerViewModel.class);
        avatarRow = findViewById(R.id.row_one);
        nameRow = findViewById(R.id.row_two);
        wechatRow = findViewById(R.id.row_three);
        sexRow = findViewById(R.id.row_four);
        ageRow = findViewById(R.id.row_five);
        backButton = findViewById(R.id.backCore);
        avatarImage = findViewById(R.id.avatar_image);

        sexText = findViewById(R.id.tv_sex);
        wechatText = findViewById(R.id.tv_wechat);
        nicknameText = findViewById(R.id.nickname);
        ageText = findViewById(R.id.tv_age);

        // value is created if absent so the observer can be attached.
        if (personalViewModel.value == null) {
            personalViewModel.value = new MutableLiveData<>();
        }
        personalViewModel.value.observe(
                this,
                new Observer() {
                    @Override
                    public void onChanged(Object result) {
                        int isSuccess = (int) result;
                        // Only 0 counts as success; any other code is ignored without a message.
                        if (isSuccess == 0) {
                            ToastUtils.showToast(PersonalActivity.this, "修改年龄成功");
                            ageText.setText(String.valueOf(selectedAge));
                        }
                    }
                });

        avatarRow.setOnClickListener(new PersonalToHeadImageClick(this));
        nameRow.setOnClickListener(new PersonalToNameClick(this));
        sexRow.setOnClickListener(new PersonalToSexClick(this));

        backButton.setOnClickListener(new PersonalToCoreClick(this));

        // Adds 100 entries, so the ages run from 0 to 99 inclusive.
        for (int i = 0; i < 100; i++) {
            ageOptions.add(i);
        }
        ageRow.setOnClickListener(new PickerPopupClickListener(this));
        wechatRow.setOnClickListener(new OpenWeixinListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached user at once, so the screen is filled before the fresh data arrives.
        User user = GSONUtils.getFromType(MMKVManger.getInstance().getUserInfo(), User.class);
        showUser(user);
        // A new AuthViewModel is created, and a new observer attached, on every resume.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(AuthViewModel.class);
        userViewModel.loadCurrentUser();
        userViewModel.getUserInfo().observe(
                this,
                new Observer() {
                    @Override
                    public void onChanged(Object result) {
                        User user = (User) result;
                        // Each user that arrives replaces what showUser drew from the cache.
                        updateUser(PersonalActivity.this, user);
                    }
                });
    }

    /**
     * Copies the user's fields into the text views and loads the image URL with Glide.
     * String.valueOf turns the age into text before it is set.
     */
    public final void showUser(User user) {
        ageText.setText(String.valueOf(user.getAge()));
        nicknameText.setText(user.getNickname());
        sexText.setText(user.getSex());
        wechatText.setText(user.getWxhao());
        Glide.with(this).load(user.getImage()).into(avatarImage);
    }

}
