/*
 * Reads the saved token afresh for every request and adds it as a Cookie header; with no token
 * stored the request goes out unchanged.
 */
package app.network;

import com.torleria.qianqian.utils.MMKVManger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Cookie拦截器
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String cookie = MMKVManger.getInstance().getToken();
        if (cookie != null) {
            // addHeader appends rather than replaces, so a Cookie header already on the request
            // stays alongside this one.
            request = request.newBuilder()
                    .addHeader("Cookie", cookie)
                    .build();
        }

        return chain.proceed(request);
    }
}
