/*
 * Declares the Retrofit account endpoints: create, look up by id or email, VIP and credit updates,
 * and three global counters. Each call returns an Observable that performs the request when
 * subscribed.
 */
package com.galtalin.video.increaseview.increasesub.data.remote.service;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.dto.AccountVipDTO;
import com.galtalin.video.increaseview.increasesub.data.dto.BuyCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.dto.UpdateCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountService {
    @POST("uvideo-accounts")
    Observable<AccountResponse> createAccount(@Body Account account);

    @GET("uvideo-accounts/{id}")
    Observable<AccountResponse> getAccountById(@Path("id") String id);

    /**
     * These lookup and counter paths use the singular uvideo-account prefix, while id-based paths
     * use uvideo-accounts. The email goes as the emailAddress query parameter.
     */
    @GET("uvideo-account/email")
    Observable<AccountResponse> getAccountByEmail(@Query("emailAddress") String emailAddress);

    /**
     * Counters parse the body as a plain JSON number. An empty body is turned into null by
     * EmptyBodyConverterFactory.
     */
    @GET("uvideo-account/total/action")
    Observable<Long> getTotalAction();

    @GET("uvideo-account/total/action/today")
    Observable<Long> getTotalActionToday();

    @GET("uvideo-account/count/accounts")
    Observable<Long> getTotalAccounts();

    @PUT("uvideo-accounts/{id}/update/vip")
    Observable<AccountResponse> updatePremiumAccount(@Path("id") String id, @Body AccountVipDTO accountVip);

    @PUT("uvideo-accounts/{id}/update/credit")
    Observable<AccountResponse> updateCredit(@Path("id") String id, @Body UpdateCoinDTO updateCoin);

    @PUT("uvideo-accounts/{id}/buy/credit")
    Observable<AccountResponse> buyCredit(@Path("id") String id, @Body BuyCoinDTO buyCoin);
}
