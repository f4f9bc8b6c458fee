/*
 * Sends an add-red-envelope request with the given ids, time and price, and exposes the server's
 * text status through addResult.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.TextStatusObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

public class RedPacketViewModel extends AndroidViewModel
{
    public MutableLiveData<String> addResult;
    public MutableLiveData<String> token;
    public MutableLiveData<String> receiveResult;

    public RedPacketViewModel(Application application)
    {
        super(application);
    }

    public void addRedPacket(String senderId, String receiveId, String msgId, String msgFirstTime, String price)
    {
        // addResult is created on the first call, so an observer can only attach after
        // addRedPacket has run once. Later calls reuse the same LiveData.
        if (addResult == null)
        {
            addResult = new MutableLiveData<>();
        }
        // TextStatusObserver writes into this reference, so reassigning addResult later won't
        // redirect a response already in flight.
        MutableLiveData<String> result = addResult;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addRedEnvelope(senderId,receiveId,msgId,msgFirstTime,price)
                .enqueue(new TextStatusObserver(result));
    }
}
