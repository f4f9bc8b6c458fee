/*
 * Shows the share-application result and, after five seconds, opens the merchant window screen and
 * closes itself, unless the user has already backed out.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import app.im.callback.ActivityStackBaseActivity;
import com.torleria.qianqian.R;

//商品分享结果出现
public class BusinessResultActivity extends ActivityStackBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_result);
        ImageView backButton = findViewById(R.id.backButton);

        // With the interval equal to the 5000 ms total, the timer serves only as a one-shot delay;
        // onTick is left empty and onFinish does the work.
        CountDownTimer timer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A screen already left by back opens nothing.
                if (isFinishing()) return;
                Intent intent = new Intent(BusinessResultActivity.this, BusinessWindowActivity.class);
                startActivity(intent);
                finish();
                cancel();
            }
        };
        timer.start();
        backButton.setOnClickListener(v -> finish());

    }
}
