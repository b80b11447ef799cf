package com.galtalin.video.increaseview.increasesub.data.remote.service;

import b.b.l;

import com.galtalin.video.increaseview.increasesub.data.model.Campaign2;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CampaignService {
    @POST("uvideo-campaigns")
    l<CampaignResponse> createCampaign(@Body Campaign2 campaign);

    @GET("uvideo-campaigns")
    l<List<CampaignResponse>> getCampaigns(@Query("ownId") String ownId);

    @GET("uvideo-campaigns")
    l<List<CampaignResponse>> getCampaigns(@Query("ownId") String ownId, @Query("type") String type);

    @GET("uvideo-campaigns/{id}")
    l<CampaignResponse> getCampaignById(@Path("id") String id);

    @GET("uvideo-campaigns/{accountId}/get-view/{today}")
    l<CampaignResponse> getCampaignView(@Path("accountId") String accountId, @Path("today") String today);

    @PUT("uvideo-campaigns/{id}")
    l<CampaignResponse> putCampaign(@Path("id") String id);

    @GET("uvideo-campaigns/{accountId}/get-subscription/{today}")
    l<CampaignResponse> getCampaignSubscription(@Path("accountId") String accountId, @Path("today") String today);

    @DELETE("uvideo-campaigns/{id}")
    l<Integer> deleteCampaign(@Path("id") String id);
}
