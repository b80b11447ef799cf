/*
 * Concrete binding for item_campaign that turns the inflated view tree into a slot array, passes
 * typed slots to the superclass and keeps a dirty flag. The constructor calls invalidateAll, which
 * marks the binding dirty and requests a rebind. executeBindings then resets the flag, and
 * hasPendingBindings stays false until the next invalidateAll. setVariable and onFieldChange
 * accept nothing, so a binding pass writes no view.
 */
package com.galtalin.video.increaseview.increasesub.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalin.video.increaseview.increasesub.R;

public class ItemCampaignBindingImpl extends ItemCampaignBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to a slot index. The constructor casts read the same indexes, so an id
     * added here also needs a matching cast.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.itemCampaign, 1);
        sViewsWithIds.put(R.id.rl_item_home, 2);
        sViewsWithIds.put(R.id.campaign_icon, 3);
        sViewsWithIds.put(R.id.img_play_home, 4);
        sViewsWithIds.put(R.id.txt_created_at, 5);
        sViewsWithIds.put(R.id.txt_status, 6);
        sViewsWithIds.put(R.id.txt_status_count, 7);
        sViewsWithIds.put(R.id.txt_last_time, 8);
        sViewsWithIds.put(R.id.img_delete_campaign, 9);
    }

    /**
     * All bits are set at first, so hasPendingBindings() reports pending work before invalidateAll() runs.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;

    public ItemCampaignBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 10 is the slot count: slot 0 for the root and slots 1 to 9 for the nine ids above. No
        // included layouts exist, so sIncludes is null.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private ItemCampaignBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are chosen to follow the superclass parameter order. For example, slot 3
        // (campaign_icon) becomes campaignIcon and slot 9 (img_delete_campaign) becomes
        // deleteCampaignImage.
        super(bindingComponent, view, 0
                , (ImageView) bindings[3]
                , (ImageView) bindings[9]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[1]
                , (RelativeLayout) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
        );
        // Slot 0 is the layout root, and the cast throws if that root is not a LinearLayout.
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the root's tag, and setRootTag then records this binding on the view.
        this.mRoot.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then calls requestRebind() outside it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting under the lock shared with invalidateAll and hasPendingBindings keeps the
            // three views of the flag consistent. No view is written.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, since no variable is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never asks for a rebind.
        return false;
    }
}
