/*
 * Shows the current user's collected goods in a two-column grid. The adapter is built over
 * commodityList, and a request for the user's collection is queued through Retrofit, with
 * CommodityListCallback writing into the view model's LiveData. An observer adds each delivered
 * list to commodityList and refreshes the grid.
 */
package com.torleria.qianqian.activity;

import android.app.Application;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProvider;

import app.util.text.StringHelper;
import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Commodity;

import app.chat.adapter.CommodityAdapter;
import app.net.callback.CommodityListCallback;
import app.viewmodel.CommodityViewModel;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.im.callback.ActivityStackBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends ActivityStackBaseActivity {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public CommodityViewModel commodityViewModel;
    public List<Commodity> commodityList = new ArrayList<>();
    public CommodityAdapter commodityAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.collection_list);

        backButton.setOnClickListener(v -> {
            finish();
        });

        // item_commodity_col is the cell layout handed to the adapter, and GridLayoutManager with
        // span 2 places two cells per row.
        commodityAdapter = new CommodityAdapter(this, commodityList, R.layout.item_commodity_col);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setAdapter(commodityAdapter);
        recyclerView.setLayoutManager(layoutManager);

        // The factory creates a fresh view model, so its LiveData starts null and is set up here
        // before the callback receives it.
        commodityViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(CommodityViewModel.class);
        String userId = StringHelper.getUserIdString();
        if (commodityViewModel.commodityList == null) {
            commodityViewModel.commodityList = new MutableLiveData<>();
        }
        MutableLiveData<List<Commodity>> collectionData = commodityViewModel.commodityList;
        Application application = commodityViewModel.getApplication();
        RetrofitClient.instance.create(ApiService.class).getCollectGoods(userId).enqueue(new CommodityListCallback(collectionData, application));

        if (commodityViewModel.commodityList == null) {
            commodityViewModel.commodityList = new MutableLiveData<>();
        }
        commodityViewModel.commodityList.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                List<Commodity> collectionList = (List<Commodity>) data;
                // Each delivery is appended to whatever commodityList already holds rather than
                // replacing it, then the whole grid is redrawn.
                commodityList.addAll(collectionList);
                commodityAdapter.notifyDataSetChanged();
            }
        });
    }
}
