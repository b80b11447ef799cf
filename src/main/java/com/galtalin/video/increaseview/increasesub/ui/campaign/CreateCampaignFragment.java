/*
 * Sets up a view campaign for a chosen video. It plays the video in an embedded YouTube player and
 * lets the user pick a view count and a watch time from a picker dialog, showing the coin cost.
 * The player listeners set and clear youTubeReady, which gates the Create button. The pickers keep
 * viewCount, timeRequired and totalCost in step with their on-screen text. On Create the account
 * is fetched again and its total coins are compared with viewCount times a tenth of the seconds;
 * createCampaign then builds a Campaign, saves it and leaves the screen on success. setVideoId
 * must be called before the player finishes initializing, since that is when the video loads.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.model.Campaign;
import com.galtalin.video.increaseview.increasesub.data.store.AccountRepository;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;
import com.galtalin.video.increaseview.increasesub.utils.SubscriptionRepositoryModule;

import java.util.Calendar;
import java.util.Date;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CreateCampaignFragment extends Fragment {

    /**
     * Set when the player reports a load or starts playing, and cleared on a player error or by
     * the back button. While it is false, Create only shows a toast.
     */
    private boolean youTubeReady = false;
    /**
     * While set by createCampaign, later Create taps no longer request the account. A failed
     * creation clears it.
     */
    private boolean campaignCreating = false;
    private YouTubePlayerSupportFragment youTubeFragment;
    private YouTubePlayer youTubePlayer;
    private YouTubePlayer.OnInitializedListener initListener;
    private PlayerStateListener stateListener;
    private PlaybackEventListener playbackListener;
    private ProgressDialog progressDialog;
    private LinearLayout numberViewButton;
    private TextView numberViewText;
    private TextView timeRequiredText;
    private TextView totalCostText;
    private LinearLayout timeRequiredButton;
    private String videoId;
    private AccountRepository accountRepository;
    /**
     * viewCount, timeRequired and totalCost start at the values for position 2 on both pickers.
     * Example: 50 views for 60 seconds cost 50 × (60 / 10) = 300.
     */
    private int viewCount = 50;
    private int timeRequired = 60;
    private Dialog pickerDialog;
    private int totalCost = 300;
    /**
     * The 1-based NumberPicker positions last chosen, used to reopen each picker on the same
     * entry.
     */
    private int timeIndex = 2;
    private int viewIndex = 2;
    /**
     * Rebuilt on each createCampaign call; calendar is also reset there.
     */
    private Campaign campaignRequest = null;
    private Calendar calendar;

    private AddCampaignFragment addCampaignFragment = null;

    public static CreateCampaignFragment newInstance() {
        return new CreateCampaignFragment();
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once here and reused by every showProgress and hideProgress call.
        progressDialog = new ProgressDialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_campaign, container, false);
        // Used by the Create button to refresh the account before the coin check.
        accountRepository = RepositoryModule.instance.provideAccountRepository(getContext());

        hideKeyboard(getActivity());

        totalCostText = view.findViewById(R.id.txt_total_cost);
        // Grouped with no decimals, so 1000 would show as "1,000".
        totalCostText.setText(String.format("%,.0f", (double) totalCost));

        youTubeFragment = YouTubePlayerSupportFragment.newInstance();
        // The player fragment is added through the activity's fragment manager into the
        // youtube_layout container.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.youtube_layout, youTubeFragment).commit();

        stateListener = new PlayerStateListener();
        playbackListener = new PlaybackEventListener();

        initListener = new YouTubePlayer.OnInitializedListener()
        {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer player, boolean wasRestored) {
                // The player is kept so the back button can pause it. Both listeners are attached
                // before loadVideo so they receive that video's load and playback events, and
                // loadVideo uses the id passed to setVideoId.
                youTubePlayer = player;

                youTubePlayer.setPlayerStateChangeListener(stateListener);
                youTubePlayer.setPlaybackEventListener(playbackListener);
                youTubePlayer.loadVideo(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult errorReason) {
                // YouTube error
            }
        };

        // Initialization is asynchronous; its result arrives at initListener.
        youTubeFragment.initialize(AppUtils.googleApiKey, initListener);


        ImageView backButton = view.findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is still null until initialization succeeds. Clearing youTubeReady
                // means Create won't proceed with a paused player.
                if (youTubePlayer != null) {
                    youTubePlayer.pause();
                    youTubeReady = false;
                }
                // Swaps this screen for a new AddCampaignFragment rather than popping the back
                // stack.
                replaceFragment(AddCampaignFragment.newInstance());
            }
        });


        RelativeLayout createButton = view.findViewById(R.id.rl_create);
        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Create does nothing beyond the toast until the player has reported a load or
                // playback.
                if (!youTubeReady) {
                    Toast.makeText(getContext(), getString(R.string.video_not_playable), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!campaignCreating){
                    accountRepository.getAccount(PagePromotionApplication.accountInfo.getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::handleAccount, this::handleError);
                }
            }

            // Runs on the main thread. It copies every field of the response into a new Account
            // that replaces the app-wide accountInfo, so the coin check below uses the server's
            // current totals. A null response does nothing.
            private void handleAccount(final AccountResponse response) throws Exception {
                if (response != null) {

                    Account account = PagePromotionApplication.accountInfo = new Account(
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
                            response.getCreatedAt());
                    // isVip is refreshed from the same new account so it matches accountInfo.
                    PagePromotionApplication.isVip = PagePromotionApplication.accountInfo.getVipAccount();

                    // The check reads the viewCount field (its on-screen text is grouped, "1,000")
                    // and the time text. Example: 50 views and "60" seconds give 6 units, so 300
                    // coins are needed.
                    int unitCount = (int) (Long.parseLong(timeRequiredText.getText().toString())/10);

                    // The cast makes the product long before the comparison. Only a smaller total
                    // is refused: with a 300-coin cost, 299 coins is refused and 300 passes.
                    if (account.getTotalCoins() < (long) viewCount * unitCount) {
                        Toast.makeText(getContext(), "Your account does not have enough credit to create a campaign!", Toast.LENGTH_LONG).show();
                    }
                    else {
                        createCampaign();
                    }
                }
            }

            // An account fetch failure is told like a failed creation.
            private void handleError(Throwable error) throws Exception {
                Toast.makeText(getContext(), "Could not create campaign!", Toast.LENGTH_SHORT).show();
            }
        });

        // Shows the progress dialog, and a Handler on the main looper hides it after 2000 ms,
        // whatever the player's state.
        showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, 2000);

        // A single picker dialog is created here and reused by both pickers. showPicker re-labels
        // it and resets its button listeners each time.
        pickerDialog = new Dialog(getContext());
        pickerDialog.setContentView(R.layout.dialog_picker_layout);

        numberViewText = view.findViewById(R.id.txt_number_view);
        timeRequiredText = view.findViewById(R.id.txt_time_required);

        // Both texts start from the field values. timeRequiredText has to stay a plain number
        // because the coin check and createCampaign parse it with Long.parseLong; its largest
        // value, 600, has no grouping separator.
        numberViewText.setText(String.format("%,.0f", (double) viewCount));
        timeRequiredText.setText(String.format("%,.0f", (double) timeRequired));

        numberViewButton = view.findViewById(R.id.btn_number_view);
        timeRequiredButton = view.findViewById(R.id.btn_time_required);

        numberViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects the view-count picker; any other value selects the time picker.
                showPicker(1);
            }
        });
        timeRequiredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(2);
            }
        });


        return view;
    }

    /**
     * Static, so it works with any activity. When nothing has focus, a fresh View stands in so
     * getWindowToken has an object to be called on.
     */
    public static void hideKeyboard(Activity activity){
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // check if no view has focus
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null)
            currentFocusedView = new View(activity);

        inputManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(), 0);
    }

    private void createCampaign() {

        campaignCreating = true;
        showProgress();

        if (PagePromotionApplication.accountInfo == null) {
            Toast.makeText(getContext(), R.string.user_logged_out_error, Toast.LENGTH_SHORT).show();
            return;
        }

        campaignRequest = new Campaign();
        calendar = Calendar.getInstance();

        // The title comes from YoutubeUrlFragment's view; the video id is the one this screen plays.
        String videoTitle = YoutubeUrlFragment.videoTitleText.getText().toString();
        String userId = PagePromotionApplication.accountInfo.getId();
        String timeRequired = timeRequiredText.getText().toString();
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // The division truncates. Example: "90" seconds gives timeLong 90 and a cost per action of
        // 9, while "45" gives 4.
        long timeLong = Long.parseLong(timeRequired);
        int coinCampaign = (int) (timeLong/10);

        campaignRequest.setOwnId(userId);
        campaignRequest.setTitle(videoTitle);
        campaignRequest.setVideoId(videoId);
        // Always a view campaign, which CampaignListAdapter displays as views.
        campaignRequest.setType("View");
        campaignRequest.setTimeR(timeLong);
        campaignRequest.setCostPerAction(coinCampaign);
        // The total number of actions is the picked view count.
        campaignRequest.setTotalAction((long) viewCount);
        // Creation and last-update times are the same current instant in whole seconds, the unit
        // CampaignListAdapter multiplies back by 1000.
        campaignRequest.setCreTime(cal.getTimeInMillis() / 1000);
        campaignRequest.setLastTime(cal.getTimeInMillis() / 1000);

        // Saved through the subscription module's campaign repository on an I/O thread; both the
        // result and any error come back on the main thread.
        SubscriptionRepositoryModule.instance.provideCampaignRepository(getContext())
                .saveCampaign(campaignRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCampaignCreated, this::onCampaignCreateError);
    }



    /**
     * campaignCreating stays set here, so no second campaign can start before the screen closes.
     */
    private void onCampaignCreated(CampaignResponse response) throws Exception {

        Toast.makeText(getActivity(), "Your campaign was successfully created!", Toast.LENGTH_SHORT).show();
        // Leaves the screen once the server accepts the campaign, closing the progress dialog.
        hideProgress();
        getActivity().onBackPressed();
    }

    private void onCampaignCreateError(Throwable error) throws Exception {

        // On failure the screen stays, and Create can be tapped again.
        campaignCreating = false;
        hideProgress();
        Toast.makeText(getActivity(), "Could not create campaign!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both pickers use positions 1 to 20, with the 20 displayed strings shown in place of the
     * numbers. The Select handler maps the chosen position back to a value.
     */
    private void showPicker(final int pickerType) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the window's current attributes and widens them to full width; they are applied
        // after show().
        params.copyFrom(pickerDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        pickerDialog.show();
        pickerDialog.getWindow().setAttributes(params);
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtPickerTitle = pickerDialog.findViewById(R.id.txtPickerTitle);
        TextView txtPickerDetail = pickerDialog.findViewById(R.id.txtPickerDetail);
        final NumberPicker numberPicker = pickerDialog.findViewById(R.id.number_picker);

        Button btnCancel = pickerDialog.findViewById(R.id.btnCancel);
        Button btnSelect = pickerDialog.findViewById(R.id.btnSelect);

        if (pickerType == 1) {
            txtPickerTitle.setText(getString(R.string.number_of_view));
            txtPickerDetail.setText(getString(R.string.number_of_view_detail));

            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(20);
            // Reopens at the last chosen position; position 2 shows "50".
            numberPicker.setValue(viewIndex);
            String[] valArray = new String[]{"10", "50", "100", "150", "200", "250", "300", "350", "400", "450",
                    "500", "550", "600", "650", "700", "750","800","850", "900", "1000"};
            numberPicker.setDisplayedValues(valArray);
        } else {
            txtPickerTitle.setText(getString(R.string.time_required));
            txtPickerDetail.setText(getString(R.string.time_required_detail));

            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(20);
            numberPicker.setValue(timeIndex);
            String[] valArray = new String[]{"45", "60", "90", "120", "150", "180", "210", "240", "270", "300", "330",
                    "360", "390", "420", "450", "480", "510", "540", "570", "600"};
            numberPicker.setDisplayedValues(valArray);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerType == 1) {

                    viewIndex = numberPicker.getValue();
                    int numberPickerValue= numberPicker.getValue();
                    // Position 1 is 10 views and position 20 is 1000. Positions 2 to 19 map to
                    // (position − 1) × 50, so 3 gives 100 and 19 gives 900, matching the displayed
                    // list.
                    if(numberPickerValue==1){
                        viewCount=10;
                    }
                    else if(numberPickerValue==20){
                        viewCount=1000;
                    }
                    else {
                        viewCount = (numberPicker.getValue()-1)*50;
                    }
                    numberViewText.setText(String.format("%,.0f", (double) viewCount));


                    // The cost is views times whole tens of seconds. Example: 200 views at 45
                    // seconds gives 200 × 4 = 800, because 45 / 10 truncates to 4.
                    int unitCount = timeRequired / 10;

                    totalCost = viewCount*unitCount;
                    totalCostText.setText(String.format("%,.0f", (double) totalCost));

                } else {
                    timeIndex = numberPicker.getValue();
                    // Position 1 is 45 seconds; the others are position × 30, so 2 gives 60 and 20
                    // gives 600, matching the displayed list.
                    if(numberPicker.getValue()==1){
                        timeRequired = 45;
                    }
                    else {
                        timeRequired = numberPicker.getValue() * 30;
                    }
                    timeRequiredText.setText(String.format("%,.0f", (double) timeRequired));

                    int unitCount = timeRequired / 10;

                    totalCost = viewCount*unitCount;

                    totalCostText.setText(String.format("%,.0f", (double) totalCost));
                }
                pickerDialog.dismiss();
            }
        });
    }

    private void showProgress() {
        progressDialog.show();
    }

    /**
     * If dismiss throws IllegalArgumentException, it is printed instead of crashing the callback
     * that hides the dialog.
     */
    private void hideProgress() {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * commitAllowingStateLoss lets the replace run even after the activity has saved its state,
     * though that transaction is then not restored.
     */
    private void replaceFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Only onLoaded and onError change state, setting and clearing youTubeReady; the other
     * callbacks just log.
     */
    private final class PlayerStateListener implements
            YouTubePlayer.PlayerStateChangeListener {

        PlayerStateListener() {
        }

        @Override
        public void onLoading() {
            Log.d("UVideo", "MyPlayerStateChangeListener: " + "onLoading");
        }

        @Override
        public void onLoaded(String videoId) {
            Log.d("UVideo", "MyPlayerStateChangeListener: " + "onLoaded");

            youTubeReady = true;
        }

        @Override
        public void onAdStarted() {
            Log.d("UVideo", "MyPlayerStateChangeListener: " + "onAdstarted");
        }

        @Override
        public void onVideoStarted() {
            Log.d("UVideo", "MyPlayerStateChangeListener: " + "onVideoStarted");
        }

        @Override
        public void onVideoEnded() {
            Log.d("UVideo", "MyPlayerStateChangeListener: " + "onVideoEnded");
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            youTubeReady = false;
        }
    }

    /**
     * onPlaying also sets youTubeReady, so playback counts as ready just as a completed load does.
     */
    private final class PlaybackEventListener implements
            YouTubePlayer.PlaybackEventListener {

        PlaybackEventListener() {
        }

        @Override
        public void onPlaying() {
            youTubeReady = true;
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
            Log.d("UVideo", "MyPlaybackEventListener: " + "onStopped");
        }

        @Override
        public void onBuffering(boolean isBuffering) {

        }

        @Override
        public void onSeekTo(int newPositionMillis) {

        }
    }
}
