/*
 * Loads a merchant authentication record and submits merchant registration and annual fee
 * requests, and each one reports through its own LiveData created on first use. Every request
 * method gets its LiveData from the getter and then hands it, with the Application, to a different
 * callback type: BusinessCallback for the record, NetworkToastCallback for registration and
 * ToastBooleanCallback for the fee. The calls are queued, so results arrive after the method
 * returns.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.BusinessCallback;
import app.net.callback.NetworkToastCallback;
import app.net.callback.ToastBooleanCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

import com.torleria.qianqian.data.bean.Business;

public class BusinessViewModel extends AndroidViewModel
{
    public MutableLiveData<Boolean> feeResult;
    public MutableLiveData<Business> business;
    public MutableLiveData<Boolean> registerResult;

    public BusinessViewModel(Application application)
    {
        super(application);
    }

    public void loadBusiness(String userId)
    {
        MutableLiveData<Business> liveData = getBusiness();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getMerchantAuthentication(userId)
                .enqueue(new BusinessCallback(liveData, application));
    }

    public MutableLiveData<Business> getBusiness()
    {
        if (business == null) {
            business = new MutableLiveData<>();
        }
        return business;
    }

    public MutableLiveData<Boolean> getRegisterResult()
    {
        if (registerResult == null) {
            registerResult = new MutableLiveData<>();
        }
        return registerResult;
    }

    public MutableLiveData<Boolean> getFeeResult()
    {
        if (feeResult == null) {
            feeResult = new MutableLiveData<>();
        }
        return feeResult;
    }

    /**
     * The arguments reach addMerchantAuthentication in the order userId, name, phone, idCard,
     * which differs from this method's own parameter order, so callers must follow the order
     * declared here.
     */
    public void addAuth(String userId, String phone, String name, String idCard)
    {
        MutableLiveData<Boolean> liveData = getRegisterResult();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addMerchantAuthentication(userId, name, phone, idCard)
                .enqueue(new NetworkToastCallback(liveData, application));
    }

    /**
     * money is passed to addAnnualFee as a String, unparsed, and the outcome is reported into
     * feeResult.
     */
    public void addFee(String userId, String money)
    {
        MutableLiveData<Boolean> liveData = getFeeResult();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addAnnualFee(userId, money)
                .enqueue(new ToastBooleanCallback(liveData, application));
    }
}
