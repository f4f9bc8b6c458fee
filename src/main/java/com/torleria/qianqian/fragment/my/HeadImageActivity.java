/*
 * Lets the user replace their avatar. The screen first shows the stored user's image. Then it
 * starts the gallery (request 0) or the camera (request 1) once the permission results for codes
 * 200 or 300 grant access. The chosen photo goes to the system crop activity (request 3), which
 * asks for a 600x600 square JPEG written to a file. When the crop returns, that file is decoded,
 * shown and passed with the stored user id to the upload view model. cropUri links launching a
 * crop to handling its result. pickerPopup is dismissed on every 200 or 300 permission result, so
 * it must be set before those requests are made.
 */
package com.torleria.qianqian.fragment.my;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;

import app.viewmodel.ImageUploadViewModel;
import app.my.click.HeadImageToPersonalClick;
import app.my.click.HeadImagePickerClick;
import app.my.click.PickerPopupWindow;
import app.util.text.StringHelper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

public class HeadImageActivity extends AppCompatActivity {
    public ImageView headImage;
    public ImageView backButton;
    public ImageView pickImageButton;
    public PickerPopupWindow pickerPopup;
    /**
     * File URI where the pending crop writes its output. It is set when a crop is launched while
     * storage is mounted and read when request 3 returns; if storage is not mounted at launch, it
     * keeps its earlier value.
     */
    public Uri cropUri;
    /**
     * Receives the local path of the image to upload together with the stored user id, in both
     * case 2 and case 3.
     */
    public ImageUploadViewModel avatarViewModel;


