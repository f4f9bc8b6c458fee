/*
 * Static information page. Its only behaviour is the back view, which closes it with finish() and
 * returns to the screen that opened it.
 */
package com.torleria.qianqian.fragment.home;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torleria.qianqian.R;

/**
 * Target of the first home banner: an information page about the online service (activity_online:
 * online_back, online_text). The back view closes the page.
 */
public class OnLineActivity extends AppCompatActivity {

    public View backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        backView = findViewById(R.id.online_back);
        // finish() removes this page without starting another, so the previous screen resumes
        // unchanged.
        backView.setOnClickListener(v -> finish());
    }
}
