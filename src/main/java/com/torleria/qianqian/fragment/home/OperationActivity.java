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
 * Target of the third home banner: an information page on how to use the app (activity_operation:
 * operation_back, operation_text). The back view closes the page.
 */
public class OperationActivity extends AppCompatActivity {

    public View backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);
        backView = findViewById(R.id.operation_back);
        // finish() removes this page without starting another, so the previous screen resumes
        // unchanged.
        backView.setOnClickListener(v -> finish());
    }
}