    /**
     * Acts only on RESULT_OK, so a cancelled pick, photo or crop changes nothing. The request code
     * picks the step: 0 is gallery, 1 is camera, 2 is an inline bitmap, and 3 is the finished
     * crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringHelper.logDebug("=======", requestCode, "TAGTAGTAGTAG");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: //相册
                    try {
                        // data.getData() is the picked image's URI. If the result intent is null,
                        // this throws before startCrop runs, the exception is only printed, and no
                        // crop starts.
                        startCrop(data.getData());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1://拍照
                    // The same storage-root file that openCamera told the camera to write the full
                    // photo into.
                    File photoFile = new File(Environment.getExternalStorageDirectory() + "/icon.jpg");
                    Uri cropOutputUri = null;
                    Uri photoUri = null;
                    // The crop output goes under bigIcon and is named by the current time in
                    // milliseconds plus .jpg. If storage is not mounted, the output URI stays
                    // null.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File SDCardRoot =
                                new File(StringHelper.concatStrings(
                                        Environment.getExternalStorageDirectory().getPath(),
                                        "/bigIcon"));
                        if (!SDCardRoot.exists()) {
                            if (!(SDCardRoot.mkdirs())) {
                                Log.e("TAG", "文件夹创建失败");
                            } else {
                                Log.e("TAG", "文件夹创建成功");
                            }
                        }
                        cropOutputUri = Uri.fromFile(new File(SDCardRoot, System.currentTimeMillis() + ".jpg"));
                        cropUri = cropOutputUri;
                    }
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    String photoPath = photoFile.getAbsolutePath();
                    // The crop activity is handed a media content URI. To get one, look up the
                    // MediaStore row whose DATA column equals the photo's absolute path and reuse
                    // its id.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{photoPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the row's content URI from its id; for example, id 42 gives the
                        // media images URI ending in /42.
                        Uri uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
                        photoUri = uri;
                    } else {
                        // With no existing row, a row is inserted for the file so it gets a
                        // content URI; if the file itself is absent, no row is made.
                        if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);
                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) cursor.close();
                    // If the photo file is missing and has no media row, photoUri is still null
                    // here.
                    cropIntent.setDataAndType(photoUri, "image/*");
                    // setFlags replaces any earlier flags with the read grant, so the crop app can
                    // open the content URI it is given.
                    cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    // aspectX/aspectY of 1 and outputX/outputY of 600 ask for a square 600x600
                    // crop. return-data false means the crop is written to the output URI rather
                    // than returned in the intent, which is why case 3 reads the file named by
                    // cropUri.
                    cropIntent.putExtra("outputX", 600);
                    cropIntent.putExtra("outputY", 600);
                    cropIntent.putExtra("scale", true);
                    cropIntent.putExtra("return-data", false);
                    cropIntent.putExtra("output", cropOutputUri);
                    cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    // Request 3 routes the crop result to the branch that decodes cropUri.
                    startActivityForResult(cropIntent, 3);
                    break;
                // Reads a Bitmap from the result's data extra. When storage is mounted, it saves
                // the bitmap as a quality-100 JPEG under smallIcon, named by the current time in
                // milliseconds, and passes that file's path to the upload.
                case 2:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap bitmap = bundle.getParcelable("data");
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                String sdPath = Environment.getExternalStorageDirectory().getPath();
                                File SDCardRoot = new File(StringHelper.concatStrings(sdPath, "/smallIcon"));
                                if(!SDCardRoot.exists()){
                                    if (!(SDCardRoot.mkdirs())) {
                                        Log.e("TAG", "文件夹创建失败");
                                    } else {
                                        Log.e("TAG", "文件夹创建成功");
                                    }
                                }
                                File file = new File(SDCardRoot, System.currentTimeMillis() + ".jpg");
                                FileOutputStream outputStream;
                                try {
                                    outputStream = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    avatarViewModel.uploadImageForUser(file.getPath(), MMKVManger.getInstance().getUserId());
                                    outputStream.flush();
                                    outputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs whether or not the file was saved, so the bitmap is shown even
                            // when storage is not mounted.
                            headImage.setImageBitmap(bitmap);//展示图片
                        }
                    }
                    break;
                case 3:
                    Log.d("TAGTAGTAG", "onActivityResult:111 ");
                    // cropUri was built from a file, so its path is the cropped JPEG's path on
                    // disk. Without one (storage not mounted, or this screen was recreated) there
                    // is nothing to show or upload.
                    if (cropUri == null) break;
                    // The same file path is decoded for display and sent for upload with the user
                    // id stored in MMKV.
                    Bitmap croppedBitmap = BitmapFactory.decodeFile(cropUri.getEncodedPath());
                    avatarViewModel.uploadImageForUser(cropUri.getEncodedPath(), MMKVManger.getInstance().getUserId());
                    headImage.setImageBitmap(croppedBitmap);
                    break;
            }
        }
    }

    /**
     * Loads the layout and wires the back and picker clicks. It shows the current avatar via Glide
     * from the user JSON kept in MMKV, then sets up the upload view model and its observer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_headimage);
        headImage = findViewById(R.id.head_image);
        backButton = findViewById(R.id.backCore);
        backButton.setOnClickListener(new HeadImageToPersonalClick(this));
        pickImageButton = findViewById(R.id.save_head_image);
        pickImageButton.setOnClickListener(new HeadImagePickerClick(this));
        // Logs the app-specific pictures directory that startCrop writes gallery crops into.
        Log.d("TAGTAGTAG", "startBigPhotoZoom: " + getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
        User user = GSONUtils.getFromType(MMKVManger.getInstance().getUserInfo(), User.class);
        Glide.with(this).load(user.getImage()).into(headImage);
        // The factory's create builds a new ImageUploadViewModel on every onCreate instead of
        // fetching one from a ViewModelStore.
        avatarViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(ImageUploadViewModel.class);
        // uploadResult is created if absent so the observer below has a LiveData to attach to.
        if (avatarViewModel.uploadResult == null) {
            avatarViewModel.uploadResult = new MutableLiveData<>();
        }
        avatarViewModel.uploadResult.observe(
                this,
                new Observer() {
                    @Override
                    public void onChanged(Object result) {
                        boolean isSuccess = (boolean) result;
                    }
                });
    }

    /**
     * Code 200 is the gallery and 300 is the camera. Both branches dismiss the popup, and only a
     * granted first result goes on. An empty grantResults, as when the request is interrupted,
     * counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200://打开图库
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickerPopup.dismiss();
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setType("image/*");
                    if (pickIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(pickIntent, 0);
                    } else {
                        Toast.makeText(this, "未找到图片查看器", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pickerPopup.dismiss();
                }
                break;
            case 300://打开照相机
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickerPopup.dismiss();
                    openCamera();
                } else {
                    pickerPopup.dismiss();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks the camera to write the full photo to icon.jpg at the external storage root, the file
     * that case 1 of onActivityResult reads back.
     */
    public final void openCamera() {
        Intent intent;
        File photoFile = new File(Environment.getExternalStorageDirectory(), "icon.jpg");
        // 7.0以上通过FileProvider获取content类型的Uri
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    //是隐式意图，打开系统自带相机
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(this, "com.torleria.qianqian.fragment.My.fileProvider", photoFile);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            contentUri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        startActivityForResult(intent, 1); //采用ForResult打开
    }

    /**
     * Launches the same square 600x600 JPEG crop as the camera path, with face detection turned
     * off. The output goes to this app's external pictures directory instead of bigIcon, named by
     * the current time in milliseconds.
     */
    public void startCrop(Uri uri) {
        //裁剪后保存到文件中
        Log.d("TAGTAGTAG", "startBigPhotoZoom: " + uri);
        Uri cropOutputUri = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalFilesDir gives a directory inside the app's own external storage area.
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
            File SDCardRoot = new File(path);
            if (!SDCardRoot.exists()) {
                if (!(SDCardRoot.mkdirs())) {
                    Log.e("TAG", "文件夹创建失败");
                } else {
                    Log.e("TAG", "文件夹创建成功");
                }
            } else {
                Log.e("TAG", "文件夹cunzai");
            }
            cropOutputUri = Uri.fromFile(new File(SDCardRoot, System.currentTimeMillis() + ".jpg"));
            cropUri = cropOutputUri;
        }
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 600);
        cropIntent.putExtra("outputY", 600);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("output", cropOutputUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        startActivityForResult(cropIntent, 3);
    }

}
