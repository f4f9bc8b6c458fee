/*
 * Base activity that registers each instance with the shared ActivityManage singleton while it
 * lives. Instances are added in onCreate and removed in onDestroy, so subclasses are tracked with
 * no extra code.
 */
package app.im.callback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torleria.qianqian.utils.ActivityManage;

public class ActivityStackBaseActivity extends AppCompatActivity {
    public ActivityManage activityManager = ActivityManage.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityManager.addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityManager.removeActivity(this);
    }
}
