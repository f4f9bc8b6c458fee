/*
 * Lets the user review the chat message passed in the launching intent. A star rating, chosen tag
 * buttons, free text and picked images are sent together as one multipart evaluation request. To
 * pick images, the activity first attaches a permission fragment; on a grant it opens the gallery
 * with CommentImageCallback as the result handler. The request reports through ToastCallback into
 * the BooleanStateViewModel state. The observer registered in onCreate then either marks the
 * message as commented in the local database, sets result code 10 and closes, or shows a
 * network-failure toast.
 */
package com.torleria.qianqian.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.network.ApiService;
import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.CommentImageCallback;
import app.im.callback.TagSelectListener;
import app.net.callback.ToastCallback;
import app.network.RetrofitClient;
import app.viewmodel.BooleanStateViewModel;
import app.viewmodel.ImageUploadViewModel;
import app.chat.dao.ChatDao;
import app.chat.dao.MessageDao;

import com.torleria.qianqian.R;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.fragment.UsePermissionFragment;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.FlowLayout;
import com.torleria.qianqian.utils.GlideEngine;
import com.torleria.qianqian.utils.StarBar;
import com.torleria.qianqian.utils.ToastUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends ActivityStackBaseActivity {

    public ImageView backButton;

    //星星计数
    public StarBar starBar;

    public Button submitButton;
    public Switch toggleSwitch;


    /**
     * Read from the "content" extra in onCreate and dereferenced by submitComment and by the
     * success observer, so the activity needs that extra when it starts.
     */
    public CustomMessage message;

    public LinearLayout pickImageLayout;
    public LinearLayout imageContainer;
    /**
     * Local file paths of the picked images, which submitComment uploads. submitComment treats
     * null the same as an empty list.
     */
    public List<String> imagePaths;

    //tag标签栏
    public FlowLayout tagLayout;
    public EditText contentEdit;
    /**
     * Each selected label is sent as the label followed by ";". For example, two tags "a" and "b"
     * give the tag text "a;b;".
     */
    public List<String> tags = new ArrayList<>();

    /**
     * Its state LiveData carries the submit outcome from ToastCallback back to the observer set up
     * in onCreate.
     */
    public BooleanStateViewModel viewModel;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        message = getIntent().getParcelableExtra("content");

        tagLayout = findViewById(R.id.flow_layout);
        pickImageLayout = findViewById(R.id.comment_pick_image);
        submitButton = findViewById(R.id.comment_submit);
        contentEdit = findViewById(R.id.comment_content);
        backButton = findViewById(R.id.comment_back);
        starBar = findViewById(R.id.comment_star);
        imageContainer = findViewById(R.id.comment_image_container);
        toggleSwitch = findViewById(R.id.comment_toggle);
        int color;
        // getColor(int, Theme) exists only from API 23 (M). Older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(R.color.pink_100, null);

        } else {
            color = getResources().getColor(R.color.pink_100);
        }
        toggleSwitch.setHighlightColor(color);
        starBar.setIntegerMark(true);
        // The default rating is three stars. submitComment sends the mark cast to an int.
        starBar.setRating(3);
        // Calling create() on the factory builds a new instance instead of fetching one scoped to
        // this activity through a ViewModelProvider.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(BooleanStateViewModel.class);
        ImageUploadViewModel imageUploadViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(ImageUploadViewModel.class);



        backButton.setOnClickListener(view -> finish());

        submitButton.setOnClickListener(this::submitComment);



        String[] tagLabels={"速度快","质量高","反馈及时","服务好","能力待提高","专业性高"};
        tagLayout.setMostSelected(10);
        tagLayout.setTextSize(5);
        tagLayout.generateButton(tagLabels,4);
        tagLayout.setOnMClickListener(new TagSelectListener(this));


        // state can be null on a fresh view model, so it is created before observing.
        // submitComment makes the same check before handing it to the callback.
        if (viewModel.state == null) {
            viewModel.state = new MutableLiveData<>();
        }
        viewModel.state.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The value is unboxed directly. true means the submit succeeded and false means
                // it failed.
                Boolean given = (Boolean) o;
                if(given){

                    ToastUtils.showToast(CommentActivity.this,"提交成功");
                    ChatDao chatDao= AppDataBase.getInstance(CommentActivity.this.getApplication()).getMessageDao();

                    // Row key made by joining start id, receive id, tag id and first time with no
                    // separator. For example, "12", "34", "5" and "t" give "12345t".
                    String controllerKey=message.getMsgStartId()+message.getMsgReceiveId()+message.getMsgTageId()+message.getMsgFirstTime();

                    // The cast requires getMessageDao to return a MessageDao, because its database
                    // and its prepared commentOnStatement fields are used directly below.
                    MessageDao messageDao=(MessageDao) chatDao;
                    //在数据库中标记该消息已评论
                    messageDao.database.assertNotSuspendingTransaction();
                    // The shared statement is acquired here and has to be released on both the
                    // success path and the failure path, as the code below does.
                    SupportSQLiteStatement statement = messageDao.commentOnStatement.acquire();
                    if (controllerKey == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindString(1, controllerKey);
                    }
                    // If the update throws, the transaction ends without setTransactionSuccessful,
                    // which rolls it back; the statement is released and the error rethrown. On
                    // success the transaction is marked successful first, so the update commits.
                    messageDao.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        messageDao.database.setTransactionSuccessful();
                    } catch (Throwable e) {
                        messageDao.database.endTransaction();
                        messageDao.commentOnStatement.release(statement);
                        throw e;
                    }
                    messageDao.database.endTransaction();
                    messageDao.commentOnStatement.release(statement);

                    // Result code 10 is set only after the local mark has committed, and then the
                    // screen closes.
                    setResult(10);
                    finish();

                }else {
                    ToastUtils.showToast(CommentActivity.this,"网络故障，请稍后再试");
                }

            }
        });


        pickImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestImagePermission(CommentActivity.this);
                Log.d("TAGTAGTAG", "onClick: 1111");

            }
        });




    }

    /**
     * Later getIntent calls see the new intent, but message is read only in onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * commitNow attaches the fragment synchronously, so the listener and the request can be set
     * right after. Container id 0 means the fragment gets no view. Each call adds one more
     * fragment with the tag "permission", and the grant result is passed to onPermissionResult.
     */
    public static void requestImagePermission(CommentActivity commentActivity){
        //先请求文件读写权限
        UsePermissionFragment permissionFragment = new UsePermissionFragment();
        FragmentManager supportFragmentManager = commentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.add(0, permissionFragment, "permission");
        fragmentTransaction.commitNow();

        permissionFragment.setListener(granted -> commentActivity.onPermissionResult(granted));
        permissionFragment.requestPermission(commentActivity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA});
    }

    /**
     * On a grant, opens an images-only gallery that loads thumbnails with Glide, allows one to
     * four selections and hands them to CommentImageCallback. On a denial, it only shows a toast.
     */
    public void onPermissionResult(boolean granted){

        if(granted){
            //打开弹窗

            PictureSelector selector = PictureSelector.create(CommentActivity.this);
            PictureSelectionModel model = selector.openGallery(PictureMimeType.ofImage());
            model.imageEngine(new GlideEngine());
            //图片选择配置
            model.maxSelectNum(4);
            model.minSelectNum(1);

            model.forResult(new CommentImageCallback(CommentActivity.this));
        }else {
            ToastUtils.showToast(this,"您已拒绝该权限，无法调用该功能");
        }

    }


    /**
     * Collects the message ids, text, star mark and tags, builds the image parts and enqueues
     * addEvaluation. The result arrives later through ToastCallback posting to viewModel.state,
     * not as a return value.
     */
    public void submitComment(View view){

        StringBuilder builder = new StringBuilder();
        if(tags!=null&&tags.size()>0){
            for(String s:tags){
                builder.append(s);
                builder.append(";");
            }
        }
        String msgStartId = message.getMsgStartId();
        String msgReceiveId = message.getMsgReceiveId();
        String msgTageId = message.getMsgTageId();
        String msgTag = message.getMsgTag();
        String msgTagSuperId = message.getMsgTagSuperId();
        String content = contentEdit.getText().toString();
        // The mark is truncated, so for example 3.0 becomes "3".
        String starMark = String.valueOf((int)starBar.getStarMark());
        String tagText = builder.toString();
        List<String> paths = imagePaths;
        if (viewModel.state == null) {
            viewModel.state = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> liveData = viewModel.state;
        Application application = viewModel.getApplication();
        //无图片时提交一个空的表单项
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        // Each path becomes a part named "image" with the file's name and an "image/jpg" body,
        // whatever the real format of the file is.
        if (paths != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
                parts.add(MultipartBody.Part.createFormData("image", file.getName(), body));
            }
        } else {
            // The parts list is therefore never empty.
            parts.add(MultipartBody.Part.createFormData("", null, RequestBody.create(null, "")));
        }
        RetrofitClient.getInstance().create(ApiService.class)
                .addEvaluation(msgStartId, msgReceiveId, msgTageId, msgTag, msgTagSuperId, content, starMark, tagText, parts)
                .enqueue(new ToastCallback(liveData, application));
    }



    /**
     * index must be the position of v's path in imagePaths. Removing the view and the path
     * together keeps them aligned, and entries after index shift down by one.
     */
    public void removeImage(int index, View v) {
        imageContainer.removeView(v);
        imagePaths.remove(index);
        Log.d("TAGTAGTAG", "show: "+imagePaths.size());

    }
}
