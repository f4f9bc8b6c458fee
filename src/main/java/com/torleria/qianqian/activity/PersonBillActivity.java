/*
 * Lists the current user's bill entries, newest first. onCreate requests the user's bill page
 * through Retrofit and hands the callback the view model's LiveData. An observer on that same
 * LiveData reverses each delivered list and appends it to bills, the list the RecyclerView adapter
 * was built over. The back button returns to the wallet screen and finishes this one.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.BillDetail;

import app.im.callback.ActivityStackBaseActivity;
import app.chat.adapter.BillDetailAdapter;
import app.net.callback.BillDetailListCallback;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.viewmodel.BillDetailViewModel;
import app.util.text.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonBillActivity extends ActivityStackBaseActivity {
    public RecyclerView recyclerView;
    /**
     * The adapter is built over this same list. The observer changes it in place and then notifies
     * the adapter, so it must not be replaced with a new list.
     */
    public List<BillDetail> bills = new ArrayList<>();

    public BillDetailAdapter adapter;
    public BillDetailViewModel viewModel;

    public ImageView backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_bill);
        recyclerView = findViewById(R.id.bill_details);
        backView = findViewById(R.id.back_core);
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(BillDetailViewModel.class);
        backView.setOnClickListener(view -> {
            startActivity(new Intent(PersonBillActivity.this, MyWalletActivity.class));
            finish();
        });
        BillDetailViewModel model = viewModel;
        String userId = StringHelper.getUserIdString();
        // The view model's LiveData field may be null, so it is created before being passed to the
        // callback. The callback and the observer below must hold the same instance for results to
        // reach the list.
        if (model.value == null) {
            model.value = new MutableLiveData<>();
        }
        MutableLiveData<List<BillDetail>> billDetails = model.value;
        RetrofitClient.instance.create(ApiService.class).getDetailsPage(userId)
                .enqueue(new BillDetailListCallback(billDetails));
        if (viewModel.value == null) {
            viewModel.value = new MutableLiveData<>();
        }
        viewModel.value.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                List details = (List) o;
                // The delivered list is reversed in place before it is copied: a delivery of [A,
                // B, C] appends C, B, A. Each delivery is appended rather than swapped in, so the
                // list grows across deliveries.
                Collections.reverse(details);
                bills.addAll(details);
                adapter.notifyDataSetChanged();
            }
        });
        adapter = new BillDetailAdapter(PersonBillActivity.this, bills, R.layout.item_bill_detail);
        LinearLayoutManager manager = new LinearLayoutManager(PersonBillActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
