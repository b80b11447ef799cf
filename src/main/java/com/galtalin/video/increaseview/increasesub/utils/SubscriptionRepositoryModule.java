package com.galtalin.video.increaseview.increasesub.utils;

import android.content.Context;

import com.galtalin.video.increaseview.increasesub.data.remote.RetrofitServiceFactory;
import com.galtalin.video.increaseview.increasesub.data.repository.CampaignDataSource;
import com.galtalin.video.increaseview.increasesub.data.store.CampaignRepository;

public final class SubscriptionRepositoryModule {
  public static final SubscriptionRepositoryModule instance =
          new SubscriptionRepositoryModule();

  private SubscriptionRepositoryModule() {
  }



  /**
   * Builds a new CampaignDataSource and campaign service on every call. Whether one repository is
   * reused depends on getInstance. Same as RepositoryModule.provideCampaignRepository.
   */
  public final CampaignRepository provideCampaignRepository(Context context) {
    CampaignRepository.Companion companion = CampaignRepository.Companion;
    return companion.getInstance(new CampaignDataSource(RetrofitServiceFactory.campaignService()));
  }
}
