/*
 * Forwards log-view lookups to a LogViewService after a null check, returning the service's
 * Observable as is.
 */
package com.galtalin.video.increaseview.increasesub.data.repository;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.remote.service.LogViewService;
import com.galtalin.video.increaseview.increasesub.data.response.LogViewResponse;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class LogViewDataSource {

    private final LogViewService logViewService;

    public LogViewDataSource(LogViewService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        logViewService = service;
    }

    /**
     * A null campaignId throws before the service is called.
     */
    public final Observable<List<LogViewResponse>> getLogViewsByCampaignId(String campaignId) {
        Intrinsics.checkParameterIsNotNull(campaignId, "campaignId");
        return logViewService.getLogViewsByCampaignId(campaignId);
    }
}
