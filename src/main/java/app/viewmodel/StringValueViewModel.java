/*
 * Sends a new wechat id for a user through updateWx and hands LogCallback the value LiveData,
 * which getValue creates on first use.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.net.callback.LogCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

public class StringValueViewModel extends ViewModel
{
    public MutableLiveData<String> value;

    public void updateWechat(Long userId, String wechatId)
    {
        // The LiveData comes from the getter so the callback never receives null.
        MutableLiveData<String> liveData = getValue();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .updateWx(userId, wechatId)
                .enqueue(new LogCallback(liveData));
    }

    public MutableLiveData<String> getValue()
    {
        if (value == null) {
            value = new MutableLiveData<>();
        }
        return value;
    }
}
