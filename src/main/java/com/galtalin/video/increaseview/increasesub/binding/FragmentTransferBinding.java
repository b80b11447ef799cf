/*
 * Exposes the views of the fragment_transfer layout and the static entry points that inflate it. A
 * caller gets an instance from inflate and then reaches two RelativeLayouts, two EditTexts, two
 * LinearLayouts and the RecyclerView through public final fields. Each field is set once in the
 * constructor and never reassigned. The subclass finds the views and passes them in, so this class
 * only stores and exposes them.
 */
package com.galtalin.video.increaseview.increasesub.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtalin.video.increaseview.increasesub.R;

/**
 * Abstract, so instances come only from a subclass, either through inflate or by direct
 * construction.
 */
public abstract class FragmentTransferBinding extends ViewDataBinding {
    public final RelativeLayout btnGetPremium;
    public final RelativeLayout btnTransfer;
    public final EditText edCoinsTransfer;
    public final EditText edEmailTransfer;
    public final LinearLayout groupGetPremium;
    public final LinearLayout groupTransfer;
    public final RecyclerView rvTransfers;

    protected FragmentTransferBinding(DataBindingComponent bindingComponent, View mainView,
                                      int localFieldCount,
                                      RelativeLayout btnGetPremium,
                                      RelativeLayout btnTransfer,
                                      EditText edCoinsTransfer,
                                      EditText edEmailTransfer,
                                      LinearLayout groupGetPremium,
                                      LinearLayout groupTransfer,
                                      RecyclerView rvTransfers) {
        // localFieldCount is passed straight to the superclass. The generated subclass always passes
        // 0.
        super(bindingComponent, mainView, localFieldCount);
        this.btnGetPremium = btnGetPremium;
        this.btnTransfer = btnTransfer;
        this.edCoinsTransfer = edCoinsTransfer;
        this.edEmailTransfer = edEmailTransfer;
        this.groupGetPremium = groupGetPremium;
        this.groupTransfer = groupTransfer;
        this.rvTransfers = rvTransfers;
    }

    /**
     * Supplies DataBindingUtil's default component, so this gives the same result as the
     * four-argument form called with that component.
     */
    public static FragmentTransferBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentTransferBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot,
                                                  DataBindingComponent bindingComponent) {
        // The cast depends on DataBindingUtil returning the binding type registered for
        // R.layout.fragment_transfer, and throws ClassCastException if that layout maps to another
        // type. attachToRoot follows LayoutInflater: when it is true, the inflated root is added
        // to viewGroup.
        return (FragmentTransferBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_transfer, viewGroup, attachToRoot, bindingComponent);
    }
}
