package app.viewmodel;

import android.app.Application;

import app.net.callback.BusinessCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

import com.torleria.qianqian.data.bean.Business;

public class BusinessViewModel extends b.r.a_2
{
    public b.r.m<Boolean> checkResult;
    public b.r.m<Business> business;
    public b.r.m<Boolean> registerResult;

    public BusinessViewModel(Application application)
    {
        super(application);
    }

    public void loadBusiness(String userId)
    {
        b.r.m<Business> liveData = getBusiness();
        Application application = b;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getMerchantAuthentication(userId)
                .K(new BusinessCallback(liveData, application));
    }

    public b.r.m<Business> getBusiness()
    {
        if (business == null) {
            business = new b.r.m<>();
        }
        return business;
    }
}
