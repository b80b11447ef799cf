/*
 * Shows a growing list of VideoItem rows in a RecyclerView, each with a Glide-loaded thumbnail.
 * Taps are reported to an optional listener along with the video's id and title. addVideos appends
 * rows and notifies only the inserted range, while clear empties the list with a full refresh.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtalin.video.increaseview.increasesub.R;
import com.videos.data.api.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class YoutubeVideoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * addVideos copies entries into this list, so later changes to the caller's list do not show
     * here.
     */
    private List<VideoItem> videos = new ArrayList<>();
    private OnVideoClickListener listener;
    public interface  OnVideoClickListener{
        void onItemClick(String videoId, String title);
    }

    public YoutubeVideoAdapter(Context context, OnVideoClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clear() {
        videos.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube, parent, false);
        return new VideoViewHolder(v);
    }

    /**
     * Both text views show the video id; the title only travels with the click. Each bind replaces
     * the row's click listener with one that captures this position's item. The listener field is
     * checked at click time, so with a null listener a tap does nothing.
     */
    public void bindVideo(final VideoViewHolder holder, int position) {
        final VideoItem video = videos.get(position);
        Glide.with(context).load(video.getThumbnailUrl()).into(holder.thumbView);
        holder.titleView.setText(video.getVideoId());
        holder.detailView.setText(video.getVideoId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(video.getVideoId(), video.getTitle());
            }
        });
    }


    public void addVideos(List<VideoItem> videos) {
        this.videos.addAll(videos);
        // The insert starts where the old list ended. With 20 rows already present and 10 added,
        // the size becomes 30 and the notified range is positions 20 through 29.
        notifyItemRangeInserted(this.videos.size() - videos.size(), videos.size());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, detailView;
        ImageView thumbView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tvNameVideo);
            detailView = (TextView)itemView.findViewById(R.id.tvDetail);
            thumbView = (ImageView)itemView.findViewById(R.id.imageVideo);

        }
    }


}
