/*
 * Builds one OkHttp client and one Retrofit instance when the class loads and creates every
 * service from them, with a 10-second connect timeout, the stored cookie added by TokenInterceptor
 * and BASIC logging.
 */
package app.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * @Description : 单例模式
 */
public class RetrofitClient {
    public static RetrofitClient instance = new RetrofitClient();

    public Retrofit retrofit;
    public OkHttpClient okHttpClient;
    public HttpLoggingInterceptor loggingInterceptor;


    public static RetrofitClient getInstance() {
        return instance;
    }

    public <A> A create(Class<A> service) {
        return retrofit.create(service);
    }

    public RetrofitClient() {
        loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new TokenInterceptor());
        builder.addInterceptor(loggingInterceptor);

        okHttpClient = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("qianqian.api.url", "http://api-host.example:8090/"))
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
