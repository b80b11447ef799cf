/*
 * Exposes the views of the item_transfer layout: four TextViews and a LinearLayout, held in public
 * final fields that are set once in the constructor. Static inflate methods create an instance for
 * a parent ViewGroup. The subclass supplies the views, so this class only stores them.
 */
package com.galtalin.video.increaseview.increasesub.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalin.video.increaseview.increasesub.R;

public abstract class ItemTransferBinding extends ViewDataBinding {
    public final TextView amountReceived;
    public final TextView coinsTransfer;
    public final LinearLayout itemCampaign;
    public final TextView orderCreatedAt;
    public final TextView orderStatus;

    /**
     * Parameter order must match the cast order in the subclass, because that order alone decides
     * which view fills which field.
     */
    protected ItemTransferBinding(DataBindingComponent bindingComponent, View mainView,
                                  int localFieldCount,
                                  TextView amountReceived,
                                  TextView coinsTransfer,
                                  LinearLayout itemCampaign,
                                  TextView orderCreatedAt,
                                  TextView orderStatus) {
        // localFieldCount goes to the superclass unchanged. The generated subclass always passes 0.
        super(bindingComponent, mainView, localFieldCount);
        this.amountReceived = amountReceived;
        this.coinsTransfer = coinsTransfer;
        this.itemCampaign = itemCampaign;
        this.orderCreatedAt = orderCreatedAt;
        this.orderStatus = orderStatus;
    }

    /**
     * Passes DataBindingUtil's default component to the overload below.
     */
    public static ItemTransferBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemTransferBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot,
                                              DataBindingComponent bindingComponent) {
        // The cast needs DataBindingUtil to return the binding type registered for
        // R.layout.item_transfer, and throws ClassCastException otherwise.
        return (ItemTransferBinding) DataBindingUtil.inflate(layoutInflater, R.layout.item_transfer, viewGroup, attachToRoot, bindingComponent);
    }
}
