/*
 * Shows the member screen and makes its back icon run MemberToCoreClick with this activity.
 */
package com.torleria.qianqian.fragment.my;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torleria.qianqian.R;

import app.my.click.MemberToCoreClick;

public class MemberActivity extends AppCompatActivity {
    public ImageView backButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        backButton=findViewById(R.id.backCore);
        // The click handler is given this activity so it can act on the screen it belongs to.
        backButton.setOnClickListener(new MemberToCoreClick(this));
    }
}
