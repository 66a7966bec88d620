package com.lanlavo.retrofit;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the ApiService against the server address, which is the system property
 * "lanlavo.server" (default http://203.0.113.10/). The service is rebuilt when that value changes.
 */
public class RetrofitUtil {
    private static ApiService service;
    private static String serviceUrl;

    public static String baseUrl() {
        return System.getProperty("lanlavo.server", "http://203.0.113.10/");
    }

    public static synchronized ApiService getService() {
        String url = baseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            serviceUrl = url;
        }
        return service;
    }
}
