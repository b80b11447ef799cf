/*
 * Exposes the views of the item_campaign layout and static methods that inflate it. A caller
 * inflates the layout and then uses public final fields for three ImageViews, a LinearLayout, a
 * RelativeLayout and four TextViews. Each field is assigned once in the constructor. The subclass
 * locates the views and supplies them, so this class holds no lookup logic.
 */
package com.galtalin.video.increaseview.increasesub.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalin.video.increaseview.increasesub.R;

public abstract class ItemCampaignBinding extends ViewDataBinding {
    /**
     * Several field names differ from their view ids. The subclass fills campaignIcon from
     * R.id.campaign_icon, playHomeImage from R.id.img_play_home and createdAtText from
     * R.id.txt_created_at.
     */
    public final ImageView campaignIcon;
    public final ImageView deleteCampaignImage;
    public final ImageView playHomeImage;
    public final LinearLayout itemCampaign;
    public final RelativeLayout rlItemHome;
    public final TextView createdAtText;
    public final TextView lastTimeText;
    public final TextView statusText;
    public final TextView statusCountText;

    /**
     * Parameter order decides which view lands in which field, so it must match the order of the
     * casts in the subclass.
     */
    protected ItemCampaignBinding(DataBindingComponent bindingComponent, View mainView,
                                  int localFieldCount,
                                  ImageView campaignIcon,
                                  ImageView deleteCampaignImage,
                                  ImageView playHomeImage,
                                  LinearLayout itemCampaign,
                                  RelativeLayout rlItemHome,
                                  TextView createdAtText,
                                  TextView lastTimeText,
                                  TextView statusText,
                                  TextView statusCountText) {
        // localFieldCount is passed straight to the superclass. The generated subclass always passes
        // 0.
        super(bindingComponent, mainView, localFieldCount);
        this.campaignIcon = campaignIcon;
        this.deleteCampaignImage = deleteCampaignImage;
        this.playHomeImage = playHomeImage;
        this.itemCampaign = itemCampaign;
        this.rlItemHome = rlItemHome;
        this.createdAtText = createdAtText;
        this.lastTimeText = lastTimeText;
        this.statusText = statusText;
        this.statusCountText = statusCountText;
    }

    /**
     * Passes DataBindingUtil's default component on to the four-argument overload.
     */
    public static ItemCampaignBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemCampaignBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot,
                                              DataBindingComponent bindingComponent) {
        // The cast expects DataBindingUtil to return the binding type registered for
        // R.layout.item_campaign, and throws ClassCastException otherwise. When attachToRoot is
        // true, the inflated root is added to viewGroup, as with LayoutInflater.
        return (ItemCampaignBinding) DataBindingUtil.inflate(layoutInflater, R.layout.item_campaign, viewGroup, attachToRoot, bindingComponent);
    }
}
