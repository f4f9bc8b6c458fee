package app.viewmodel;

import android.app.Application;

import app.net.callback.ReportResultObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

public class VerifyViewModel extends b.r.a_2
{
    public b.r.m<Boolean> verifyResult;

    public VerifyViewModel(Application application)
    {
        super(application);
    }

    public void verify(String reporter, String reporterSex, String content, String staffId)
    {
        if (verifyResult == null) {
            verifyResult = new b.r.m<>();
        }
        b.r.m<Boolean> result = verifyResult;
        Application app = b;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addReport(reporter, reporterSex, content,staffId)
                .K(new ReportResultObserver(app, result));
    }
}
