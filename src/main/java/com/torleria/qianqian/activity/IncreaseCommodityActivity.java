/*
 * Form for publishing a new product: a title with a 60-character counter, a description, a price
 * filtered by MoneyInputFilter, a stock field and picked images in a three-column grid. Picking
 * goes through a permission fragment, then PictureSelector with up to nine images handed to
 * IncreaseCommodityImageCallback. publishProduct sends everything as a multipart addCommodity
 * request, and AddSuccessCallback posts the outcome to CommodityFollowViewModel.addLiveData. The
 * observer clears every field and the image list on true and leaves the form unchanged on false.
 */
package com.torleria.qianqian.activity;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.network.ApiService;
import app.chat.adapter.PhotoAdapter;
import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.IncreaseCommodityImageCallback;
import app.im.callback.IncreaseCommodityPhotoOwner;
import app.net.callback.AddSuccessCallback;
import app.network.RetrofitClient;
import app.util.text.StringHelper;
import app.viewmodel.CommodityFollowViewModel;

import com.torleria.qianqian.R;
import com.torleria.qianqian.fragment.UsePermissionFragment;
import com.torleria.qianqian.utils.GlideEngine;
import com.torleria.qianqian.utils.MoneyInputFilter;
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

public class IncreaseCommodityActivity extends ActivityStackBaseActivity {

    //关闭按钮
    public ImageView backButton;

    //标题
    public EditText titleEdit;

    //标题字数计数器
    public TextView titleCounter;

    //点击选择up
    public ConstraintLayout pickImageLayout;

    //图片信息显示
    public RecyclerView imageList;


    //标签工具记录选择图片数量
    public TextView countText;
    /**
     * Displayed in countText as imageCount/10. This class only resets it to 0, after a successful
     * publish.
     */
    public int  imageCount;

    /**
     * The same list object is passed to imageAdapter, and publishProduct reads file paths from it.
     */
    public List<String> selectedImages = new ArrayList<>();
    public PhotoAdapter imageAdapter;
    public EditText descriptionEdit;
    public EditText priceEdit;

    public Button publishButton;

    public EditText stockEdit;
    public CommodityFollowViewModel viewModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_commodity);

        backButton = findViewById(R.id.increase_back);
        backButton.setOnClickListener(view -> finish());

        titleEdit = findViewById(R.id.increase_title);

        titleCounter = findViewById(R.id.increase_title_counter);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows the current length over 60, so 12 characters give "12/60". The toast fires
                // on every change at or above 60, but this watcher does not stop longer input.
                String counterText = charSequence.length() + "/60";
                titleCounter.setText(counterText);
                if (charSequence.length() >= 60) {
                    ToastUtils.showToast(IncreaseCommodityActivity.this, "您填入的文字已达到上限");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imageList = findViewById(R.id.increase_choices);
        pickImageLayout = findViewById(R.id.increase_picker);
        stockEdit = findViewById(R.id.increase_stock);
        descriptionEdit = findViewById(R.id.increase_description);
        priceEdit=findViewById(R.id.increase_money);
        // Every edit to the price goes through MoneyInputFilter.
        priceEdit.setFilters(new InputFilter[]{new MoneyInputFilter()});
        countText = findViewById(R.id.increase_count);


        publishButton = findViewById(R.id.increase_button);
        pickImageLayout.setOnClickListener(this::requestImagePermission);

        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(CommodityFollowViewModel.class);
        publishButton.setOnClickListener(this::publishProduct);






        // addLiveData can be null on a fresh view model, so it is created before observing.
        // publishProduct repeats the check.
        if (viewModel.addLiveData == null) {
            viewModel.addLiveData = new MutableLiveData<>();
        }
        viewModel.addLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Boolean isOk = (Boolean) o;
                // imageAdapter is assigned later in onCreate. This still works because LiveData
                // cannot deliver a value before the activity is started. The adapter is notified
                // because selectedImages was cleared in place.
                if(isOk){
                    titleEdit.setText("");
                    selectedImages.clear();
                    imageCount=0;
                    countText.setText((imageCount)+"/10");
                    imageAdapter.notifyDataSetChanged();

                    stockEdit.setText("");
                    descriptionEdit.setText("");
                    priceEdit.setText("");
                }
            }
        });


        // The images are laid out in a grid three columns wide.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        imageList.setLayoutManager(gridLayoutManager);
        imageAdapter = new PhotoAdapter(this, selectedImages, R.layout.commodity_item);
        imageAdapter.owner = new IncreaseCommodityPhotoOwner(IncreaseCommodityActivity.this);
        imageList.setAdapter(imageAdapter);

    }

    /**
     * On a grant, opens an images-only gallery with Glide thumbnails, allowing one to nine
     * selections that go to IncreaseCommodityImageCallback. On a denial, it only shows a toast.
     */
    public void onPermissionResult(boolean granted) {

        if (granted) {
            //打开弹窗

            PictureSelector selector = PictureSelector.create(IncreaseCommodityActivity.this);
            PictureSelectionModel model = selector.openGallery(PictureMimeType.ofImage());
            model.imageEngine(new GlideEngine());
            //图片选择配置
            model.maxSelectNum(9);
            model.minSelectNum(1);

            model.forResult(new IncreaseCommodityImageCallback(IncreaseCommodityActivity.this));
        } else {
            ToastUtils.showToast(this, "您已拒绝该权限，无法调用该功能");
        }

    }
    /**
     * Every click adds another permission fragment with commitNow, so it is attached before the
     * listener and the request are set. The result is routed to onPermissionResult.
     */
    public void requestImagePermission(View view){
        //先请求文件读写权限
        UsePermissionFragment permissionFragment = new UsePermissionFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.add(0, permissionFragment, "permission");
        fragmentTransaction.commitNow();

        permissionFragment.setListener(this::onPermissionResult);
        permissionFragment.requestPermission(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA});
    }

    /**
     * Gathers the form and enqueues addCommodity asynchronously. The outcome comes back only
     * through addLiveData and its observer.
     */
    public void publishProduct(View view){




        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so "abc" becomes
        // "YWJj\n". getBytes uses the platform charset.
        byte[] encoded = Base64.encode(descriptionEdit.getText().toString().getBytes(), Base64.DEFAULT);

        String description = new String(encoded);

        String userId = StringHelper.getUserIdString();
        String title = titleEdit.getText().toString();
        String titleAgain = titleEdit.getText().toString();
        List<String> images = selectedImages;
        String stock = stockEdit.getText().toString();
        String price = priceEdit.getText().toString();
        if (viewModel.addLiveData == null) {
            viewModel.addLiveData = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> addLiveData = viewModel.addLiveData;
        Application application = viewModel.getApplication();
        //无图片时提交一个空的表单项
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        // Each path becomes a part named "image" with an "image/jpg" body. The existing branch for
        // no images keeps the parts list from being empty.
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                File file = new File(images.get(i));
                RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
                parts.add(MultipartBody.Part.createFormData("image", file.getName(), body));
            }
        } else {
            parts.add(MultipartBody.Part.createFormData("", null, RequestBody.create(null, "")));
        }
        // The title is passed as both the second and the third argument. The argument order has to
        // match the parameters of ApiService.addCommodity.
        RetrofitClient.getInstance().create(ApiService.class)
                .addCommodity(userId, title, titleAgain, parts, stock, description, price)
                .enqueue(new AddSuccessCallback(application, addLiveData));
    }

}
