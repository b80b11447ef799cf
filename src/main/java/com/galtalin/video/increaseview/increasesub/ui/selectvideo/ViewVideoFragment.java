/*
 * Runs a watch-to-earn screen. It fetches the day's campaign for the signed-in account, cues its
 * video in an embedded YouTube player and credits coins once a countdown tied to playback
 * finishes. onCreateView binds views and creates the timer before it starts both player
 * initialization and the first campaign fetch, so either may finish first, and both paths cue the
 * video. Player and playback listeners start and pause the shared CountdownTimer and push the
 * player back when the user seeks, and the timer's onFinish posts the watch record and fetches the
 * next campaign. Network results arrive on the main thread through RxJava and are held in one
 * CompositeDisposable that is cleared on destroy, and a successful record replaces the app-wide
 * account and the coin count shown by MainActivity.
 */
package com.galtalin.video.increaseview.increasesub.ui.selectvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.dto.UpdateCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.store.AccountRepository;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.buy.BuyCreditActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.CountdownTimer;
import com.galtalin.video.increaseview.increasesub.utils.PreferenceUtils;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ViewVideoFragment extends Fragment {
    private ProgressDialog progressDialog;
    private TextView coinRewardText;
    private TextView timeRequiredText;
    private TextView watchOtherButton;
    private TextView reportText;
    private TextView boostButton;
    private RelativeLayout mainLayout;
    private RelativeLayout limitLayout;
    /**
     * Length of the countdown created before any campaign arrives; each cued campaign then
     * replaces it through setMillisInFuture.
     */
    private int timeLimitSeconds = 60;
    private SwitchCompat autoPlaySwitch;
    private CountdownTimer countdownTimer;
    /**
     * Campaign being shown. A null fetch result keeps the previous one, and the seek handler, the
     * report action and the watch record all read it.
     */
    private CampaignResponse currentCampaign;
    /**
     * Where onSeekTo last sent the player back to; the player reports that seek to onSeekTo too.
     */
    private int seekBackMillis = -1;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private YouTubePlayer youTubePlayer;
    private YouTubePlayerSupportFragment playerFragment;
    private PlayerStateListener playerStateListener;
    private PlaybackListener playbackListener;
    private YouTubePlayer.OnInitializedListener initializedListener;
    /**
     * Set true only by a successful player init and back to false on failure. onCampaignLoaded
     * checks it together with youTubePlayer to choose between cueing now and initializing again.
     */
    boolean playerInitialized = false;

    private FragmentInteractionListener listener;
    private InterstitialAd interstitialAd;
    private AccountRepository accountRepository;

    public ViewVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_view_video, container, false);
        accountRepository = RepositoryModule.instance.provideAccountRepository(getContext());

        watchOtherButton = (TextView) root.findViewById(R.id.btn_watch_other);
        boostButton = (TextView) root.findViewById(R.id.btn_boost);
        coinRewardText = (TextView) root.findViewById(R.id.txt_coin_reward);
        timeRequiredText = (TextView) root.findViewById(R.id.txt_time_required);
        reportText = (TextView) root.findViewById(R.id.txt_report);

        mainLayout = (RelativeLayout) root.findViewById(R.id.main_layout);
        limitLayout = (RelativeLayout) root.findViewById(R.id.limit_layout);

        autoPlaySwitch = (SwitchCompat) root.findViewById(R.id.auto_play);
        // Only the stored string "ON" turns auto play on; a missing value defaults to "OFF".
        if (PreferenceUtils.loadPreference(PreferenceUtils.autoPlayKey, "OFF").equals("ON")) {
            autoPlaySwitch.setChecked(true);
        } else {
            autoPlaySwitch.setChecked(false);
        }
        // The switch state is written back on each change, and PlayerStateListener.onLoaded reads
        // the switch to decide whether a cued video starts by itself.
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (autoPlaySwitch.isChecked()) {
                    PreferenceUtils.savePreference(PreferenceUtils.autoPlayKey, "ON");
                } else {
                    PreferenceUtils.savePreference(PreferenceUtils.autoPlayKey, "OFF");
                }
            }
        });

        // Created once per view and reused by showProgress and dismissProgress.
        progressDialog = new ProgressDialog(getContext());

        watchOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadVideo(true);
            }
        });

        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), BuyCreditActivity.class));
            }
        });

        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thanks toast needs a campaign to be present, but a new campaign is fetched
                // either way, moving the user off the reported video.
                reportVideo();
                reloadVideo(false);
            }
        });

        ImageView boostImage = (ImageView) root.findViewById(R.id.img_boost);
        boostImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), BuyCreditActivity.class));
            }
        });

        // Must run before loadCampaign below, because loadCampaign cancels this timer and would
        // fail on a null field.
        createCountdownTimer();

        playerFragment = YouTubePlayerSupportFragment.newInstance();
        // The player lives in a child fragment placed in the youtube_layout container of this
        // view.
        getChildFragmentManager().beginTransaction().add(R.id.youtube_layout, playerFragment).commit();

        playerStateListener = new PlayerStateListener();
        playbackListener = new PlaybackListener();
        initializedListener = new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer youTubePlayer, boolean wasRestored) {
                // Keeps the player and attaches both listeners before cueing, so the load and
                // playback events of the first video already reach the timer logic.
                ViewVideoFragment.this.youTubePlayer = youTubePlayer;
                ViewVideoFragment.this.youTubePlayer.setPlayerStateChangeListener(playerStateListener);
                ViewVideoFragment.this.youTubePlayer.setPlaybackEventListener(playbackListener);

                playerInitialized = true;

                // A campaign that arrived before the player was ready is cued here. If none has
                // arrived yet, onCampaignLoaded cues it later.
                if (currentCampaign != null) {
                    ViewVideoFragment.this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    ViewVideoFragment.this.youTubePlayer.cueVideo(currentCampaign.getVideoId());
                    // The cast applies before % 3, so the offset is the truncated clock value
                    // modulo 3, between -2 and 2 because the int can be negative. For example,
                    // getTimeR 30 with offset 2 gives a 32 second countdown.
                    long timeRequired = currentCampaign.getTimeR() + ((int) System.currentTimeMillis() % 3);
                    if (countdownTimer == null) {
                        createCountdownTimer();
                    }
                    countdownTimer.setMillisInFuture(timeRequired * 1000);
                    coinRewardText.setText(currentCampaign.getCostPerAction() + "");
                    // The label shows getTimeR unchanged, not the offset value given to the timer.
                    timeRequiredText.setText(currentCampaign.getTimeR() + "");
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult errorReason) {
                // Leaves youTubePlayer untouched; the next onCampaignLoaded sees the flag false
                // and calls initialize again.
                playerInitialized = false;
                String errorMessage = errorReason.toString();
                if (errorMessage != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        playerFragment.initialize(AppUtils.googleApiKey, initializedListener);

        loadCampaign();

        loadInterstitialAd();

        return root;
    }

    /**
     * Replaces the field with a new timer of timeLimitSeconds that ticks each second. onTick shows
     * whole seconds left, truncated, so 4999 ms reads as 4.
     */
    private void createCountdownTimer() {
        countdownTimer = new CountdownTimer(timeLimitSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timeRequiredText.setText(String.valueOf((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Update user's account coins to server
                submitWatchRecord();

                // Load other campaign
                loadCampaign();

            }
        };
    }

    /**
     * Both the Watch other button and the report action come here, and either way it fetches a new
     * campaign.
     */
    private void reloadVideo(boolean fromCountDown) {
        loadCampaign();

        if (!fromCountDown) {
            return;
        }
    }

    /**
     * Hides the report option and cancels the running countdown so the old video cannot reach
     * onFinish during the fetch. It then clears the reward and time labels and shows the progress
     * dialog until a result or an error arrives.
     */
    private void loadCampaign() {
        if (reportText.getVisibility() == View.VISIBLE) {
            reportText.setVisibility(View.GONE);
        }

        countdownTimer.cancel();

        showProgress();

        coinRewardText.setText("");
        timeRequiredText.setText("");

        // Day key in day-month-year form with two-digit day and month, taken from the device clock
        // and default time zone, so a new calendar day asks for a new campaign.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String today = sdf.format(new Date());

        // Subscribes on the io scheduler and delivers on the main thread so the callbacks can
        // touch views. The disposable joins disposables so onDestroy can drop a pending result.
        disposables.add(RepositoryModule.instance.provideCampaignRepository(getContext())
                .getCampaignByAccountAndDay(PagePromotionApplication.accountInfo.getId(), today)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        campaignResponse -> {
                            ViewVideoFragment.this.onCampaignLoaded(campaignResponse);
                        }, throwable -> {
                            ViewVideoFragment.this.onCampaignLoadError(throwable);
                        }
                ));
    }

    private void onCampaignLoaded(CampaignResponse response) throws Exception {
        // Dismissed first so the dialog goes away on every outcome below.
        dismissProgress();

        // A null response keeps whatever campaign was already shown; only when nothing has ever
        // loaded does the screen swap to limit_layout.
        if (response != null) {
            currentCampaign = response;
        }

        if (currentCampaign == null) {
            mainLayout.setVisibility(View.GONE);
            limitLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                if (playerInitialized && youTubePlayer != null) {
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    youTubePlayer.cueVideo(currentCampaign.getVideoId());

                    int randomNumber = new Random().nextInt(5);
                    // randomNumber is 0 to 4. Below 100 it is taken off as seconds, so 60 with 3
                    // gives 57. From 100 up it is taken off as a percentage with integer division,
                    // so 250 with 3 gives 250 - 750/100 = 243.
                    long timeRequired =  currentCampaign.getTimeR() < 100L ? currentCampaign.getTimeR() - randomNumber : currentCampaign.getTimeR() - (currentCampaign.getTimeR() * randomNumber) / 100L;
                    if (countdownTimer == null) {
                        createCountdownTimer();
                    }
                    countdownTimer.setMillisInFuture(timeRequired * 1000);
                    coinRewardText.setText(currentCampaign.getCostPerAction() + "");
                    timeRequiredText.setText(currentCampaign.getTimeR() + "");
                } else {
                    // Player not ready: initialization is requested again, and its success
                    // callback cues currentCampaign, which was set above.
                    playerFragment.initialize(AppUtils.googleApiKey, initializedListener);
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from the player calls only dismisses progress again;
                // the campaign stays set and the layouts keep their state.
                dismissProgress();
            }
        }
    }

    private void onCampaignLoadError(Throwable throwable) throws Exception {
        // The throwable is neither logged nor shown, and dismissing progress leaves the screen
        // usable for a retry.
        dismissProgress();
        Toast.makeText(getContext(), "Could not load a video to watch. Tap Watch other to try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new interstitial each time the view is created. The listener shows the ad as soon
     * as it has loaded, and load errors are only logged.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getContext(), "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("ViewAds", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("ViewAds", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("ViewAds", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("ViewAds", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("ViewAds", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("ViewAds", "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }

    @Override
    public void onResume() {
        Log.d("UVideo", "ViewVideoFragment: onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("UVideo", "ViewVideoFragment: onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("UVideo", "ViewVideoFragment: onDestroy");
        // Drops pending campaign and watch-record results so their callbacks do not run against a
        // destroyed fragment. The timer is cancelled and nulled, and the playback callbacks skip a
        // null timer.
        disposables.clear();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        Log.d("UVideo", "ViewVideoFragment: onAttach");
        super.onAttach(context);
        // The host activity must implement FragmentInteractionListener; any other host makes
        // attach throw.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        Log.d("UVideo", "ViewVideoFragment: onDetach");
        super.onDetach();
        listener = null;
    }

    public interface FragmentInteractionListener {

    }

    private final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
        @Override
        public void onLoading() {
            Log.d("UVideo", "MyPlayerStateChangeListener: onLoading");
        }

        @Override
        public void onLoaded(String videoId) {
            Log.d("UVideo", "MyPlayerStateChangeListener: onLoaded");
            // The switch is read when each video finishes loading, so toggling it affects the next
            // loaded video.
            if (autoPlaySwitch.isChecked()) {
                youTubePlayer.play();
            }

        }

        @Override
        public void onAdStarted() {
            Log.d("UVideo", "MyPlayerStateChangeListener: onAdstarted");
        }

        @Override
        public void onVideoStarted() {
            reportText.setVisibility(View.GONE);
            Log.d("UVideo", "MyPlayerStateChangeListener: onVideoStarted");
        }

        @Override
        public void onVideoEnded() {
            Log.d("UVideo", "MyPlayerStateChangeListener: onVideoEnded");
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            // These two reason names do not bring up the report option. Every error, including
            // these, pauses the countdown.
            if (!reason.name().equals("PLAYER_VIEW_NOT_VISIBLE") && !reason.name().equals("UNAUTHORIZED_OVERLAY")) {
                reportText.setVisibility(View.VISIBLE);
            }
            countdownTimer.pause();
        }
    }

    private final class PlaybackListener implements YouTubePlayer.PlaybackEventListener {
        @Override
        public void onPlaying() {
            if (countdownTimer != null) {
                // start runs on every onPlaying, while onPaused, onBuffering and onError call
                // pause, so the countdown follows active playback.
                countdownTimer.start();
            }
            reportText.setVisibility(View.GONE);
            Log.d("UVideo", "MyPlaybackEventListener: onPlaying");
        }

        @Override
        public void onPaused() {
            if (countdownTimer != null) {
                countdownTimer.pause();
            }
            Log.d("UVideo", "MyPlaybackEventListener: onPaused");
        }

        @Override
        public void onStopped() {
            Log.d("UVideo", "MyPlaybackEventListener: onStopped");
        }

        @Override
        public void onBuffering(boolean isBuffering) {
            Log.d("UVideo", "MyPlaybackEventListener: onBuffering");
            // Paused whatever isBuffering says; the next onPlaying starts it again.
            if (countdownTimer != null) {
                countdownTimer.pause();
            }
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            // Skips the callback caused by the player's own seek back, matched by exact position.
            if (newPositionMillis == seekBackMillis) {
                return;
            }
            Toast.makeText(getContext(), "Seek is not allow", Toast.LENGTH_SHORT).show();
            if (currentCampaign != null) {
                long campaignTimeRequired = currentCampaign.getTimeR() * 1000L;
                long countdown = countdownTimer.getMillisUntilFinished();

                // Target is the campaign time minus the time left, which is how far the countdown
                // has run. For example, getTimeR 60 with 45000 ms left seeks to 15000 ms.
                int seekMs = (int) (campaignTimeRequired - countdown);
                seekBackMillis = seekMs;
                youTubePlayer.seekToMillis(seekMs);
            }
        }
    }

    private void reportVideo() {
        // Only shows the thanks toast when a campaign with a non-empty id exists; nothing is sent
        // anywhere.
        if (currentCampaign != null && !currentCampaign.getId().equals("")) {
            Toast.makeText(getContext(), getString(R.string.thank_for_report), Toast.LENGTH_SHORT).show();
        }
    }

    private void submitWatchRecord() {
        // A missing campaign or an empty id records nothing and gives no coins.
        if (currentCampaign != null && !currentCampaign.getId().equals("")) {
            UpdateCoinDTO dto = new UpdateCoinDTO();
            dto.setAccountId(PagePromotionApplication.accountInfo.getId());
            dto.setCampaignId(currentCampaign.getId());

            // Captured now so the success toast names the reward of this campaign even if
            // currentCampaign has changed when the reply arrives.
            final int costPerAction = currentCampaign.getCostPerAction();
            Date d = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // watchedAt is Unix seconds, and today uses the same day format as loadCampaign, so
            // both refer to the same day key.
            dto.setWatchedAt(calendar.getTimeInMillis() / 1000L);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            dto.setToday(sdf.format(d));
            Log.d("AAAAA", dto.toString());
            // Posted for the signed-in account id; the reply is the updated account handled by
            // onWatchRecorded.
            disposables.add(accountRepository.updateCoins(PagePromotionApplication.accountInfo.getId(), dto)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> ViewVideoFragment.this.onWatchRecorded(
                                    costPerAction, response),
                            throwable -> {
                                ViewVideoFragment.this.onWatchRecordError(throwable);
                            }));
        }
    }

    /**
     * Copies every field of the reply into a new Account and replaces the app-wide accountInfo and
     * isVip, so later readers see the updated balance. A null reply changes nothing and shows no
     * toast.
     */
    private void onWatchRecorded(int costPerAction, AccountResponse response) throws Exception {
        if (response != null) {
            Account accountInfo = new Account(
                    response.getId(),
                    response.getCountry(),
                    response.getCountryCode(),
                    response.getEmailAddress(),
                    response.getName(),
                    response.getGender(),
                    response.getPhoto(),
                    response.getFolder(),
                    response.getLikeCoins(),
                    response.getSubCoins(),
                    response.getViewCoins(),
                    response.getTotalCoins(),
                    response.getTotalAction(),
                    response.getTotalActionToday(),
                    response.getToday(),
                    response.getBalance(),
                    response.isVipAccount(),
                    response.getExpirationDateVip(),
                    response.getDeviceId(),
                    response.getIp(),
                    response.getDeviceBrand(),
                    response.getDeviceModel(),
                    response.isAdmin(),
                    response.isActive(),
                    response.getLastSignInAt(),
                    response.getCreatedAt()
            );
            PagePromotionApplication.accountInfo = accountInfo;
            PagePromotionApplication.isVip = accountInfo.getVipAccount();

            // totalCoins is parsed from its string form into a double for formatCount, and the
            // static label in MainActivity is then set directly.
            double totalCoins = Double.parseDouble(accountInfo.getTotalCoins().toString());
            MainActivity.coinText.setText(AppUtils.formatCount(totalCoins));
            Toast.makeText(getContext(), "You have successfully watched the video! You are get " + costPerAction + " coins.",Toast.LENGTH_LONG).show();
        }
    }



    private void onWatchRecordError(Throwable throwable) throws Exception {
        // Failure leaves accountInfo unchanged. The next campaign is still fetched, because
        // onFinish already called loadCampaign.
        throwable.printStackTrace();
        Toast.makeText(getContext(), "Your coins for this video could not be added.", Toast.LENGTH_LONG).show();
    }

    /**
     * Dismissing can throw IllegalArgumentException when the dialog's window is no longer
     * attached, for example after the activity has gone away; the exception is logged and ignored.
     */
    private void dismissProgress() {

        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 325 with RESULT_OK fetches a new campaign; other results are ignored.
        if (requestCode == 325) {
            if (resultCode == Activity.RESULT_OK) {
                loadCampaign();
            }
        }
    }
}
