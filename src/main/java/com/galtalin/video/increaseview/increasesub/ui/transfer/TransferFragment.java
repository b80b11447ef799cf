/*
 * Lets a user turn coins into a payout order and shows their past orders. onCreateView connects a
 * TransferAdapter to the list, starts loadOrders, and shows either the premium group or the
 * transfer form depending on PagePromotionApplication.isVip. The transfer button checks the
 * entered coins against minTransferCoins and the total coins in accountInfo, then confirmTransfer
 * asks for confirmation and sends an Order through OrderRepository; a successful create reloads
 * the list. PagePromotionApplication.accountInfo must already be set, because its id is read for
 * both loading and creating orders. Every repository subscription goes into one
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.galtalin.video.increaseview.increasesub.ui.transfer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galtalin.video.increaseview.increasesub.binding.FragmentTransferBinding;
import com.galtalin.video.increaseview.increasesub.data.model.Order;
import com.galtalin.video.increaseview.increasesub.data.store.OrderRepository;
import com.galtalin.video.increaseview.increasesub.data.response.OrderResponse;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.buy.PurchaseVipActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class TransferFragment extends Fragment {
    private FragmentTransferBinding binding;
    private OrderRepository orderRepository;
    private TransferAdapter adapter;
    /**
     * A single container for every subscription, so that onDestroy can drop them all together;
     * clear leaves it usable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTransferBinding.inflate(inflater, container, false);

        orderRepository = RepositoryModule.instance.provideOrderRepository(getContext());
        adapter = new TransferAdapter(getContext());
        binding.rvTransfers.setAdapter(adapter);
        // Runs after the adapter is attached, because showOrders writes into that adapter.
        loadOrders();

        // isVip is read once, when the view is created, so a change to it only shows after the
        // view is built again.
        if (PagePromotionApplication.isVip) {
            binding.groupGetPremium.setVisibility(View.GONE);
            binding.groupTransfer.setVisibility(View.VISIBLE);
        } else {
            binding.groupGetPremium.setVisibility(View.VISIBLE);
            binding.groupTransfer.setVisibility(View.GONE);
        }

        binding.btnGetPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), PurchaseVipActivity.class);
                // Passes AppUtils.campaignScreen under the purchaseVipActivityAction key, in the
                // same way WelcomeFragment passes mainScreen.
                i.putExtra(AppUtils.purchaseVipActivityAction, AppUtils.campaignScreen);
                startActivity(i);
            }
        });

        binding.btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coinsTransfer = binding.edCoinsTransfer.getText().toString();
                String emailAddress = binding.edEmailTransfer.getText().toString();
                // The checks run in order: empty coins, below the minimum, above the current
                // total, empty email. The first one that fails shows a toast and stops, so with
                // 3,000 coins an entry of 4000 passes the minimum check, provided the minimum is
                // at most 4000, and is then rejected by the balance check.
                if (coinsTransfer.equals("")) {
                    Toast.makeText(getContext(), "Please enter coins to convert into money", Toast.LENGTH_SHORT).show();
                } else if (Long.parseLong(coinsTransfer) < PagePromotionApplication.minTransferCoins) {
                    // The minimum is shown with grouping, so 1000 reads as "1,000".
                    Toast.makeText(getContext(), "Please enter not be less than " + String.format("%,.0f", Double.valueOf(PagePromotionApplication.minTransferCoins)) + " coins", Toast.LENGTH_SHORT).show();
                } else if (Long.parseLong(coinsTransfer) > PagePromotionApplication.accountInfo.getTotalCoins()) {
                    Toast.makeText(getContext(), "Please enter not be greater than your current coins", Toast.LENGTH_SHORT).show();
                } else if (emailAddress.equals("")) {
                    Toast.makeText(getContext(), "Please enter PayPal account email", Toast.LENGTH_SHORT).show();
                } else {
                    // Input is validated only here; the Yes handler reads both fields again when
                    // it builds the order.
                    confirmTransfer();
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Answers that come after the screen is gone are dropped.
        disposables.clear();
        super.onDestroy();
    }

    private void loadOrders() {
        // "createdAt:DESC" is sent as the ordering argument together with the current account's
        // id, so the list holds only this user's orders.
        disposables.add(orderRepository.getOrders("createdAt:DESC", PagePromotionApplication.accountInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entities -> showOrders(entities),
                        error -> logError(error)));
    }

    private void showOrders(List<OrderResponse> responses) throws Exception {
        // Replaces the whole list shown in the adapter.
        adapter.setItems(responses);
    }

    private static void logError(Throwable throwable) throws Exception {
        // Load failures are only logged, and the list keeps what it showed before, which is empty
        // on the first load.
        throwable.printStackTrace();
    }

    private void confirmTransfer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Confirm");
        builder.setMessage("Do you want to perform this function?");

        // Neither Back nor a tap outside closes the dialog, so it ends only through Yes or No.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String coinsTransfer = binding.edCoinsTransfer.getText().toString();
                String emailAddress = binding.edEmailTransfer.getText().toString();

                // Only the account id, the coin count and the payout email are set on the new
                // order.
                Order order = new Order();
                order.setAccountId(PagePromotionApplication.accountInfo.getId());
                order.setTotalTransferCoins(Long.parseLong(coinsTransfer));
                order.setEmail(emailAddress);

                // Added to disposables so that a reply arriving after onDestroy is not delivered.
                disposables.add(orderRepository.createOrder(order)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> onOrderCreated(entity),
                                error -> onOrderError(error)));
            }

            private void onOrderCreated(OrderResponse orderResponse) throws Exception {
                // A non-null response counts as created and reloads the list so the new order
                // appears; both outcomes clear the two input fields.
                if (orderResponse != null) {
                    loadOrders();
                    binding.edCoinsTransfer.setText("");
                    binding.edEmailTransfer.setText("");
                    Toast.makeText(getContext(), "Your order was successfully created", Toast.LENGTH_SHORT).show();
                } else {
                    binding.edCoinsTransfer.setText("");
                    binding.edEmailTransfer.setText("");
                    Toast.makeText(getContext(), "Your order cannot create", Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request is treated the same as a null response: the fields are cleared and
            // the same failure toast is shown.
            private void onOrderError(Throwable throwable) throws Exception {
                binding.edCoinsTransfer.setText("");
                binding.edEmailTransfer.setText("");
                Toast.makeText(getContext(), "Your order cannot create", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
