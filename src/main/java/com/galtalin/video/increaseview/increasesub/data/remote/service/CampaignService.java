/*
 * Declares the Retrofit campaign endpoints for creating, listing by owner, looking up, fetching
 * the per-day view and subscription campaign, updating and deleting.
 */
package com.galtalin.video.increaseview.increasesub.data.remote.service;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.model.Campaign;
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
    Observable<CampaignResponse> createCampaign(@Body Campaign campaign);

    /**
     * List replies go through ContentEnvelopeDeserializer, so the server must wrap the array in an
     * object's content field. Both overloads hit the same path, and the second adds a type filter.
     */
    @GET("uvideo-campaigns")
    Observable<List<CampaignResponse>> getCampaigns(@Query("ownId") String ownId);

    @GET("uvideo-campaigns")
    Observable<List<CampaignResponse>> getCampaigns(@Query("ownId") String ownId, @Query("type") String type);

    @GET("uvideo-campaigns/{id}")
    Observable<CampaignResponse> getCampaignById(@Path("id") String id);

    @GET("uvideo-campaigns/{accountId}/get-view/{today}")
    Observable<CampaignResponse> getCampaignView(@Path("accountId") String accountId, @Path("today") String today);

    /**
     * Sends a PUT with no request body; only the id travels, in the path.
     */
    @PUT("uvideo-campaigns/{id}")
    Observable<CampaignResponse> putCampaign(@Path("id") String id);

    @GET("uvideo-campaigns/{accountId}/get-subscription/{today}")
    Observable<CampaignResponse> getCampaignSubscription(@Path("accountId") String accountId, @Path("today") String today);

    /**
     * The delete reply body is parsed as a single integer.
     */
    @DELETE("uvideo-campaigns/{id}")
    Observable<Integer> deleteCampaign(@Path("id") String id);
}
