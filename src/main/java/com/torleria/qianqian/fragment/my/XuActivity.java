/*
 * Screen whose only behaviour is a back icon that runs XuToPlatFormClick with this activity.
 */
package com.torleria.qianqian.fragment.my;

import android.os.Bundle;
import android.widget.ImageView;

import com.torleria.qianqian.R;

import app.im.callback.ActivityStackBaseActivity;
import app.my.click.XuToPlatFormClick;

public class XuActivity extends ActivityStackBaseActivity {
    public ImageView backButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xu);
        backButton=findViewById(R.id.backCore);
        // The handler is given this activity so it can act on this screen.
        backButton.setOnClickListener(new XuToPlatFormClick(this));
    }
}
