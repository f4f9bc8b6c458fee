/*
 * Screen for choosing sex. It draws the same icon at the right end of both radio buttons. Changes
 * in the radio group go to SexRadioChange, and the save button goes to SexSubmitClick; both are
 * given this activity and reach sexViewModel and sex through the public fields.
 */
package com.torleria.qianqian.fragment.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;

import app.im.callback.ActivityStackBaseActivity;
import app.viewmodel.StringHolderViewModel;
import app.my.click.SexToPersonalClick;
import app.my.click.SexRadioChange;
import app.my.click.SexSubmitClick;

public class SexActivity extends ActivityStackBaseActivity {
    public TextView backButton;
    public RadioGroup sexGroup;
    public RadioButton maleRadio;
    public RadioButton femaleRadio;
    public StringHolderViewModel sexViewModel;
    public Button saveButton;
   /**
    * Not assigned here; it is the public slot the handlers given this activity can use.
    */
   public String sex;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        backButton = findViewById(R.id.backCore);
        backButton.setOnClickListener(new SexToPersonalClick(this));

        maleRadio = findViewById(R.id.radioButton1);
        femaleRadio = findViewById(R.id.radioButton);
        Drawable maleDrawable = getResources().getDrawable(R.drawable.ic_sex);
        // setCompoundDrawables draws only what the bounds say. Here they give a 50x50 icon, since
        // 10 minus -40 is 50 wide and 50 minus 0 is 50 high, shifted 40 px left of the drawable's
        // slot.
        maleDrawable.setBounds(-40, 0, 10, 50);
        maleRadio.setCompoundDrawables(null, null, maleDrawable, null);

        // A fresh Drawable for the second radio, so its bounds are set separately from the first.
        Drawable femaleDrawable = getResources().getDrawable(R.drawable.ic_sex);
        femaleDrawable.setBounds(-40, 0, 10, 50);
        femaleRadio.setCompoundDrawables(null, null, femaleDrawable, null);

        maleRadio = findViewById(R.id.radioButton1);
        femaleRadio = findViewById(R.id.radioButton);
        saveButton = findViewById(R.id.bt_commit);
        // The RadioGroup carries the id nickname in this layout.
        sexGroup = findViewById(R.id.nickname);
        sexViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(StringHolderViewModel.class);
        sexGroup.setOnCheckedChangeListener(new SexRadioChange(this));
        saveButton.setOnClickListener(new SexSubmitClick(this));
    }
}
