package com.torleria.qianqian.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import b.j.b.a_2;

/**
 * Has no view. It requests runtime permissions and reports the result through PermissionGet, so
 * setListener must be called before requesting.
 */
public class UsePermissionFragment extends Fragment {
    public interface PermissionGet{
        public void isOk(boolean isAll);
    }
    public PermissionGet get;
    private final int requestCode = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        // Only the first result is checked. A denial calls nothing.
        if(requestCode == this.requestCode && grantResults.length > 0){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                get.isOk(true);
            }
        }
    }
    public void requestPermission(Activity activity,String[] permissions){
        for (String permission : permissions) {
            // This runs once per permission. Each granted one calls isOk(true), and each missing
            // one requests the whole array again, so isOk can fire several times.
            if (a_2.a(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, requestCode);
            }
            else{
                get.isOk(true);
            }
        }

    }
    public void setListener(PermissionGet get){
            this.get=get;
    }


}
