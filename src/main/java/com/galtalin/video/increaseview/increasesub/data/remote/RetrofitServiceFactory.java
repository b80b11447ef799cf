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

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every accessor builds a new Retrofit and HTTP client on each call; keep the returned service
 * rather than calling again per request.
 */
public final class RetrofitServiceFactory {
    public final static AccountService accountService() {
        Object create = createAccountRetrofit2().create(AccountService.class);
        return (AccountService) create;
    }

    public final static CampaignService campaignService() {
        Object create = createCampaignRetrofit2().create(CampaignService.class);
        return (CampaignService) create;
    }

    public final static LogViewService logViewService() {
        Object create = createLogViewRetrofit2().create(LogViewService.class);
        return (LogViewService) create;
    }

    public final static OrderService orderService() {
        Object create = createOrderRetrofit2().create(OrderService.class);
        return (OrderService) create;
    }

    private final static Retrofit createAccountRetrofit2() {
        // Only the account client registers the empty-body factory, and it must come before Gson.
        // The other three clients hand every body, empty ones included, to Gson.
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl((String) System.getProperty("videoservice.baseUrl", "https://api.videoservice.example/api/")).addConverterFactory((Converter.Factory) (new EmptyBodyConverterFactory()))
                .addConverterFactory((Converter.Factory) GsonConverterFactory.create(createAccountGson()))
                .addCallAdapterFactory((CallAdapter.Factory) RxJava2CallAdapterFactory.create())
                .client(createHttpClient()).build();
        return retrofit;
    }

    private final static Retrofit createCampaignRetrofit2() {
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl((String) System.getProperty("videoservice.baseUrl", "https://api.videoservice.example/api/"))
                .addConverterFactory((Converter.Factory) GsonConverterFactory.create(createCampaignGson()))
                .addCallAdapterFactory((CallAdapter.Factory) RxJava2CallAdapterFactory.create())
                .client(createHttpClient()).build();
        return retrofit;
    }

    private final static Retrofit createLogViewRetrofit2() {
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl((String) System.getProperty("videoservice.baseUrl", "https://api.videoservice.example/api/"))
                .addConverterFactory((Converter.Factory) GsonConverterFactory.create(createLogViewGson()))
                .addCallAdapterFactory((CallAdapter.Factory) RxJava2CallAdapterFactory.create())
                .client(createHttpClient()).build();
        return retrofit;
    }

    private final static Retrofit createOrderRetrofit2() {
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl((String) System.getProperty("videoservice.baseUrl", "https://api.videoservice.example/api/"))
                .addConverterFactory((Converter.Factory) GsonConverterFactory.create(createOrderGson()))
                .addCallAdapterFactory((CallAdapter.Factory) RxJava2CallAdapterFactory.create())
                .client(createHttpClient()).build();
        return retrofit;
    }

    /**
     * registerTypeAdapter matches the exact type only: the envelope reader handles
     * List<AccountResponse>, while single objects and other types use Gson's default reflection.
     */
    private final static Gson createAccountGson() {
        // setLenient lets Gson accept relaxed syntax such as unquoted names or single-quoted
        // strings.
        Gson gson = (new GsonBuilder())
                .registerTypeAdapter(new TypeToken<List<AccountResponse>>() {
                }.getType(), new ContentEnvelopeDeserializer()).setLenient()
                .create();
        return gson;
    }

    private final static Gson createCampaignGson() {
        Gson gson = (new GsonBuilder())
                .registerTypeAdapter(new TypeToken<List<CampaignResponse>>() {
                }.getType(), new ContentEnvelopeDeserializer()).setLenient()
                .create();
        return gson;
    }

    private final static Gson createLogViewGson() {
        // Log views arrive as a bare JSON array, so this client uses the array reader instead of
        // the content envelope.
        Gson gson = (new GsonBuilder()).registerTypeAdapter(new TypeToken<List<LogViewResponse>>() {
                }.getType(), new JsonArrayDeserializer())
                .setLenient().create();
        return gson;
    }

    private final static Gson createOrderGson() {
        Gson gson = (new GsonBuilder()).registerTypeAdapter(new TypeToken<List<OrderResponse>>() {
                }.getType(), new ContentEnvelopeDeserializer())
                .setLenient().create();
        return gson;
    }

    /**
     * Level BODY writes the headers and full request and response bodies of every call to the log.
     */
    public final static OkHttpClient createHttpClient() {
        OkHttpClient client = (new OkHttpClient.Builder())
                .addInterceptor((Interceptor) ((new HttpLoggingInterceptor()).setLevel(HttpLoggingInterceptor.Level.BODY)))
                .build();
        return client;
    }
}
