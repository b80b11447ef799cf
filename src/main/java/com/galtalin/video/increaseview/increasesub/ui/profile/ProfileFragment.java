/*
 * Shows the signed-in account's profile and gives links out of the app. It reads the account and
 * the VIP flag from PagePromotionApplication's static fields and fills in the name, email, avatar,
 * coins, balance and action counts. It also works out a dollar value for the coin total using the
 * application's exchange rate. Buttons open the transfer screen, the store listing, a website and
 * share intents that try to target a particular app.
 */
package com.galtalin.video.increaseview.increasesub.ui.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.transfer.TransferFragment;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Class này xử lý các sự kiện và hiển thị thông tin tài khoản Google đăng nhập và Coin
 * <p>
 * - Chuyển đến phần giao diện chuyển Coin
 * - Xử lý hiển thị thông tin User, thông tin tính toán Coin, thông tin VIP
 * - Gọi chức năng Share qua Facebook
 */


public class ProfileFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        RelativeLayout transferBtn = view.findViewById(R.id.btnTransfer);
        TextView txtFullName = view.findViewById(R.id.txt_full_name);
        TextView txtEmail = view.findViewById(R.id.txt_email);
        TextView txtCurrentCoin = view.findViewById(R.id.txt_current_coin);
        TextView txtYourCoin = view.findViewById(R.id.txtYourCoin);
        TextView txtBalance = view.findViewById(R.id.txtBalance);
        TextView txtTotalAction = view.findViewById(R.id.txtTotalAction);
        TextView txtTotalActionToday = view.findViewById(R.id.txtTotalActionToday);

        // The VIP section is shown only when the flag is true; otherwise it keeps the visibility
        // set in the layout.
        if (PagePromotionApplication.isVip) {
            LinearLayout llVip = view.findViewById(R.id.ll_vip_account);
            llVip.setVisibility(View.VISIBLE);
        }
        Account currentUser = PagePromotionApplication.accountInfo;
        // With no stored account the text views keep their layout defaults, but the buttons below
        // are still wired up.
        if (currentUser != null) {
            CircleImageView imgAvatar = (CircleImageView) view.findViewById(R.id.author_icon);
            Glide.with(getContext()).load(currentUser.getPhoto()).into(imgAvatar);
            txtFullName.setText(currentUser.getName());
            txtEmail.setText(currentUser.getEmailAddress());
            double usdCurrent;
            double totalCoins = currentUser.getTotalCoins();
            // Totals up to 1 coin, after the fractional part is dropped, skip the conversion. For
            // example, 1.9 becomes 1 and shows "1 coin = 0,00$".
            if ((long) totalCoins <= 1)
                txtCurrentCoin.setText(String.valueOf((long) totalCoins) + " coin = 0,00$");
            else {
                // Rounds to cents: Math.round gives a long count of cents, which is cast to double
                // before dividing by 100. For example, 1234 coins at a rate of 1000 gives 1.234 ×
                // 100 = 123.4, which rounds to 123 and shows as 1.23.
                usdCurrent = (double) Math.round((totalCoins / PagePromotionApplication.exchangeRate) * 100) / 100;
                // Both formats use locale grouping, so 2500 coins shows as "2,500 coins" in a
                // locale that groups with commas.
                txtCurrentCoin.setText(String.format("%,.0f", totalCoins) + " coins = " + String.format("%,.2f", usdCurrent) + "$");
            }
            txtYourCoin.setText(AppUtils.formatCount(currentUser.getTotalCoins()));
            // The balance is shown with two decimals and grouping, followed by a dollar sign.
            txtBalance.setText(String.format("%,.2f", currentUser.getBalance()) + "$");
            txtTotalAction.setText(AppUtils.formatCount(currentUser.getTotalAction()));
            txtTotalActionToday.setText(AppUtils.formatCount(currentUser.getTotalActionToday()));
        }
        transferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the shared container without adding to the back stack, so back does not
                // return to this fragment through the fragment manager.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new TransferFragment())
                        .commit();
            }
        });

        RelativeLayout checkUpdateButton = view.findViewById(R.id.item_check_update);
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's store listing with a generic view intent, so any app that
                // handles the link may open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galtalin.video.increaseview.increasesub"));
                startActivity(intent);
            }
        });

        RelativeLayout webButton = view.findViewById(R.id.item_web);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example"));
                startActivity(intent);
            }
        });


        // The three share buttons differ only in the package prefix they look for.
        LinearLayout fb = view.findViewById(R.id.item_facebook);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                // See if official Facebook app is found
                List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.startsWith("com.facebook.katana")) {
                        share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        break;
                    }
                }

                // The shared text is the store link, whether or not a matching app was found.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.galtalin.video.increaseview.increasesub");

                // The send is always wrapped in a chooser, titled from a string resource, even
                // when a target app was pinned.
                startActivity(Intent.createChooser(share, getString(R.string.uvideo_partner_and_sub_title)));
            }
        });

        LinearLayout tw = view.findViewById(R.id.item_twitter);
        tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                // Looks for the Twitter app by package prefix; if it is not installed, the intent
                // stays generic.
                List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                        share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        break;
                    }
                }

                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.galtalin.video.increaseview.increasesub");

                startActivity(Intent.createChooser(share, getString(R.string.uvideo_partner_and_sub_title)));
            }
        });

        LinearLayout gg = view.findViewById(R.id.item_google_plus);
        gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                // Looks for the Google+ app by package prefix; if none matches, the intent stays
                // generic.
                List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.startsWith("com.google.android.apps.plus")) {
                        share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        break;
                    }
                }

                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.galtalin.video.increaseview.increasesub");

                startActivity(Intent.createChooser(share, getString(R.string.uvideo_partner_and_sub_title)));
            }
        });


        return view;
    }

}
