/*
 * Wraps runtime permission requests in a fragment that reports through a PermissionGet listener.
 * requestPermission either answers the listener at once or asks the system for the whole set, and
 * onRequestPermissionsResult reports whether all were granted. setListener must be called first,
 * because both paths call listener.isOk.
 */
package com.torleria.qianqian.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

public class UsePermissionFragment extends Fragment {
    public interface PermissionGet{
        public void isOk(boolean isAll);
    }
    public PermissionGet listener;
    /**
     * Request code 1 tags the requests made here, so results arriving with any other code are
     * ignored.
     */
    private final int requestCode = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        // Every result is checked; one denial reports false.
        if(requestCode == this.requestCode && grantResults.length > 0){
            boolean isAll = true;
            for (int grantResult : grantResults) isAll &= grantResult == PackageManager.PERMISSION_GRANTED;
            listener.isOk(isAll);
        }
    }
    public void requestPermission(Activity activity,String[] permissions){
        for (String permission : permissions) {
            // The first missing permission requests the whole array once; the result reports
            // through onRequestPermissionsResult. With all granted, isOk(true) fires once.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, requestCode);
                return;
            }
        }
        listener.isOk(true);

    }
    public void setListener(PermissionGet listener){
            this.listener=listener;
    }


}
