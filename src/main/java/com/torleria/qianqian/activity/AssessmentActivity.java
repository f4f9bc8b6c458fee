/*
 * Shows the assessment screen; it only inflates its layout on creation, with no views wired and no
 * data loaded.
 */
package com.torleria.qianqian.activity;

import android.os.Bundle;

import app.im.callback.ActivityStackBaseActivity;
import com.torleria.qianqian.R;

public class AssessmentActivity extends ActivityStackBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
    }
}
