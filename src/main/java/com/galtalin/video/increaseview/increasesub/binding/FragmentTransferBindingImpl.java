/*
 * Concrete binding for fragment_transfer that maps the inflated view tree into an array, hands the
 * typed entries to the superclass fields and tracks a dirty flag. The constructor ends with
 * invalidateAll, which sets the flag and requests a rebind. executeBindings later clears the flag,
 * and hasPendingBindings then returns false until invalidateAll runs again. No variable is
 * accepted and no field is observed, so binding never writes to any view.
 */
package com.galtalin.video.increaseview.increasesub.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtalin.video.increaseview.increasesub.R;

public class FragmentTransferBindingImpl extends FragmentTransferBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. The casts in the private constructor
     * read these same slots, so the two must change together.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.groupGetPremium, 1);
        sViewsWithIds.put(R.id.btnGetPremium, 2);
        sViewsWithIds.put(R.id.groupTransfer, 3);
        sViewsWithIds.put(R.id.edCoinsTransfer, 4);
        sViewsWithIds.put(R.id.edEmailTransfer, 5);
        sViewsWithIds.put(R.id.btnTransfer, 6);
        sViewsWithIds.put(R.id.rvTransfers, 7);
    }

    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work even before invalidateAll() runs.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;

    public FragmentTransferBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 8 is the array length: slot 0 holds the root and slots 1 to 7 hold the ids above.
        // sIncludes is null because no other layout is included.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    private FragmentTransferBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The casts pick slots by id, not by order. For example, slot 2 (btnGetPremium) is passed
        // first because the superclass takes btnGetPremium first.
        super(bindingComponent, view, 0
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[6]
                , (EditText) bindings[4]
                , (EditText) bindings[5]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[3]
                , (RecyclerView) bindings[7]
        );
        // Slot 0 is the root view, and the cast fails if the layout's root is not a LinearLayout.
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the root's tag, and setRootTag then stores this binding on the view so the view
        // can be traced back to it.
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
            long dirtyFlags = this.mDirtyFlags;
            // Clearing under the same lock that invalidateAll uses is what makes
            // hasPendingBindings return false after a pass. No view is updated here.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected, so any setVariable call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed field exists, so no change ever schedules a rebind.
        return false;
    }
}
