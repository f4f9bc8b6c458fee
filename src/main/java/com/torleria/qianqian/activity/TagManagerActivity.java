/*
 * Hosts two tag pages, recommended and managed, which two text tabs switch by committing a new
 * fragment into fragment_container. It also offers a dialog for creating a tag. The dialog
 * collects a name, a price limited by MoneyInputFilter and a category shown in a FlowLayout, and
 * addTag sends these with the stored user id to TrendingViewModel. When the view model's addTag
 * result is true, the observer closes the dialog and rebuilds whichever page currentTab names.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.fragment.ManagerTagFragment;
import com.torleria.qianqian.fragment.RecommendTagFragment;
import com.torleria.qianqian.utils.FlowLayout;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.MoneyInputFilter;
import com.torleria.qianqian.utils.MyDialog;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.TagManagerDismissListener;
import app.im.callback.CategorySelectListener;
import app.viewmodel.TrendingViewModel;

/*
  标签管理主页面
*/
public class TagManagerActivity extends ActivityStackBaseActivity {
    public TextView recommendTab;
    public TextView managerTab;
    public ImageView addTagButton;
    public ImageView coreButton;
    public TrendingViewModel tagViewModel;
    public MyDialog dialog;
    // fragments
    public RecommendTagFragment recommendFragment = RecommendTagFragment.newInstance();
    public ManagerTagFragment managerFragment = ManagerTagFragment.newInstance();
    public FragmentTransaction fragmentTransaction;
    /**
     * 0 is the recommend page and 1 the manager page. It decides which page the add-tag observer
     * rebuilds and lets a tap on the already active tab do nothing.
     */
    public int currentTab = 0;

    /**
     * Category sent with every new tag; it starts as id 5 with name 生活类, the first pair in the
     * dialog's category arrays.
     */
    public Long categoryId = 5L;
    public String categoryName = "生活类";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_manager);
        recommendTab = findViewById(R.id.tab_item_recommend);
        managerTab = findViewById(R.id.tab_item_manager);
        FrameLayout frameLayout = findViewById(R.id.fragment_container);
        coreButton = findViewById(R.id.core_button);
        addTagButton = findViewById(R.id.add_tag_button);
        tagViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(TrendingViewModel.class);

        addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh layout and a new MyDialog are created on each tap, so the dialog field
                // always refers to the most recently opened dialog.
                View view = getLayoutInflater().inflate(R.layout.my_add_tag, null);
                ImageView dismissButton = view.findViewById(R.id.dismiss_button);
                EditText tagName = view.findViewById(R.id.tagName_input);
                EditText tagPrice = view.findViewById(R.id.tagPrice_input);
                tagPrice.setFilters( new InputFilter[]{new MoneyInputFilter()} );
                TextView cancel = view.findViewById(R.id.cancel);
                TextView add = view.findViewById(R.id.add);
                FlowLayout categoryNames = view.findViewById(R.id.category_names);
                categoryNames.setTextSize(4);
                // The names and ids are parallel arrays: index 0 pairs 生活类 with 5, and index 2
                // pairs 娱乐类 with 6. Editing one array without the other breaks the pairing.
                String[] managerTagNames = {"生活类","工作类","娱乐类","需求类"};
                Long[] managerTagIds = {5L,7L,6L,8L};
                categoryNames.generateButton(managerTagNames,4);
                categoryNames.setOnClickListener(new CategorySelectListener(TagManagerActivity.this,managerTagIds,managerTagNames));
                dialog = new MyDialog(TagManagerActivity.this, 0, 0, view, R.style.DialogTheme);
                // Not cancelable. It closes only through the dismiss button, cancel, or a true
                // addTag result.
                dialog.setCancelable(false);
                dialog.show();
                dismissButton.setOnClickListener(new TagManagerDismissListener(TagManagerActivity.this));
                cancel.setOnClickListener(view1 -> {
                    dismissDialog(view1);
                });
                // addTag leaves the dialog open when input is empty and while the request is
                // pending; only a true result from the view model closes it.
                add.setOnClickListener(clicked->{addTag(tagName,tagPrice,clicked);});
            }
        });

        //默认显示的Fragment
        showRecommendFragment();

        recommendTab.setOnClickListener(v -> {
            // When the tab is already active, this guard skips both the colour swap and the
            // fragment rebuild.
            if(currentTab != 0){
                recommendTab.setTextColor(getResources().getColor(R.color.white));
                recommendTab.setBackgroundResource(R.color.tab_selected);
                managerTab.setTextColor(getResources().getColor(R.color.font_text));
                managerTab.setBackgroundResource(R.color.tab_unselected);
                currentTab = 0;
                //推荐列表显示Fragment
                showRecommendFragment();
            }
        });

        managerTab.setOnClickListener(v -> {
            if(currentTab != 1){
                recommendTab.setTextColor(getResources().getColor(R.color.font_text));
                recommendTab.setBackgroundResource(R.color.tab_unselected);
                managerTab.setTextColor(getResources().getColor(R.color.white));
                managerTab.setBackgroundResource(R.color.tab_selected);
                currentTab = 1;
                //管理列表显示Fragment
                showManagerFragment();
            }
        });

        coreButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, CoreActivity.class);
            startActivity(intent);
        });

        // Observed with this activity as lifecycle owner. A false value leaves the dialog open so
        // the user can retry or cancel.
        tagViewModel.getAddTagResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object aBoolean) {
                if((Boolean) aBoolean){
                    dialog.dismiss();
                    // Rebuilds the active page so that it starts from a new fragment after the tag
                    // is added.
                    if(currentTab == 1){
                        showManagerFragment();
                    }else{
                        showRecommendFragment();
                    }
                }
            }
        });
    }

    public void dismissDialog(View view){
        dialog.dismiss();
    }

    public void addTag(EditText name, EditText money, View v){
        // Only emptiness is checked here; an empty name or price shows a toast and sends nothing.
        if (name.getText().length() <= 0 || money.getText().length() <= 0){
            ToastUtils.showToast(this, "标签名称、价格不能为空");
        }else{
            Long userId = MMKVManger.getInstance().getUserId();
            String tagName = name.getText().toString();
            // Parses the filtered price text; for example, "12.5" gives 12.5.
            Double price = Double.valueOf(money.getText().toString());
            // Sends the current categoryId and categoryName with the user id from MMKVManger.
            tagViewModel.addTag(userId,categoryId,categoryName,tagName,price);
        }
    }

    /**
     * Each call builds a new RecommendTagFragment and replaces whatever fragment_container holds.
     * The transaction is also stored in fragmentTransaction.
     */
    public final void showRecommendFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (managerFragment != null) {
            fragmentTransaction.remove(managerFragment);
        }
        RecommendTagFragment fragment = RecommendTagFragment.newInstance();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // commit only schedules the transaction; the swap runs on the main thread after this
        // method returns.
        fragmentTransaction.commit();
    }

    public final void showManagerFragment() {
        FragmentManager fragmentManager =  getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (recommendFragment != null) {
            fragmentTransaction.remove(recommendFragment);
        }
        // Like the recommend page, a new ManagerTagFragment is created on every switch instead of
        // reusing an earlier one.
        ManagerTagFragment fragment = ManagerTagFragment.newInstance();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }
}
