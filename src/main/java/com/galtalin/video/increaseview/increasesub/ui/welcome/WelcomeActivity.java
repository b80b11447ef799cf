package com.galtalin.video.increaseview.increasesub.ui.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts WelcomeFragment, which shows the how-to texts and totals and moves on from there.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, WelcomeFragment.newInstance())
                    .commit();
        }
    }
}
