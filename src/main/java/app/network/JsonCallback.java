/*
 * Base Retrofit callback that first stores any Set-Cookie header through MMKVManger, where
 * TokenInterceptor reads it back for later requests, then hands the parsed body to the subclass;
 * transport failures and exceptions thrown by handleBody both end in showError.
 */
package app.network;

import android.util.Log;

import com.torleria.qianqian.utils.MMKVManger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description : json请求回调处理
 */
public abstract class JsonCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // 服务端返回的 Set-Cookie 作为 token 保存
        if (response.raw().headers().get("Set-Cookie") != null) {
            MMKVManger.getInstance().saveToken(response.raw().headers().get("Set-Cookie"));
        }
        try {
            Log.d("HTTP", "onResponse: " + response.body());
            // onResponse also runs for HTTP error statuses, when body() is null, so handleBody
            // must accept null.
            this.handleBody(response.body());
        } catch (Exception e) {
            e.printStackTrace();
            showError(e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        showError(t.getMessage());
    }

    public abstract void showError(String errMsg);

    public abstract void handleBody(T body) throws Exception;
}
