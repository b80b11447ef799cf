/*
 * Holds the single WatchRepository, created by Companion.getInstance over a LogViewDataSource, and
 * offers one query that returns a campaign's view log entries as an Observable list.
 */
package com.galtalin.video.increaseview.increasesub.data.store;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.repository.LogViewDataSource;
import com.galtalin.video.increaseview.increasesub.data.response.LogViewResponse;

import java.util.List;

/**
 * Single shared wrapper over LogViewDataSource. getWatches forwards the campaign id exactly as
 * given.
 */
public final class WatchRepository {

    /**
     * volatile ensures that the unlocked first check in Companion.getInstance sees a fully built
     * repository.
     */
    private static volatile WatchRepository instance;

    public static final Companion Companion = new Companion();

    private final LogViewDataSource remoteDataSource;

    private WatchRepository(LogViewDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    //singleton pattern, make sure only one instance for the whole application
    public static WatchRepository getInstance() {
        // Returns null until the Companion has created the instance.
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The lock is the one Companion object, so creation is serialized for this class. The
         * argument matters only on the first successful call.
         */
        public WatchRepository getInstance(LogViewDataSource remoteDataSource) {
            WatchRepository watchRepository = WatchRepository.instance;
            if (watchRepository == null) {
                synchronized (this) {
                    watchRepository = WatchRepository.getInstance();
                    if (watchRepository == null) {
                        watchRepository = new WatchRepository(remoteDataSource);
                        WatchRepository.setInstance(watchRepository);
                    }
                }
            }
            return watchRepository;
        }
    }

    //Store instance here
    private static void setInstance(WatchRepository instance) {
        WatchRepository.instance = instance;
    }

    /**
     * Returns the source's Observable as is, so scheduling and error handling belong to the
     * subscriber.
     */
    public Observable<List<LogViewResponse>> getWatches(String campaignId) {
        return remoteDataSource.getLogViewsByCampaignId(campaignId);
    }

}
