/*
 * Single shared store for campaign calls. Companion.getInstance creates the one CampaignRepository
 * over a CampaignDataSource, and each method passes its arguments straight to that source and
 * returns its Observable without subscribing to it.
 */
package com.galtalin.video.increaseview.increasesub.data.store;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.model.Campaign;
import com.galtalin.video.increaseview.increasesub.data.repository.CampaignDataSource;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;

import java.util.List;

public final class CampaignRepository {

    private static volatile CampaignRepository instance;

    public static final Companion Companion = new Companion();

    private final CampaignDataSource remoteDataSource;

    private CampaignRepository(CampaignDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    //singleton pattern, make sure only one instance for the whole application
    public static CampaignRepository getInstance() {
        // Returns null until Companion.getInstance is first called.
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Locks on the shared Companion and checks again inside the lock. Once an instance exists,
         * remoteDataSource is ignored, so the first caller's source serves the whole process.
         */
        public CampaignRepository getInstance(CampaignDataSource remoteDataSource) {
            CampaignRepository campaignRepository = CampaignRepository.instance;
            if (campaignRepository == null) {
                synchronized (this) {
                    campaignRepository = CampaignRepository.getInstance();
                    if (campaignRepository == null) {
                        campaignRepository = new CampaignRepository(remoteDataSource);
                        CampaignRepository.setInstance(campaignRepository);
                    }
                }
            }
            return campaignRepository;
        }
    }

    public Observable<CampaignResponse> saveCampaign(Campaign campaign) {
        return remoteDataSource.createCampaign(campaign);
    }

    /**
     * The Integer is emitted by the data source exactly as it comes; this layer does not interpret
     * it.
     */
    public Observable<Integer> deleteCampaign(String id) {
        return remoteDataSource.deleteCampaign(id);
    }

    public Observable<CampaignResponse> getCampaign(String id) {
        return remoteDataSource.getCampaignById(id);
    }

    /**
     * Forwards to the data source's getCampaignView, passing accountId and then today unchanged.
     */
    public Observable<CampaignResponse> getCampaignByAccountAndDay(String accountId, String today) {
        return remoteDataSource.getCampaignView(accountId, today);
    }

    /**
     * ownId and type are passed to the source as is, and each list the source emits reaches the
     * subscriber unchanged.
     */
    public Observable<List<CampaignResponse>> getCampaigns(String ownId, String type) {
        return remoteDataSource.getCampaigns(ownId, type);
    }

    //Store instance here
    private static void setInstance(CampaignRepository instance) {
        CampaignRepository.instance = instance;
    }

}
