package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.ReportResultObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

public class VerifyViewModel extends AndroidViewModel
{
    public MutableLiveData<Boolean> verifyResult;

    public VerifyViewModel(Application application)
    {
        super(application);
    }

    public void verify(String reporter, String reporterSex, String content, String staffId)
    {
        if (verifyResult == null) {
            verifyResult = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> result = verifyResult;
        Application app = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addReport(reporter, reporterSex, content,staffId)
                .enqueue(new ReportResultObserver(app, result));
    }
}
