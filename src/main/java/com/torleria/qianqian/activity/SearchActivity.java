/*
 * Lets the user search by a typed keyword, a recommended tag or a past search. Each path leads to
 * SearchResultActivity with the text in the "condition" extra. Recommended tags come from a
 * Retrofit call whose callback feeds the view model's tagNames, which is observed to fill the
 * recommend FlowLayout. Search history is kept in default MMKV under "History" as one comma-joined
 * string. refreshHistory splits it into history and rebuilds its view, and saveHistory writes an
 * updated string back. onResume refreshes, so history is loaded before saveHistory reads it.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.utils.FlowLayout;
import com.tencent.mmkv.MMKV;

import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.SearchTagClickListener;
import app.net.callback.RecommendWordsCallback;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.viewmodel.TagNameViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends ActivityStackBaseActivity {
    public EditText keywordInput;
    public FlowLayout flowLayout;
    public TextView searchView;
    public ImageView backView;
    public ImageView clearHistoryView;
    public FrameLayout historyContainer;


    public TagNameViewModel viewModel;

    /**
     * refreshHistory parses these entries from the cached string. saveHistory reads this array
     * rather than the cache, so it is only as current as the last refresh.
     */
    public String[] history;
    public MMKV cache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchView = findViewById(R.id.submit_search);
        keywordInput = findViewById(R.id.keyword_input);
        historyContainer = findViewById(R.id.history_container);
        clearHistoryView = findViewById(R.id.delete_history);
        // The listener only runs on a tap, by which time cache has been assigned below. Removing
        // the key and refreshing leaves an empty history view.
        clearHistoryView.setOnClickListener(view -> {
            cache.remove("History");
            refreshHistory();
        });
        cache = MMKV.defaultMMKV();
        flowLayout = findViewById(R.id.recommend);
        backView = findViewById(R.id.search_back);
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(TagNameViewModel.class);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!keywordInput.getText().toString().isEmpty()) {
                    saveHistory(SearchActivity.this, keywordInput.getText().toString());
                    startActivity(new Intent(
                            SearchActivity.this,
                            SearchResultActivity.class
                    ).putExtra(
                            "condition",
                            keywordInput.getText().toString()
                    ));
                } else {
                    Toast.makeText(SearchActivity.this, "搜索不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backView.setOnClickListener(view -> {
            startActivity(new Intent(SearchActivity.this, CoreActivity.class));
        });
        TagNameViewModel model = viewModel;
        if (model.tagNames == null) {
            model.tagNames = new MutableLiveData<>();
        }
        MutableLiveData<List<String>> recommendWords = model.tagNames;
        RetrofitClient.instance.create(ApiService.class).getRecommend()
                .enqueue(new RecommendWordsCallback(recommendWords));
        if (viewModel.tagNames == null) {
            viewModel.tagNames = new MutableLiveData<>();
        }
        viewModel.tagNames.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                List words = (List) o;
                // Each delivery replaces the click listener with one over the new word list, then
                // generates the tag buttons from that list.
                flowLayout.setBackgroundSelected(R.color.white);
                flowLayout.setTextSelectedColor(R.color.black);
                flowLayout.setOnClickListener(new SearchTagClickListener(
                        SearchActivity.this,
                        words
                ));
                flowLayout.setTextSize(5);
                flowLayout.generateButtonBG(words, 4);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHistory();
    }

    public final void refreshHistory() {
        String historyStr = cache.decodeString("History", "");
        // An empty string would split into a single empty entry, so it becomes an empty array
        // instead. split drops trailing empty strings, so the trailing comma saveHistory writes
        // has no effect: "a,b," gives [a, b].
        if (!historyStr.isEmpty()) {
            history = historyStr.split(",");
        } else {
            history = new String[0];
        }
        // Each call removes the old history layout and builds a fresh FlowLayout, so repeated
        // refreshes do not stack views.
        historyContainer.removeAllViews();
        FlowLayout layout = new FlowLayout(this);
        layout.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
        ));
        layout.setTextSize(5);
        ArrayList<String> entries = new ArrayList<>();
        Collections.addAll(entries, history);
        layout.generateButtonBG(entries, 4);
        historyContainer.addView(layout);
        layout.setOnClickListener(new FlowLayout.OnClickListener() {
            @Override
            public void onClick(TextView view, int index, boolean isFixedCase) {
                saveHistory(SearchActivity.this, view.getText().toString());
                startActivity(new Intent(
                        SearchActivity.this,
                        SearchResultActivity.class
                ).putExtra(
                        "condition",
                        view.getText()
                ));
            }
        });
    }

    public static void saveHistory(SearchActivity activity, String keyword) {
        ArrayList<String> historyList = new ArrayList<>(Arrays.asList(activity.history));
        // With no prior entries, the keyword is written alone with its trailing comma. Otherwise
        // it is moved or inserted to the front of the list.
        if (historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                // Only the first equal entry is removed, so a repeated search moves to the front
                // instead of appearing twice.
                if (keyword.equals(historyList.get(i))) {
                    historyList.remove(i);
                    break;
                }
            }
            historyList.add(0, keyword);
            // History is capped at 8 by dropping the oldest entry. With 8 stored entries, a new
            // keyword makes 9 and the last is removed. A repeated keyword leaves the count
            // unchanged.
            if (historyList.size() > 8) {
                historyList.remove(historyList.size() - 1);
            }
            StringBuilder formatted = new StringBuilder();
            for (int i = 0; i < historyList.size(); i++) {
                formatted.append(historyList.get(i) + ",");
            }
            activity.cache.encode("History", formatted.toString());
        } else {
            activity.cache.encode("History", keyword + ",");
        }
    }
}
