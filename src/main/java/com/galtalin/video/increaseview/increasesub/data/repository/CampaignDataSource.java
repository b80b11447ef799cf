/*
 * Forwards campaign requests to a CampaignService after null-checking every argument with
 * Intrinsics, and returns the service's Observables unchanged. The service is fixed at
 * construction, and no threading or transformation is added.
 */
package com.galtalin.video.increaseview.increasesub.data.repository;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.model.Campaign;
import com.galtalin.video.increaseview.increasesub.data.remote.service.CampaignService;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CampaignDataSource {

    private final CampaignService campaignService;

    public CampaignDataSource(CampaignService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        campaignService = service;
    }

    public final Observable<CampaignResponse> createCampaign(Campaign campaign) {
        Intrinsics.checkParameterIsNotNull(campaign, "campaign");
        return campaignService.createCampaign(campaign);
    }

    /**
     * The Integer result is passed through as the service emits it, without being read or
     * converted here.
     */
    public final Observable<Integer> deleteCampaign(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        return campaignService.deleteCampaign(id);
    }

    public final Observable<CampaignResponse> getCampaignById(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        return campaignService.getCampaignById(id);
    }

    /**
     * Both strings are checked in order, accountId then today, and are forwarded unchanged.
     */
    public final Observable<CampaignResponse> getCampaignView(String accountId,
                                                     String today) {
        Intrinsics.checkParameterIsNotNull(accountId, "accountId");
        Intrinsics.checkParameterIsNotNull(today, "today");
        return campaignService.getCampaignView(accountId, today);
    }

    /**
     * Checks ownId and then type. The emitted list is the service's own, with no filtering or
     * sorting added.
     */
    public final Observable<List<CampaignResponse>> getCampaigns(String ownId, String type) {
        Intrinsics.checkParameterIsNotNull(ownId, "ownId");
        Intrinsics.checkParameterIsNotNull(type, "type");
        return campaignService.getCampaigns(ownId, type);
    }
}
