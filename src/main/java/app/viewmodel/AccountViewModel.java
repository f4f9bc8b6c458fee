/*
 * Starts membership payment and cash-out requests and exposes each outcome through a LiveData that
 * is created on first use. Each request method gets its LiveData from the matching getter, so an
 * observer that called the getter earlier and the callback share one instance, and the Application
 * goes to the observer with it. Requests are queued with Retrofit's enqueue, so the methods return
 * at once and results arrive later.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.BooleanResultObserver;
import app.net.callback.PayInfoObserver;
import app.net.callback.PaymentResultObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

public class AccountViewModel extends AndroidViewModel
{
    public MutableLiveData<String> avatar;
    public MutableLiveData<String> email;
    public MutableLiveData<String> alipayOrder;
    public MutableLiveData<String> wechatPayInfo;
    public MutableLiveData<Boolean> result;
    public MutableLiveData<String> alipayArg;
    public MutableLiveData<String> wechatArg;

    public AccountViewModel(Application application)
    {
        super(application);
    }

    /**
     * Lazily creates the LiveData and returns the same instance afterwards; without the null check
     * a second call would replace the instance that earlier observers hold.
     */
    public MutableLiveData<String> getAlipayOrder()
    {
        if (alipayOrder == null) {
            alipayOrder = new MutableLiveData<>();
        }
        return alipayOrder;
    }

    public MutableLiveData<String> getWechatPayInfo()
    {
        if (wechatPayInfo == null) {
            wechatPayInfo = new MutableLiveData<>();
        }
        return wechatPayInfo;
    }

    /**
     * Asks zfbMembership for an order for this user, level and total, and gives
     * PaymentResultObserver the alipayOrder LiveData to report through.
     */
    public void payMemberByAlipay(Long userId,String level, Double total)
    {
        MutableLiveData<String> liveData = getAlipayOrder();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .zfbMembership(userId,level,total)
                .enqueue(new PaymentResultObserver(liveData,application));
    }

    /**
     * Mirrors payMemberByAlipay but calls wxMembership and reports through wechatPayInfo with a
     * PayInfoObserver, so the two payment paths never share a LiveData.
     */
    public void payMemberByWechat(Long userId,String level, Double total)
    {
        MutableLiveData<String> liveData = getWechatPayInfo();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .wxMembership(userId,level,total)
                .enqueue(new PayInfoObserver(liveData,application));
    }

    public MutableLiveData<Boolean> getResult()
    {
        if (result == null) {
            result = new MutableLiveData<>();
        }
        return result;
    }

    /**
     * All five arguments go to addCash in the same order, and every call reports through the one
     * result instance that observers already hold.
     */
    public void submitCashOut(Long userId, String account, String name, Double money, String time)
    {
        MutableLiveData<Boolean> liveData = getResult();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addCash(userId, account, name, money, time)
                .enqueue(new BooleanResultObserver(liveData, application));
    }
}
