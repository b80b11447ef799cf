/*
 * Concrete binding for item_transfer that maps the view tree into slots and hands five typed views
 * to the superclass. A dirty flag is set by invalidateAll, which the constructor calls, and
 * cleared by executeBindings. hasPendingBindings reports whether the flag is non-zero. No
 * variables or observed fields exist, so binding writes no view.
 */
package com.galtalin.video.increaseview.increasesub.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalin.video.increaseview.increasesub.R;

public class ItemTransferBindingImpl extends ItemTransferBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view id a slot index that the constructor casts rely on, so the two must be
     * changed together.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.itemCampaign, 1);
        sViewsWithIds.put(R.id.orderCreatedAt, 2);
        sViewsWithIds.put(R.id.orderStatus, 3);
        sViewsWithIds.put(R.id.coinsTransfer, 4);
        sViewsWithIds.put(R.id.amountReceived, 5);
    }

    /**
     * All bits are set at first, so hasPendingBindings() reports pending work before invalidateAll() runs.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;

    public ItemTransferBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 6 slots: slot 0 for the root and slots 1 to 5 for the ids above. There are no included
        // layouts.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private ItemTransferBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order: slot 5 (amountReceived)
        // comes first and slot 1 (itemCampaign) comes third.
        super(bindingComponent, view, 0
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        // The cast throws if the root of item_transfer is not a LinearLayout.
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the root's tag, and setRootTag then associates this binding with the view.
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
            // The reset happens under the lock shared with invalidateAll, so hasPendingBindings
            // sees either the dirty value or zero.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is rejected, since no variable exists.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
