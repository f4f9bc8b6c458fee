/*
 * Builds and shows the avatar source picker on the head-image screen. On each click a new
 * PickerPopupWindow is stored in the activity's pickerPopup field and shown at the bottom of the
 * window. The popup takes two listeners: the first picks an image from the gallery and the second
 * opens the camera. Each listener checks its runtime permissions first; if any is missing it
 * requests them with its own request code and keeps the popup open, and only when all are granted
 * does it dismiss the popup and continue.
 */
package app.my.click;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torleria.qianqian.R;
import com.torleria.qianqian.fragment.my.HeadImageActivity;

public class HeadImagePickerClick implements android.view.View.OnClickListener {
    public final HeadImageActivity activity;

    public HeadImagePickerClick(HeadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // The popup is kept on the activity so that the nested listeners and the activity itself
        // can dismiss the instance currently on screen.
        activity.pickerPopup = new PickerPopupWindow(
                activity,
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {

                        // Gallery path: storage permission is requested with code 200, and the
                        // activity's permission-result callback receives that code.
                        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            androidx.core.app.ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    200);
                        } else {
                            // The popup is dismissed only on the granted path; after a permission
                            // request it stays visible so the user can tap again.
                            activity.pickerPopup.dismiss();
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            // resolveActivity returns null when no installed app handles
                            // ACTION_PICK for images; in that case a short toast is shown and
                            // nothing is started, and otherwise the chosen image arrives in
                            // onActivityResult with request code 0.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivityForResult(intent, 0);
                            }else {
                                Toast.makeText(activity, "未找到图片查看器", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                },
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {

                        // Camera path: both camera and storage permissions must be granted, and if
                        // either is missing both are requested together with code 300.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            androidx.core.app.ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    300);
                        } else {
                            activity.pickerPopup.dismiss();
                            // Capturing the photo is left to the activity's openCamera method once
                            // the popup is gone.
                            activity.openCamera();
                        }

                    }
                }
        );
        // The activity's own decor view is the anchor, so showAtLocation has a window token
        // to attach the popup to.
        final View parent = activity.getWindow().getDecorView();
        activity.pickerPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }
}
