/*
 * Declares the single Retrofit endpoint that lists the view log entries of one campaign.
 */
package com.galtalin.video.increaseview.increasesub.data.remote.service;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.response.LogViewResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface LogViewService {
    /**
     * The bare-array reply is read by JsonArrayDeserializer.
     */
    @GET("uvideo-log-views/campaign/{campaignId}")
    Observable<List<LogViewResponse>> getLogViewsByCampaignId(@Path("campaignId") String campaignId);
}
