/*
 * Shows the user's campaigns in a RecyclerView, one row per CampaignResponse. Each row can open
 * its detail screen or delete its campaign. The list comes in through setCampaigns, and
 * CampaignViewHolder.bind fills each row from it. The delete button goes through confirmDelete,
 * which asks the constructor's campaign repository to delete on an I/O thread. Back on the main
 * thread it removes the row from the same list that getItemCount reads. Tapping a row starts
 * CampaignDetailActivity with the campaign id as an extra.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.binding.ItemCampaignBinding;
import com.galtalin.video.increaseview.increasesub.data.store.CampaignRepository;
import com.galtalin.video.increaseview.increasesub.data.response.CampaignResponse;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CampaignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the confirmation AlertDialog, toasts and starting the detail activity, so it has to
     * be a context that can show a dialog, such as an Activity.
     */
    private Context context;
    private CampaignRepository campaignStore;
    /**
     * Starts empty so getItemCount returns 0 before setCampaigns is called. The delete handler
     * edits this list in place.
     */
    private List<CampaignResponse> campaigns = new ArrayList<>();

    public CampaignListAdapter(Context context, CampaignRepository campaignStore) {
        this.context = context;
        this.campaignStore = campaignStore;
    }

    /**
     * Replaces the list reference without notifying the adapter, so the rows only redraw once the
     * caller notifies. The list is later shrunk by remove, so it has to support removal.
     */
    public void setCampaigns(List<CampaignResponse> campaigns) {
        this.campaigns = campaigns;
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemCampaignBinding binding = ItemCampaignBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new CampaignViewHolder(binding);
    }

    /**
     * The cast holds because onCreateViewHolder builds no other holder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((CampaignViewHolder) holder).bind(campaigns.get(position));
    }

    private class CampaignViewHolder extends RecyclerView.ViewHolder {

        private ItemCampaignBinding binding;

        public CampaignViewHolder(ItemCampaignBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(final CampaignResponse campaign) {

            // A new formatter on each bind. It gives hour and minute, then month/day/year, in the
            // device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MM/dd/yyyy");

            String videoID = campaign.getVideoId();

            // The thumbnail address is built from the video id on the public YouTube image host.
            String imageUrl = "https://img.youtube.com/vi/" + videoID + "/0.jpg";
            ImageLoader.loadImage(PagePromotionApplication.getAppContext(), imageUrl, binding.campaignIcon);
            // Campaign times are whole seconds. Multiplying by 1000L gives the milliseconds Date
            // expects and keeps the product in long arithmetic.
            binding.createdAtText.setText(sdf.format(new Date(campaign.getCreTime() * 1000L)));
            binding.lastTimeText.setText(sdf.format(new Date(campaign.getLastTime() * 1000L)));

            // Only type "View" is counted as views; any other type reads as subscriptions.
            // Example: a limited campaign at 12 of 50 actions shows "12/50 views", and an
            // unlimited one shows "12/∞ views".
            if(campaign.getType().equals("View")){

                if(campaign.isLimitAction()) {
                    binding.statusCountText.setText(campaign.getCurAction()+"/"+ campaign.getTotalAction() + " views");
                }
                else{
                    binding.statusCountText.setText(campaign.getCurAction()+"/∞ views");
                }
            }
            else{
                if(campaign.isLimitAction()) {
                    binding.statusCountText.setText(campaign.getCurAction()+"/"+ campaign.getTotalAction() + " subscriptions");
                }
                else{
                    binding.statusCountText.setText(campaign.getCurAction()+"/∞ subscriptions");
                }

            }
            binding.statusText.setText(campaign.getStatus());
            binding.deleteCampaignImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(campaign);
                }
            });
            // Tapping anywhere on the row opens the detail screen for this campaign's id.
            binding.itemCampaign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CampaignDetailActivity.class);
                    intent.putExtra(AppUtils.campaignPathExtra, campaign.getId());
                    context.startActivity(intent);
                }
            });
        }

        /**
         * The confirmation dialog can't be dismissed by back or outside taps, so only Yes or No
         * closes it, and only Yes starts the deletion.
         */
        private void confirmDelete(final CampaignResponse campaign) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(context.getResources().getString(R.string.delete_campaign));
            dialog.setMessage("Do you want to delete this campaign");
            dialog.setCancelable(false);
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The row is removed and the success toast shown once the server has deleted
                    // the campaign. A failure keeps the row and says so.
                    campaignStore.deleteCampaign(campaign.getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::handleDeleteSuccess, this::handleDeleteError);
                }

                // Runs on the main thread. remove drops the first element equal to this campaign,
                // and notifyDataSetChanged redraws every row because the removed position isn't
                // tracked. The Integer result is not used.
                private void handleDeleteSuccess(final Integer data) throws Exception {
                    campaigns.remove(campaign);
                    CampaignListAdapter.this.notifyDataSetChanged();

                    Toast.makeText(context, "Your campaign was successfully deleted!", Toast.LENGTH_SHORT).show();
                }

                private void handleDeleteError(final Throwable error) throws Exception {
                    error.printStackTrace();
                    Toast.makeText(context, "Could not delete campaign!", Toast.LENGTH_SHORT).show();
                }
            });

            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.create().show();
        }
    }
}
