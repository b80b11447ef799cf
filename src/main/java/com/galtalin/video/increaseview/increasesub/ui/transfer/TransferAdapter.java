/*
 * Lists transfer orders in a RecyclerView. setItems swaps in a whole new list and redraws
 * everything, onCreateViewHolder inflates one ItemTransferBinding row per holder, and
 * TransferViewHolder.bind turns one OrderResponse into date, coin, amount and status texts. There
 * is a single view type.
 */
package com.galtalin.video.increaseview.increasesub.ui.transfer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galtalin.video.increaseview.increasesub.binding.ItemTransferBinding;
import com.galtalin.video.increaseview.increasesub.data.response.OrderResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    public TransferAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than copying it; notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void setItems(List<OrderResponse> orderList) {
        orderResponses = orderList;
        notifyDataSetChanged();
    }

    /**
     * Starts as an empty list, so getItemCount returns 0 until the first setItems call.
     */
    private List<OrderResponse> orderResponses = new ArrayList<>();

    @Override
    public int getItemCount() {
        return orderResponses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemTransferBinding binding = ItemTransferBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new TransferViewHolder(binding);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a TransferViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TransferViewHolder) holder).bind(orderResponses.get(position));
    }

    public class TransferViewHolder extends RecyclerView.ViewHolder {
        private ItemTransferBinding binding;

        public TransferViewHolder(ItemTransferBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
        }

        public void bind(OrderResponse item) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // The creation time is a count of seconds and Date expects milliseconds, hence the
            // factor 1000; the long literal keeps that multiplication in long arithmetic.
            binding.orderCreatedAt.setText(sdf.format(new Date(item.getCreatedAt() * 1000L)));
            // "%,.0f" groups thousands and drops decimals, so 12500 becomes "12,500 coins", using
            // the device locale's separators.
            binding.coinsTransfer.setText(String.format("%,.0f", Double.valueOf(item.getTotalTransferCoins())) + " coins");
            // Two decimals with grouping, so 12.5 becomes "12.50$".
            binding.amountReceived.setText(String.format("%,.2f", Double.valueOf(item.getAmountReceived())) + "$");
            binding.orderStatus.setText(item.getOrderStatus());
        }
    }
}
