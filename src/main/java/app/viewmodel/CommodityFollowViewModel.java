/*
 * Loads the commodity list for a user. loadCommodities gets the commodities LiveData through its
 * getter and hands it to CommodityFilterCallback, which receives the reply once the queued call
 * completes.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import com.torleria.qianqian.data.bean.Commodity;

import app.net.callback.CommodityFilterCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

import java.util.List;

public class CommodityFollowViewModel extends AndroidViewModel
{
    public MutableLiveData<Boolean> followed;
    public MutableLiveData<List<Commodity>> commodities;
    public MutableLiveData<Boolean> addLiveData;

    public CommodityFollowViewModel(Application application)
    {
        super(application);
    }

    /**
     * Creating the LiveData on the first call keeps a single instance, so an observer attached
     * before loadCommodities still receives its result.
     */
    public MutableLiveData<List<Commodity>> getCommodities()
    {
        if (commodities == null) {
            commodities = new MutableLiveData<>();
        }
        return commodities;
    }

    public void loadCommodities(String userId)
    {
        MutableLiveData<List<Commodity>> liveData = getCommodities();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getCommodityIosAndAndroid(userId)
                .enqueue(new CommodityFilterCallback(liveData));
    }
}
