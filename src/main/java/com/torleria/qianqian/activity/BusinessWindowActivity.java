/*
 * Lists the current user's commodities in a two-column grid and links to the add-commodity screen.
 * The adapter is bound to the commodities field list, which the view model observer refills in
 * place before signalling a full refresh. Loading is triggered from onResume, so returning from
 * adding an item reloads the list.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Commodity;
import com.torleria.qianqian.utils.SpaceItemDecoration;

import app.chat.adapter.CommodityAdapter;
import app.im.callback.ActivityStackBaseActivity;
import app.util.text.StringHelper;
import app.viewmodel.CommodityFollowViewModel;

import java.util.ArrayList;
import java.util.List;

//商家橱窗
public class BusinessWindowActivity extends ActivityStackBaseActivity {

    public TextView addButton;
    public RecyclerView commodityList;

    /**
     * The adapter holds this same list object, so the list must be cleared and refilled rather
     * than replaced for the grid to see new data.
     */
    public List<Commodity> commodities = new ArrayList<>();

    public CommodityAdapter adapter;

    public CommodityFollowViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_window);

        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());
        addButton = findViewById(R.id.addButton);
        commodityList = findViewById(R.id.commodityList);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        commodityList.setLayoutManager(layoutManager);

        addButton.setOnClickListener(v -> startActivity(new Intent(BusinessWindowActivity.this, IncreaseCommodityActivity.class)));




        adapter = new CommodityAdapter(this, commodities, R.layout.item_commodity_col);
        commodityList.setAdapter(adapter);
        commodityList.addItemDecoration(new SpaceItemDecoration(10));

        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(CommodityFollowViewModel.class);
        viewModel.getCommodities().observe(this, new Observer<List<Commodity>>() {
            @Override
            public void onChanged(List<Commodity> commodities) {
                // The parameter shadows the field, hence the qualified name. Clearing first keeps
                // a reload from duplicating items already shown.
                BusinessWindowActivity.this.commodities.clear();
                BusinessWindowActivity.this.commodities.addAll(commodities);

                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * This runs on the first show as well, after onCreate has attached the observer, so one load
     * call covers both opening the screen and coming back from IncreaseCommodityActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        //更新
        viewModel.loadCommodities(StringHelper.getUserIdString());
    }
}
