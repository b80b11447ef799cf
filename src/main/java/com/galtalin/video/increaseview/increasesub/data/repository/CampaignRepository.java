package com.galtalin.video.increaseview.increasesub.data.repository;

import b.b.l;

import com.galtalin.video.increaseview.increasesub.data.model.Campaign2;
import com.galtalin.video.increaseview.increasesub.data.remote.service.CampaignService;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;

import java.util.List;

/**
 * Passes calls through to CampaignService and returns each result unchanged.
 */
public final class CampaignRepository {

    private final CampaignService campaignService;

    public CampaignRepository(CampaignService service) {
        c.a.a.b_2.b(service, "service");
        campaignService = service;
    }

    public final l<CampaignResponse> createCampaign(Campaign2 campaign) {
        c.a.a.b_2.b(campaign, "campaign");
        return campaignService.createCampaign(campaign);
    }

    /**
     * The Integer is whatever the service returns. This class does not interpret it.
     */
    public final l<Integer> deleteCampaign(String id) {
        c.a.a.b_2.b(id, "id");
        return campaignService.deleteCampaign(id);
    }

    public final l<CampaignResponse> getCampaignById(String id) {
        c.a.a.b_2.b(id, "id");
        return campaignService.getCampaignById(id);
    }

    /**
     * today is forwarded as a string in whatever format the caller builds.
     */
    public final l<CampaignResponse> getCampaignView(String accountId,
                                                     String today) {
        c.a.a.b_2.b(accountId, "accountId");
        c.a.a.b_2.b(today, "today");
        return campaignService.getCampaignView(accountId, today);
    }

    /**
     * Both ownId and type are required before the request is made.
     */
    public final l<List<CampaignResponse>> getCampaigns(String ownId, String type) {
        c.a.a.b_2.b(ownId, "ownId");
        c.a.a.b_2.b(type, "type");
        return campaignService.getCampaigns(ownId, type);
    }
}
