/*
 * Shows a vertical ranking list that is requested again every time the fragment resumes.
 * onViewCreated builds the adapter over rankList and observes the view model's LiveData. onResume
 * enqueues an asynchronous request whose callback is handed that same LiveData, so the observer
 * receives the result, refills rankList in place and redraws. The fragment lifecycle runs
 * onViewCreated before onResume, so tagViewModel is set by the time onResume reads it.
 */
package com.torleria.qianqian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Trending;

import app.chat.adapter.TrendingAdapter;
import app.net.callback.TrendingListCallback;
import app.viewmodel.TrendingViewModel;
import app.network.ApiService;
import app.network.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {

    /**
     * The adapter holds this exact list object, so it must be mutated in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    public List<Trending> rankList = new ArrayList<>();
    public TrendingViewModel tagViewModel;
    public RecyclerView.LayoutManager layoutManager;
    public TrendingAdapter adapter;
    public RecyclerView rankingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 请求榜单数据，结果写入 ViewModel 的 LiveData
        MutableLiveData<List<Trending>> trendingList = tagViewModel.getTrendingList();
        // A service proxy is built on every resume and the call is enqueued, so the method returns
        // at once and the list updates later when the callback runs.
        RetrofitClient.instance.create(ApiService.class).getTrendingIosAndAndroid().enqueue(new TrendingListCallback(trendingList));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rankingList = view.findViewById(R.id.rankingList);

        // Calling create on the factory directly returns a new view model each time the view is
        // created, not one kept in the fragment's ViewModelStore.
        tagViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(TrendingViewModel.class);

        layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);

        adapter = new TrendingAdapter(getContext(),rankList,R.layout.item_trending);

        rankingList.setLayoutManager(layoutManager);
        rankingList.setAdapter(adapter);

        tagViewModel.getTrendingList().observe(this, new Observer<List<Trending>>() {
            @Override
            public void onChanged(List<Trending> trendings) {
                // Clearing first makes each result replace the list rather than accumulate; an
                // empty result leaves the list empty.
                rankList.clear();
                rankList.addAll(trendings);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
