/*
 * Shows one campaign and the list of its watches, identified by the campaign id passed in the
 * launching intent. Two independent RxJava streams, one for the campaign and one for the watches,
 * run on the io scheduler and deliver on the main thread into a single CampaignDetailAdapter, so
 * either may arrive first. Both subscriptions are held in one CompositeDisposable that is cleared
 * when the activity is destroyed.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;
import com.galtalin.video.increaseview.increasesub.data.store.CampaignRepository;
import com.galtalin.video.increaseview.increasesub.data.store.WatchRepository;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;

import java.util.List;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CampaignDetailActivity extends AppCompatActivity {
    private String campaignId;
    private RecyclerView recyclerView;
    private CampaignDetailAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_detail);
        CampaignRepository campaignRepository = RepositoryModule.instance.provideCampaignRepository(this);
        WatchRepository watchRepository = RepositoryModule.instance.provideWatchRepository(this);
        // Null when the extra is absent; the value is passed unchanged to both repository calls.
        campaignId = getIntent().getStringExtra(AppUtils.campaignPathExtra);

        recyclerView = findViewById(R.id.campaign_detail_recycler_view);
        adapter = new CampaignDetailAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Errors go to a handler that does nothing, so a failed load just leaves the adapter
        // without that part; with no error consumer RxJava would route the error to its global
        // handler instead.
        disposables.add(campaignRepository.getCampaign(campaignId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDetail, CampaignDetailActivity::ignoreDetailError));

        disposables.add(watchRepository.getWatches(campaignId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showItems, CampaignDetailActivity::ignoreListError));

        ImageView backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void showDetail(CampaignResponse campaign) throws Exception {
        if (campaign != null) {
            adapter.setCampaign(campaign);
        }
    }

    /**
     * Runs on the main thread because of observeOn, so the adapter can be updated directly.
     */
    private void showItems(List items) throws Exception {
        adapter.setViewers(items);
    }

    private static void ignoreListError(Throwable e) throws Exception {
    }

    private static void ignoreDetailError(Throwable e) throws Exception {
    }

    @Override
    protected void onDestroy() {
        // Disposes pending loads before teardown so no callback reaches the adapter after the
        // activity is gone.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the support action bar that the up press was handled.
        onBackPressed();
        return true;
    }
}
