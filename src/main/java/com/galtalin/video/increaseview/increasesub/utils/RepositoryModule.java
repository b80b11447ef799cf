/*
 * Single shared instance that supplies the app's four repositories, each wrapping a data source
 * built on a Retrofit service from RetrofitServiceFactory. Every provide call builds a new data
 * source and service, then passes them to the repository companion's getInstance, which decides
 * whether an existing repository is reused. None of the four methods uses its Context parameter.
 */
package com.galtalin.video.increaseview.increasesub.utils;

import android.content.Context;

import com.galtalin.video.increaseview.increasesub.data.remote.RetrofitServiceFactory;
import com.galtalin.video.increaseview.increasesub.data.repository.AccountDataSource;
import com.galtalin.video.increaseview.increasesub.data.repository.CampaignDataSource;
import com.galtalin.video.increaseview.increasesub.data.repository.LogViewDataSource;
import com.galtalin.video.increaseview.increasesub.data.repository.OrderDataSource;
import com.galtalin.video.increaseview.increasesub.data.store.AccountRepository;
import com.galtalin.video.increaseview.increasesub.data.store.CampaignRepository;
import com.galtalin.video.increaseview.increasesub.data.store.OrderRepository;
import com.galtalin.video.increaseview.increasesub.data.store.WatchRepository;

public final class RepositoryModule {
  /**
   * Created eagerly when the class loads; the private constructor means this is the only instance.
   */
  public static final RepositoryModule instance =
          new RepositoryModule();

  private RepositoryModule() {
  }


  public final AccountRepository provideAccountRepository(Context context) {
    AccountRepository.Companion companion = AccountRepository.Companion;
    // The data source and service are built on every call, before getInstance runs.
    return companion.getInstance(new AccountDataSource(RetrofitServiceFactory.accountService()));
  }

  public final CampaignRepository provideCampaignRepository(Context context) {
    CampaignRepository.Companion companion = CampaignRepository.Companion;
    return companion.getInstance(new CampaignDataSource(RetrofitServiceFactory.campaignService()));
  }

  /**
   * Returns the WatchRepository backed by the log view service.
   */
  public final WatchRepository provideWatchRepository(Context context) {
    WatchRepository.Companion companion = WatchRepository.Companion;
    return companion.getInstance(new LogViewDataSource(RetrofitServiceFactory.logViewService()));
  }

  public final OrderRepository provideOrderRepository(Context context) {
    OrderRepository.Companion companion = OrderRepository.Companion;
    return companion.getInstance(new OrderDataSource(RetrofitServiceFactory.orderService()));
  }
}
