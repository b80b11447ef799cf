/*
 * These methods build the Retrofit client for the device-registration API. createRetrofit combines
 * the base URL, Gson conversion, RxJava2 call adaptation and an OkHttp client that logs traffic.
 * createDeviceMobileAppService returns an implementation of DeviceMobileAppService built on it.
 * Each call builds a new Retrofit and a new HTTP client.
 */
package com.galtalin.video.increaseview.increasesub.remote;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("commonservice.baseUrl", "https://api.service.example/commonservice/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient())
                .build();
    }

    public static OkHttpClient createHttpClient() {
        // BODY level logs the headers and full bodies of every request and response, including the
        // FCM token sent at registration.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * Generate DeviceMobileAppService
     *
     * @return an instance of DeviceMobileAppService
     */
    public static DeviceMobileAppService createDeviceMobileAppService() {
        return createRetrofit().create(DeviceMobileAppService.class);
    }


}
