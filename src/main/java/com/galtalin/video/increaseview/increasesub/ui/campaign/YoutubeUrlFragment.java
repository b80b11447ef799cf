/*
 * Lets the user pick a YouTube video from a searchable list. The search box runs
 * RecentCampaignsTask searches whose results fill a YoutubeVideoAdapter list. Tapping a video
 * stores its id, a youtu.be link and its title. The title goes into the static videoTitleText,
 * which CreateCampaignFragment reads when it saves a campaign. The Next button hands the selection
 * to a new AddCampaignFragment. The views are found in onViewCreated, where a first search runs
 * before any typing.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.decoration.SpacingItemDecoration;
import com.videos.data.api.VideoItem;

import java.util.List;

public class YoutubeUrlFragment extends Fragment implements YoutubeVideoAdapter.OnVideoClickListener {
    RecyclerView recyclerVideo;
    private EditText searchEdit;
    private RecentCampaignsTask searchTask;
    private RecentCampaignsTask.OnLoadedListener searchCallback;
    YoutubeVideoAdapter videoAdapter;
    /**
     * Null until a video is tapped, as is selectedVideoId.
     */
    private String videoUrl;
    /**
     * Static so CreateCampaignFragment can read the chosen title. It points at this fragment's
     * most recently created view.
     */
    public static TextView videoTitleText;
    String selectedVideoId;

    public static YoutubeUrlFragment newInstance() {
        return new YoutubeUrlFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_url, container, false);

        RelativeLayout createButton = view.findViewById(R.id.rl_next);
        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddCampaignFragment fragment = AddCampaignFragment.newInstance();
                // AddCampaignFragment receives the id and then the youtu.be link; both are null if
                // no video was tapped.
                fragment.setUrl(selectedVideoId);
                fragment.setUrl(videoUrl);
                replaceFragment(fragment);
            }
        });

        ImageView backButton = view.findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerVideo = view.findViewById(R.id.recyclerVideo);
        searchEdit = view.findViewById(R.id.edt_search);
        videoTitleText = view.findViewById(R.id.edt_video_id);

        searchCallback = new RecentCampaignsTask.OnLoadedListener() {
            @Override
            public void onLoaded(final List<VideoItem> loadedVideos) {

                // The task reports from a background thread. Adapter changes must run on the UI
                // thread, unless the screen was left before the search finished.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes each result set replace the list instead of adding
                        // to it.
                        videoAdapter.clear();
                        videoAdapter.addVideos(loadedVideos);
                    }
                });
            }
        };

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts its own search on the shared pool and cancels the one before,
                // so an earlier search finishing last can't fill the list.
                if (searchTask != null) {
                    searchTask.cancel(false);
                }
                // An empty box still runs a search, with an empty query.
                if (searchEdit.getText().toString().equals("")) {
                    searchTask = new RecentCampaignsTask("", searchCallback);
                } else {
                    searchTask = new RecentCampaignsTask(searchEdit.getText().toString(), searchCallback);
                }
                searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });

        videoAdapter = new YoutubeVideoAdapter(getContext(), this);
        recyclerVideo.addItemDecoration(new SpacingItemDecoration(20, 20, 0, 0));
        recyclerVideo.setAdapter(videoAdapter);

        // Fills the list once with a fixed query so results show before any typing. The watcher
        // cancels this task on the first edit.
        searchTask = new RecentCampaignsTask("Solar", searchCallback);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * commitAllowingStateLoss lets the replace run even after the activity has saved its state.
     */
    private void replaceFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onItemClick(String videoId, String title) {

        // AddCampaignFragment parses the id back out of this link.
        videoUrl= "https://youtu.be/" + videoId;
        selectedVideoId = videoId;
        videoTitleText.setText(title);
        // Echoes the chosen title back as a toast.
        Toast.makeText(getContext(), videoTitleText.getText(), Toast.LENGTH_SHORT).show();

    }
}
