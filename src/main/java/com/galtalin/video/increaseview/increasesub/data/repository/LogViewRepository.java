package com.galtalin.video.increaseview.increasesub.data.repository;

import b.b.l;

import com.galtalin.video.increaseview.increasesub.data.remote.service.LogViewService;
import com.galtalin.video.increaseview.increasesub.data.response.LogViewResponse;

import java.util.List;

/**
 * Passes calls through to LogViewService and returns the list it produces.
 */
public final class LogViewRepository {

    private final LogViewService logViewService;

    public LogViewRepository(LogViewService service) {
        c.a.a.b_2.b(service, "service");
        logViewService = service;
    }

    /**
     * campaignId goes through the check before the service call.
     */
    public final l<List<LogViewResponse>> getLogViewsByCampaignId(String campaignId) {
        c.a.a.b_2.b(campaignId, "campaignId");
        return logViewService.getLogViewsByCampaignId(campaignId);
    }
}
