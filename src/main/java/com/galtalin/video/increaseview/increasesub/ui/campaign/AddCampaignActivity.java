/*
 * Hosts the add-campaign flow: it places the first step fragment in the container and watches
 * connectivity for as long as it lives. With no network, both at creation and on any later
 * connectivity change, it shows a long toast and starts the login screen without finishing itself.
 * Back returns to the main screen. The receiver registered in onCreate is unregistered in
 * onDestroy, so the two must stay paired.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.login.FirstLoginActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;

public class AddCampaignActivity extends AppCompatActivity {
    private BroadcastReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_campaign);
        if(!AppUtils.isNetworkConnected(this)){
            Toast.makeText(AddCampaignActivity.this, getString(R.string.no_internet_detail), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, FirstLoginActivity.class));
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The state at registering comes as the initial sticky broadcast; onCreate checked it.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !isInitialStickyBroadcast()) {
                    if (!AppUtils.isNetworkConnected(AddCampaignActivity.this)) {
                        Toast.makeText(AddCampaignActivity.this, getString(R.string.no_internet_detail), Toast.LENGTH_LONG).show();
                        startActivity(new Intent(AddCampaignActivity.this, FirstLoginActivity.class));
                    }
                }
            }
        };
        if(receiver!=null) {
            this.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Uses add, not replace; the step fragments later swap themselves in with replace on the
        // same container id.
        showFragment(YoutubeUrlFragment.newInstance());
    }
    @Override
    public void onBackPressed() {
        returnToMain();
    }
    /**
     * Starts a fresh main screen and then finishes, so this activity and its fragments leave the
     * back stack at once instead of being popped one by one.
     */
    private void returnToMain(){
        startActivity(new Intent(AddCampaignActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; a receiver still registered after onDestroy is
        // reported by Android as leaked.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}
