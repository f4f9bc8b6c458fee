/*
 * Submits a report with sender, receiver, content and time, and exposes the Boolean outcome
 * through reportResult.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.ReportResultObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

public class ReportViewModel extends AndroidViewModel
{
    public MutableLiveData<Boolean> reportResult;

    public ReportViewModel(Application application)
    {
        super(application);
    }

    public void report(String senderId, String receiveId, String content, String time)
    {
        // reportResult is created lazily on the first report. Observers attached before that call
        // have nothing to observe.
        if (reportResult == null) {
            reportResult = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> result = reportResult;
        // The observer gets the Application, a Context that outlives any single screen.
        Application app = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addReport(senderId, receiveId, content,time)
                .enqueue(new ReportResultObserver(app, result));
    }
}
