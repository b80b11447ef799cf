/*
 * Builds the Retrofit service proxies for accounts, campaigns, log views and orders. Each service
 * gets its own Retrofit with its own Gson setup, an RxJava2 call adapter so methods return
 * Observables, and a logging HTTP client. Every call to a public accessor builds a new Retrofit,
 * Gson and OkHttpClient, so callers that want shared connections should keep the returned service.
 * The base URL is read from the system property videoservice.baseUrl at each build, with a
 * built-in default.
 */
package com.galtalin.video.increaseview.increasesub.data.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtalin.video.increaseview.increasesub.data.remote.service.AccountService;
import com.galtalin.video.increaseview.increasesub.data.remote.service.CampaignService;
import com.galtalin.video.increaseview.increasesub.data.remote.service.ContentEnvelopeDeserializer;
import com.galtalin.video.increaseview.increasesub.data.remote.service.LogViewService;
import com.galtalin.video.increaseview.increasesub.data.remote.service.OrderService;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;
import com.galtalin.video.increaseview.increasesub.data.response.LogViewResponse;
import com.galtalin.video.increaseview.increasesub.data.response.OrderResponse;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitServiceFactory {
    public final static AccountService accountService() {
        return createAccountRetrofit2().create(AccountService.class);
    }

    public final static CampaignService campaignService() {
        return createCampaignRetrofit2().create(CampaignService.class);
    }

    public final static LogViewService logViewService() {
        return createLogViewRetrofit2().create(LogViewService.class);
    }

    public final static OrderService orderService() {
        return createOrderRetrofit2().create(OrderService.class);
    }

    private final static Retrofit createAccountRetrofit2() {
        // Only the account client puts EmptyBodyConverterFactory ahead of Gson. Retrofit asks
        // converter factories in order, so a zero-length account response, for example from
        // getTotalAction, becomes null rather than going to Gson. Retrofit rejects a base URL that
        // does not end in '/', and relative paths such as uvideo-accounts/{id} resolve under it.
        return new Retrofit.Builder().baseUrl(System.getProperty("videoservice.baseUrl", "https://api.videoservice.example/api/")).addConverterFactory(new EmptyBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(createAccountGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient()).build();
    }

    /**
     * Same setup as the account client but without the empty-body wrapper, so empty campaign
     * bodies go straight to Gson.
     */
    private final static Retrofit createCampaignRetrofit2() {
        return new Retrofit.Builder().baseUrl(System.getProperty("videoservice.baseUrl", "https://api.videoservice.example/api/"))
                .addConverterFactory(GsonConverterFactory.create(createCampaignGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient()).build();
    }

    private final static Retrofit createLogViewRetrofit2() {
        return new Retrofit.Builder().baseUrl(System.getProperty("videoservice.baseUrl", "https://api.videoservice.example/api/"))
                .addConverterFactory(GsonConverterFactory.create(createLogViewGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient()).build();
    }

    private final static Retrofit createOrderRetrofit2() {
        return new Retrofit.Builder().baseUrl(System.getProperty("videoservice.baseUrl", "https://api.videoservice.example/api/"))
                .addConverterFactory(GsonConverterFactory.create(createOrderGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient()).build();
    }

    /**
     * The envelope deserializer is registered for the exact type List<AccountResponse>. Single
     * AccountResponse bodies and the Long counters therefore use plain Gson, and lenient mode also
     * accepts relaxed JSON.
     */
    private final static Gson createAccountGson() {
        return new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<AccountResponse>>() {
                }.getType(), new ContentEnvelopeDeserializer()).setLenient()
                .create();
    }

    /**
     * Campaign list calls such as getCampaigns expect an object whose content field holds the
     * array.
     */
    private final static Gson createCampaignGson() {
        return new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<CampaignResponse>>() {
                }.getType(), new ContentEnvelopeDeserializer()).setLenient()
                .create();
    }

    /**
     * Log views arrive as a bare JSON array, hence JsonArrayDeserializer instead of the envelope
     * one.
     */
    private final static Gson createLogViewGson() {
        return new GsonBuilder().registerTypeAdapter(new TypeToken<List<LogViewResponse>>() {
                }.getType(), new JsonArrayDeserializer())
                .setLenient().create();
    }

    private final static Gson createOrderGson() {
        return new GsonBuilder().registerTypeAdapter(new TypeToken<List<OrderResponse>>() {
                }.getType(), new ContentEnvelopeDeserializer())
                .setLenient().create();
    }

    /**
     * BODY-level logging writes headers and the full request and response bodies to the log for
     * every call, on each freshly built client.
     */
    public final static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();
    }
}
