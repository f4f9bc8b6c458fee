/*
 * Static text page. Its only behaviour is the back view, which closes it with finish() and returns
 * to whatever screen opened it.
 */
package com.torleria.qianqian.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torleria.qianqian.R;

/**
 * Shows the privacy policy text (activity_privacy: privacy_back, privacy_text). The back view
 * closes the page.
 */
public class PrivacyActivity extends AppCompatActivity {

    public View backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        backView = findViewById(R.id.privacy_back);
        // finish() removes this page without starting another, so the previous screen resumes as
        // it was.
        backView.setOnClickListener(v -> finish());
    }
}
