/*
 * Shows the welcome screen: three HTML-formatted how-to texts, a member total and an action total,
 * and a next button. Each total is drawn at once from its field, which is 0 on a new fragment, and
 * is drawn again when the repository's count arrives on the main thread. The count that arrives is
 * also stored in the field, so a view rebuilt on the same fragment instance first shows the last
 * known count. formatMembers and formatActions turn raw counts into bucketed "N+" labels. The next
 * button leads to PurchaseVipActivity or MainActivity depending on PagePromotionApplication.isVip.
 */
package com.galtalin.video.increaseview.increasesub.ui.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.store.AccountRepository;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.buy.PurchaseVipActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class WelcomeFragment extends Fragment {
    /**
     * Cleared in onDestroyView rather than onDestroy, because the subscriptions hold TextViews
     * that belong to the view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_welcome, container, false);

        TextView howToUseViewText = v.findViewById(R.id.how_to_use_view);

        // The two-argument fromHtml exists from API 24; older devices fall back to the
        // one-argument form. COMPACT mode separates block elements with single line breaks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API 24
            howToUseViewText.setText(
                    Html.fromHtml(getString(R.string.how_to_use_view),
                            Html.FROM_HTML_MODE_COMPACT));
        } else {
            howToUseViewText.setText(
                    Html.fromHtml(getString(R.string.how_to_use_view)));
        }

        TextView howToUseCampaignText = v.findViewById(R.id.how_to_use_campaign);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API 24
            howToUseCampaignText.setText(
                    Html.fromHtml(getString(R.string.how_to_use_campaign),
                            Html.FROM_HTML_MODE_COMPACT));
        } else {
            howToUseCampaignText.setText(
                    Html.fromHtml(getString(R.string.how_to_use_campaign)));
        }

        TextView howToUseProfileText = v.findViewById(R.id.how_to_use_profile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API 24
            howToUseProfileText.setText(
                    Html.fromHtml(getString(R.string.how_to_use_profile),
                            Html.FROM_HTML_MODE_COMPACT));
        } else {
            howToUseProfileText.setText(
                    Html.fromHtml(getString(R.string.how_to_use_profile)));
        }

        // Both totals below are requested through this one repository.
        AccountRepository accountRepository = RepositoryModule.instance.provideAccountRepository(getContext());

        TextView txtTotalMembers = v.findViewById(R.id.txtTotalMembers);
        // Before any reply, totalMembers is 0, so the label first reads "200+".
        formatMembers(txtTotalMembers, totalMembers);
        // This label is fed by getTotalAccounts. Errors are dropped, so the label shown first stays.
        disposables.add(accountRepository.getTotalAccounts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(totalAccounts -> showTotalMembers(txtTotalMembers, totalAccounts),
                        throwable -> ignoreMembersError(throwable)));

        // Same pattern as the member label: the stored field is drawn first, then replaced when
        // the count arrives.
        TextView txtTotalActions = v.findViewById(R.id.txtTotalAction);
        formatActions(txtTotalActions, totalActions);
        disposables.add(accountRepository.getTotalAction()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(totalAction -> showTotalActions(txtTotalActions, totalAction),
                        throwable -> ignoreActionsError(throwable)));


        // The rl_next layout acts as the next button.
        RelativeLayout btnSkip = v.findViewById(R.id.rl_next);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextScreen();
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // clear, unlike dispose, keeps the container usable if onCreateView runs again for this
        // instance.
        disposables.clear();
        super.onDestroyView();
    }

    private void openNextScreen() {
        Log.d("Uvideo", "Vipp Account" + PagePromotionApplication.isVip);
        // A non-VIP user goes through the purchase screen, and a VIP user goes straight to
        // MainActivity; both receive AppUtils.mainScreen under the same extra key.
        if (!PagePromotionApplication.isVip) {
            Intent i = new Intent(getContext(), PurchaseVipActivity.class);
            i.putExtra(AppUtils.purchaseVipActivityAction, AppUtils.mainScreen);
            startActivity(i);
        } else {
            Intent i = new Intent(getContext(), MainActivity.class);
            i.putExtra(AppUtils.purchaseVipActivityAction, AppUtils.mainScreen);
            startActivity(i);
        }
    }

    /**
     * These keep the last counts received across view rebuilds; they are not saved to a Bundle, so
     * a new fragment instance starts again from 0.
     */
    private double totalMembers = 0;
    private double totalActions = 0;

    private void showTotalMembers(TextView txtTotalMembers, Long totalAccounts) throws Exception {
        // The Long is unboxed and widened to double before being stored and formatted.
        totalMembers = totalAccounts;
        formatMembers(txtTotalMembers, totalAccounts);
    }

    private void showTotalActions(TextView txtTotalActions, Long totalAction) throws Exception {
        totalActions = totalAction;
        formatActions(txtTotalActions, totalAction);
    }

    /**
     * Supplying an empty error consumer means a failed count is ignored, and RxJava does not pass
     * it to its global error handler.
     */
    private static void ignoreMembersError(Throwable throwable) throws Exception {
    }

    private static void ignoreActionsError(Throwable throwable) throws Exception {
    }

    /**
     * Each threshold is an inclusive upper bound, and the label names the lower edge of its
     * bucket: 0 and 499 both give "200+", 750 gives "500+", and 15,000 gives "10,000+".
     */
    private void formatMembers(TextView txtTotalMembers, double totalAccounts) {
        if (totalAccounts <= 499) {
            txtTotalMembers.setText(String.format("%,.0f", 200f) + "+");
        } else if (totalAccounts <= 999) {
            txtTotalMembers.setText(String.format("%,.0f", 500f) + "+");
        } else if (totalAccounts <= 1999) {
            txtTotalMembers.setText(String.format("%,.0f", 1000f) + "+");
        } else if (totalAccounts <= 2999) {
            txtTotalMembers.setText(String.format("%,.0f", 2000f) + "+");
        } else if (totalAccounts <= 3999) {
            txtTotalMembers.setText(String.format("%,.0f", 3000f) + "+");
        } else if (totalAccounts <= 4999) {
            txtTotalMembers.setText(String.format("%,.0f", 4000f) + "+");
        } else if (totalAccounts <= 9999) {
            txtTotalMembers.setText(String.format("%,.0f", 5000f) + "+");
        } else if (totalAccounts <= 19999) {
            txtTotalMembers.setText(String.format("%,.0f", 10000f) + "+");
        } else if (totalAccounts <= 49999) {
            txtTotalMembers.setText(String.format("%,.0f", 20000f) + "+");
        } else if (totalAccounts <= 99999) {
            txtTotalMembers.setText(String.format("%,.0f", 50000f) + "+");
        } else if (totalAccounts <= 499999) {
            txtTotalMembers.setText(String.format("%,.0f", 100000f) + "+");
        } else if (totalAccounts <= 999999) {
            txtTotalMembers.setText(String.format("%,.0f", 500000f) + "+");
        } else if (totalAccounts <= 1999999) {
            txtTotalMembers.setText(String.format("%,.0f", 1000000f) + "+");
        } else if (totalAccounts <= 2999999) {
            txtTotalMembers.setText(String.format("%,.0f", 2000000f) + "+");
        } else if (totalAccounts <= 3999999) {
            txtTotalMembers.setText(String.format("%,.0f", 3000000f) + "+");
        } else if (totalAccounts <= 4999999) {
            txtTotalMembers.setText(String.format("%,.0f", 4000000f) + "+");
        } else if (totalAccounts <= 5999999) {
            txtTotalMembers.setText(String.format("%,.0f", 5000000f) + "+");
        } else {
            // Above 5,999,999 the exact count is shown with grouping and no plus sign, so
            // 6,000,000 reads "6,000,000".
            txtTotalMembers.setText(String.format("%,.0f", totalAccounts));
        }
    }

    /**
     * Unlike formatMembers, the lowest bucket here reads "500+" and there is no step between 500
     * and 999, so 250 gives "500+" while both 500 and 1,200 give "1,000+"; counts above 5,999,999
     * are shown exactly.
     */
    private void formatActions(TextView txtTotalActions, double totalAction) {
        if (totalAction <= 499) {
            txtTotalActions.setText(String.format("%,.0f", 500f) + "+");
        } else if (totalAction <= 1999) {
            txtTotalActions.setText(String.format("%,.0f", 1000f) + "+");
        } else if (totalAction <= 2999) {
            txtTotalActions.setText(String.format("%,.0f", 2000f) + "+");
        } else if (totalAction <= 3999) {
            txtTotalActions.setText(String.format("%,.0f", 3000f) + "+");
        } else if (totalAction <= 4999) {
            txtTotalActions.setText(String.format("%,.0f", 4000f) + "+");
        } else if (totalAction <= 9999) {
            txtTotalActions.setText(String.format("%,.0f", 5000f) + "+");
        } else if (totalAction <= 19999) {
            txtTotalActions.setText(String.format("%,.0f", 10000f) + "+");
        } else if (totalAction <= 49999) {
            txtTotalActions.setText(String.format("%,.0f", 20000f) + "+");
        } else if (totalAction <= 99999) {
            txtTotalActions.setText(String.format("%,.0f", 50000f) + "+");
        } else if (totalAction <= 499999) {
            txtTotalActions.setText(String.format("%,.0f", 100000f) + "+");
        } else if (totalAction <= 999999) {
            txtTotalActions.setText(String.format("%,.0f", 500000f) + "+");
        } else if (totalAction <= 1999999) {
            txtTotalActions.setText(String.format("%,.0f", 1000000f) + "+");
        } else if (totalAction <= 2999999) {
            txtTotalActions.setText(String.format("%,.0f", 2000000f) + "+");
        } else if (totalAction <= 3999999) {
            txtTotalActions.setText(String.format("%,.0f", 3000000f) + "+");
        } else if (totalAction <= 4999999) {
            txtTotalActions.setText(String.format("%,.0f", 4000000f) + "+");
        } else if (totalAction <= 5999999) {
            txtTotalActions.setText(String.format("%,.0f", 5000000f) + "+");
        } else {
            txtTotalActions.setText(String.format("%,.0f", totalAction));
        }
    }
}
