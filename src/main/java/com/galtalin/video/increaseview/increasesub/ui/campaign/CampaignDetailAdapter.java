/*
 * Feeds a RecyclerView with one campaign summary row followed by one row per viewer log entry.
 * Position 0 is always the header, built from the CampaignResponse given to setCampaign, and
 * positions 1 onward map to the list given to setViewers, shifted by one. Both setters replace
 * their data and trigger a full refresh, so they can be called in either order. Until setCampaign
 * runs, the header is inflated but its views are left as they are. Timestamps from both responses
 * are in seconds and are turned into milliseconds before formatting.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;
import com.galtalin.video.increaseview.increasesub.data.response.LogViewResponse;
import com.galtalin.video.increaseview.increasesub.utils.ImageLoader;
import com.galtalin.video.increaseview.increasesub.utils.ServerClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * View type 0 is the header and type 1 a viewer row, matching the two layouts chosen in
 * onCreateViewHolder.
 */
public class CampaignDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private CampaignResponse campaign;
    /**
     * Starts empty so getItemCount returns 1 before data arrives. setViewers may later set it to
     * null, which the header and getItemCount check for. The viewer-row branch is only reached
     * when the list has entries.
     */
    private List<LogViewResponse> viewers = new ArrayList<>();

    /**
     * Shared by the header dates and by viewer rows older than a day. Writes hour:minute then
     * month/day/year in the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.campaign_detail_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.campaign_detail_user_item, parent, false);
            return new UserViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every later position is a viewer row.
        return position == 0 ? 0 : 1;
    }

    public CampaignDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // With no campaign yet, the header's views keep whatever they already show.
            if (campaign != null) {
                String videoId = campaign.getVideoId();
                // The thumbnail address is built by inserting the video id into a fixed image-host
                // path.
                String url = "https://img.youtube.com/vi/" + videoId + "/0.jpg";
                ImageLoader.loadImage(context, url, headerViewHolder.thumbView);
                // An empty title hides the view so the layout collapses around it; getTitle must
                // not return null here.
                if (campaign.getTitle().isEmpty()) {
                    headerViewHolder.titleView.setVisibility(View.GONE);
                } else {
                    headerViewHolder.titleView.setVisibility(View.VISIBLE);
                    headerViewHolder.titleView.setText(campaign.getTitle());

                }
                // The L suffix makes the seconds-to-milliseconds product a long before the Date is
                // built.
                headerViewHolder.createdView.setText(dateFormat.format(new Date(campaign.getCreTime() * 1000L)));

                headerViewHolder.campaignStatusView.setText(campaign.getStatus());
                headerViewHolder.finishTimeView.setText(dateFormat.format(new Date(campaign.getLastTime() * 1000L)));

                // Counts of 0 or 1 take singular unit words, higher counts plural. Limited
                // campaigns show current/total, unlimited ones use ∞ as the total. For example, a
                // View campaign at 1 of 50 shows "1/50 view", and an unlimited one at 7 shows "7/∞
                // views". Any type other than the exact string View is worded as subscriptions.
                if (campaign.getCurAction() <= 1) {
                    if (campaign.getType().equals("View")) {
                        if (campaign.isLimitAction()) {
                            headerViewHolder.statusView.setText(campaign.getCurAction() + "/" + campaign.getTotalAction() + " view");
                        } else {
                            headerViewHolder.statusView.setText(campaign.getCurAction() + "/∞ view");
                        }
                     }else {
                        if (campaign.isLimitAction()) {
                            headerViewHolder.statusView.setText(campaign.getCurAction() + "/" + campaign.getTotalAction() + " subscription");
                        } else {
                            headerViewHolder.statusView.setText(campaign.getCurAction() + "/∞ subscription");
                        }

                    }
                } else {
                    if (campaign.getType().equals("View")) {
                        if (campaign.isLimitAction()) {
                            headerViewHolder.statusView.setText(campaign.getCurAction() + "/" + campaign.getTotalAction() + " views");
                        } else {
                            headerViewHolder.statusView.setText(campaign.getCurAction() + "/∞ views");
                        }

                    } else {
                        if (campaign.isLimitAction()) {
                            headerViewHolder.statusView.setText(campaign.getCurAction() + "/" + campaign.getTotalAction() + " subscriptions");
                        } else {
                            headerViewHolder.statusView.setText(campaign.getCurAction() + "/∞ subscriptions");
                        }

                    }
                }

                // With exactly 100 viewers the heading uses the limitation strings. A null list or
                // any other size gets the plain heading, chosen by campaign type.
                if(viewers ==null) {
                    if (campaign.getType().equals("View")) {
                        headerViewHolder.peopleTitleView.setText(context.getString(R.string.people_viewed));
                    } else {
                        headerViewHolder.peopleTitleView.setText(context.getString(R.string.people_subscriber));
                    }
                } else {
                    if (viewers.size() == 100) {
                        if (campaign.getType().equals("View")) {
                            headerViewHolder.peopleTitleView.setText(context.getString(R.string.people_viewed_limitation));
                        } else {
                            headerViewHolder.peopleTitleView.setText(context.getString(R.string.people_subscriber_limitation));
                        }
                    } else {
                        if (campaign.getType().equals("View")) {
                            headerViewHolder.peopleTitleView.setText(context.getString(R.string.people_viewed));
                        } else {
                            headerViewHolder.peopleTitleView.setText(context.getString(R.string.people_subscriber));
                        }
                    }
                }

                if (campaign.isLimitAction()) {
                    // Multiplying by 100L keeps the product in long before the division in double.
                    // For example, 37 of 120 gives 3700/120 = 30.83, which rounds to 31.
                    double percent = Math.round((double) (campaign.getCurAction() * 100L) / campaign.getTotalAction());
                    headerViewHolder.progressBar.setProgress((int) percent);

                } else {
                    // Unlimited campaigns have no total to measure against, so the bar stays
                    // empty.
                    headerViewHolder.progressBar.setProgress(0);
                }

                // Shows the done icon once the current count reaches or passes the total, whether
                // or not the campaign is limited.
                if (campaign.getCurAction() >= campaign.getTotalAction()) {
                    headerViewHolder.statusIconView.setImageResource(R.drawable.ic_done);
                } else {
                    headerViewHolder.statusIconView.setImageResource(R.drawable.ic_in_progress);
                }



            }
        } else {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // Subtracts one because the header occupies position 0.
            LogViewResponse viewer = viewers.get(position - 1);
            long timeStamp = viewer.getTime() * 1000L;
            // Age is measured against ServerClock rather than the device clock, in whole seconds
            // truncated toward zero.
            long seconds = (ServerClock.getInstance().getCurrentDate().getTime() - timeStamp) / 1000L;
            // Under a minute shows seconds, under an hour minutes, and under a day hours, each
            // truncated. For example, 7500 seconds gives 2 hours. A day or older shows the
            // absolute formatted time instead.
            if (seconds < 60) {
                userViewHolder.timeView.setText(String.format(context.getString(R.string.seconds_ago), seconds));
            }else if (seconds < 3600) {
                userViewHolder.timeView.setText(String.format(context.getString(R.string.minutes_ago), seconds / 60L));
            }else if (seconds < 3600 * 24) {
                userViewHolder.timeView.setText(String.format(context.getString(R.string.hours_ago), seconds / 3600L));
            } else {
                userViewHolder.timeView.setText(dateFormat.format(new Date(timeStamp)));
            }


            userViewHolder.nameView.setText(viewer.getViewerName());
            ImageLoader.loadImage(context, viewer.getViewerPhoto(), userViewHolder.avatarView);
        }
    }

    @Override
    public int getItemCount() {
        // Always reserves one row for the header, even when there are no viewers.
        if (viewers == null) {
            return 1;
        } else {
            return viewers.size() + 1;
        }
    }

    public void setCampaign(CampaignResponse campaign) {
        this.campaign = campaign;
        // A full refresh rebinds the header, which is the only row that reads the campaign.
        notifyDataSetChanged();
    }

    public void setViewers(List<LogViewResponse> viewers) {
        this.viewers = viewers;
        // A full refresh is needed because the header's people heading depends on the viewer count
        // as well as the rows.
        notifyDataSetChanged();
    }

    /**
     * Looks up the header's child views once per inflated header so rebinding skips findViewById.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, createdView, campaignStatusView, finishTimeView, statusView;
        private ProgressBar progressBar;
        private ImageView statusIconView, thumbView;
        private TextView peopleTitleView;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.txtVideoTitle);
            thumbView = (ImageView) itemView.findViewById(R.id.imgVideoThumb);
            createdView = (TextView)itemView.findViewById(R.id.create_timestamp);
            campaignStatusView =(TextView) itemView.findViewById(R.id.finished_time_textview);
            finishTimeView = (TextView)itemView.findViewById(R.id.finish_timestamp);
            peopleTitleView = (TextView) itemView.findViewById(R.id.txt_people_viewed_title);
            statusView = (TextView)itemView.findViewById(R.id.txtStatusProgress);
            progressBar= (ProgressBar)itemView.findViewById(R.id.campaign_progress);
            statusIconView= (ImageView) itemView.findViewById(R.id.imageViewStatus);
        }
    }

    /**
     * Caches a viewer row's name, time and avatar views for reuse when the row is recycled.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, timeView;
        private ImageView avatarView;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.txtUserName);
            timeView = (TextView)itemView.findViewById(R.id.txtUserTimeStamp);
            avatarView = (ImageView)itemView.findViewById(R.id.author_icon);
        }
    }
}
