/*
 * Lets a user pick starting interest tags, sends them through TrendingViewModel, and moves on to
 * CoreActivity when the view model reports success. buildTagList supplies every available tag, and
 * onCreate turns their labels into buttons in a FlowLayout. The layout's select and limit
 * callbacks go to listener objects built with this activity. The submit button sends selectedTags
 * only once it holds at least five, stamping each with the stored user id first, while the select
 * button sends a preset five. Both paths end in the same initialTagsResult observer.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.InitialTag;
import com.torleria.qianqian.utils.FlowLayout;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;

import app.viewmodel.TrendingViewModel;
import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.InitialTagLimitToast;
import app.im.callback.InitialTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class InitialTagActivity extends ActivityStackBaseActivity {

    public TextView selectButton;
    public TextView titleTextView;
    public FlowLayout flowLayout;
    public TextView submitButton;
    public int selectedTagCount = 0;
    public TrendingViewModel trendingViewModel;
    public List<InitialTag> selectedTags = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_tag);

        selectButton = findViewById(R.id.select_button);
        titleTextView = findViewById(R.id.title_text);
        flowLayout = findViewById(R.id.tag_flow);

        submitButton = findViewById(R.id.submit_text);
        // create() on the factory makes a new view model each time onCreate runs, so its LiveData
        // is set up here when left null and is observed before any submit can post to it.
        trendingViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(TrendingViewModel.class);
        if (trendingViewModel.initialTagsResult == null) {
            trendingViewModel.initialTagsResult = new MutableLiveData<>();
        }

        trendingViewModel.initialTagsResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                // The posted value is read as a Boolean. True opens CoreActivity and closes this
                // screen, so back does not return to tag picking; false keeps the user here with a
                // retry toast.
                Boolean isSuccess = (Boolean) data;
                if (isSuccess) {
                    Intent intent = new Intent(InitialTagActivity.this, CoreActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showToast(InitialTagActivity.this, "请稍后再试");
                }
            }
        });

        // Only the labels go to the layout. Button i shows initialTags.get(i).getTag(), so labels
        // and tags line up by position in buildTagList's order.
        ArrayList<String> tagList = new ArrayList<>();
        List<InitialTag> initialTags = buildTagList();
        for (InitialTag tag : initialTags) {
            tagList.add(tag.getTag());
        }

        // Passes five, the same count the submit check below requires.
        flowLayout.setMostSelected(5);
        flowLayout.setTextSize(5);
        flowLayout.generateButtonBG(tagList, 6);
        flowLayout.setOnMClickListener(new InitialTagSelectListener(this));
        flowLayout.setOnTooMuchToast(new InitialTagLimitToast(this));

        submitButton.setOnClickListener(view -> {
            // Fewer than five blocks submission. More than five is not rejected here, so any upper
            // bound has to come from the layout.
            if (selectedTags.size() < 5) {
                ToastUtils.showToast(this, "您需要选择5个标签才能继续");
                return;
            }
            // The user id is set just before sending rather than when a tag is picked, so the
            // value MMKVManger holds at submit time is what goes out.
            for (int i = 0; i < selectedTags.size(); i++) {
                selectedTags.get(i).setUser_id(MMKVManger.getInstance().getUserId());
            }
            trendingViewModel.submitInitialTags(selectedTags);
        });

        // Submits a fixed default set of five tags instead of the user's choice
        selectButton.setOnClickListener(v -> {
            // Each preset pairs a label with the library id that label has in buildTagList; for
            // example, the first uses id 5 like the rest of lifeTags. The list has exactly five
            // entries, the count the submit button demands.
            List<InitialTag> presetTags = new ArrayList<>();
            InitialTag tag1 = new InitialTag();
            tag1.setTaglibrary_id(5L);
            tag1.setTag("读书爱好者");
            tag1.setUser_id(MMKVManger.getInstance().getUserId());

            InitialTag tag2 = new InitialTag();
            tag2.setTaglibrary_id(5L);
            tag2.setTag("养宠物");
            tag2.setUser_id(MMKVManger.getInstance().getUserId());

            InitialTag tag3 = new InitialTag();
            tag3.setTaglibrary_id(7L);
            tag3.setTag("上班族");
            tag3.setUser_id(MMKVManger.getInstance().getUserId());

            InitialTag tag4 = new InitialTag();
            tag4.setTaglibrary_id(7L);
            tag4.setTag("内容爱好者");
            tag4.setUser_id(MMKVManger.getInstance().getUserId());

            InitialTag tag5 = new InitialTag();
            tag5.setTaglibrary_id(6L);
            tag5.setTag("爱唱歌");
            tag5.setUser_id(MMKVManger.getInstance().getUserId());

            presetTags.add(tag1);
            presetTags.add(tag2);
            presetTags.add(tag3);
            presetTags.add(tag4);
            presetTags.add(tag5);

            trendingViewModel.submitInitialTags(presetTags);
        });
    }

    // Tags grouped by tag library id 5, 7 and 6
    public final List<InitialTag> buildTagList() {
        // Order matters: the 13 entries with id 5 come first, then 16 with id 7, then 14 with id
        // 6. That gives 43 tags whose positions become the button order in onCreate.
        final String[] lifeTags = {"读书爱好者", "身家百万", "养宠物", "养猫咪", "养狗狗", "住小区", "负载累累", "唱歌", "烟民", "发型爱好者", "御宅一族", "有车一族", "奶茶终结者"};
        // This local list is separate from the selectedTags field; it holds every available
        // tag, not the user's choice.
        List<InitialTag> allTags = new ArrayList<>();
        for (int i = 0; i < lifeTags.length; i++) {
            InitialTag tag = new InitialTag(5L);
            tag.setTag(lifeTags[i]);
            allTags.add(tag);
        }

        final String[] workTags = {"上班族", "白领", "写字楼", "内容爱好者", "创业者", "自媒体", "运营", "创始人", "前台", "销售", "医生", "老师", "护士", "幼教", "监管达人", "蓝领"};
        for (int i = 0; i < workTags.length; i++) {
            InitialTag tag = new InitialTag(7L);
            tag.setTag(workTags[i]);
            allTags.add(tag);
        }

        final String[] hobbyTags = {"爱蹦迪", "爱唱歌", "爱喝酒", "爱蹦极", "爱爬山", "网游爱好者", "手游爱好者", "lol", "吃鸡", "氪金玩家", "王者荣耀", "交友达人", "爱动漫", "爱古风"};
        for (int i = 0; i < hobbyTags.length; i++) {
            InitialTag tag = new InitialTag(6L);
            tag.setTag(hobbyTags[i]);
            allTags.add(tag);
        }

        return allTags;
    }
}
