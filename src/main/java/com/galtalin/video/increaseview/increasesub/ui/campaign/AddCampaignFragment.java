/*
 * Lets the user type a video link or pick a recent one, then hands the extracted video id to a
 * CreateCampaignFragment that replaces this one in the activity's container. Recent ids live in a
 * single preference string joined by '~'. The view keeps both that string and its split array, and
 * the add and clear-history handlers update them. parseVideoId turns the typed link into an id,
 * and any exception it throws becomes a wrong-link toast in the add handler.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.utils.PreferenceUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class AddCampaignFragment extends Fragment {
    public static EditText urlInput;
    private String[] recentVideos;
    private RecentVideoAdapter adapter;
    private String url="";
    private String videoListString;
    private TextView tvClearHistory;
    private GridView gridView;

    public static AddCampaignFragment newInstance(){
        return new AddCampaignFragment();
    }

    /**
     * Only takes effect if called before onCreateView, which copies the value into the input.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_campaign, container, false);
        urlInput = root.findViewById(R.id.edit_text_youtube_url);
        urlInput.setText(url);
        tvClearHistory = root.findViewById(R.id.btn_clear_history);
        // Recent video ids are stored as one '~'-separated string
        videoListString = PreferenceUtils.loadPreference(PreferenceUtils.recentVideoListKey, "");
        // An empty stored string means no history: the array stays null and the clear button is
        // hidden.
        if (videoListString.equals("")) {
            recentVideos = null;
            tvClearHistory.setVisibility(View.GONE);
        }
        else {
            tvClearHistory.setVisibility(View.VISIBLE);
            recentVideos = videoListString.split("~");
        }
        adapter = new RecentVideoAdapter(getContext(), recentVideos);
        gridView = root.findViewById(R.id.gridview_recent_video);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Bounds the position by the array the grid was built from.
                if(i< recentVideos.length) {
                    CreateCampaignFragment fragment = CreateCampaignFragment.newInstance();
                    String videoId = recentVideos[i];
                    fragment.setVideoId(videoId);
                    showFragment(fragment);
                }
            }
        });

        tvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored string, the in-memory copies and the adapter together so they
                // do not drift apart.
                PreferenceUtils.savePreference(PreferenceUtils.recentVideoListKey, "");
                videoListString = "";
                recentVideos = null;
                adapter.setIds(null);
                adapter.notifyDataSetChanged();
                tvClearHistory.setVisibility(View.GONE);
            }
        });
        RelativeLayout addButton = root.findViewById(R.id.rl_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    url = parseVideoId(urlInput.getText().toString());
                    if (url == null) {
                        Toast.makeText(getContext(), "Wrong link", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Linear scan over the history array loaded when the view was created.
                    boolean known = false;
                    if (recentVideos != null) {
                        for(String item:recentVideos) {
                            if (item.equals(url)) {
                                known = true;
                                break;
                            }
                        }
                    }
                    // A new id goes to the front. With stored "abc~def" and id "xyz", the result
                    // is "xyz~abc~def". An id already in the history is not added again.
                    if (videoListString.equals("")) {
                        videoListString = url;
                    } else if (!known) {
                        videoListString = url + "~" + videoListString;
                    }
                    // Saved before moving on, so the id stays in history even if the next step is
                    // abandoned.
                    PreferenceUtils.savePreference(PreferenceUtils.recentVideoListKey, videoListString);
                    CreateCampaignFragment fragment = CreateCampaignFragment.newInstance();
                    fragment.setVideoId(url);
                    showFragment(fragment);
                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.wrong_link), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        ImageView backButton = root.findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = YoutubeUrlFragment.newInstance();
                showFragment(fragment);
            }
        });
        return root;
    }

    public String parseVideoId(String url) throws MalformedURLException {
        if(url.contains("youtu.be")){
            String[] params = url.split("/");
            if(params.length==4) {
                // A share link may carry a query after the id: youtu.be/<id>?si=...
                return params[3].split("\\?")[0];
            }
            return null;
        }
        URL urlObj = new URL(url);
        // getQuery is null for a link with no '?'; the split below then throws and the caller's
        // catch reports a wrong link.
        String query = urlObj.getQuery();
        String[] params = query.split("&");
        String videoId = null;
        for(String param:params){
            String[] kv = param.split("=");
            if(kv[0].equals("v")){
                videoId = kv[1];
            }
        }
        return videoId;
    }

    /**
     * Uses replace so only one step fragment sits in the container; commitAllowingStateLoss lets a
     * click that comes after the activity saved its state still commit instead of throwing, at the
     * cost of the change being lost if that state is restored.
     */
    private void showFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }
}
