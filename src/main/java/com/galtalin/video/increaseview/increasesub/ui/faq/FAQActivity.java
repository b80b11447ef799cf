/*
 * Shows the FAQ screen. It inflates the FAQ layout, installs the layout's toolbar as the action
 * bar, and closes the activity when the toolbar's back image is tapped.
 */
package com.galtalin.video.increaseview.increasesub.ui.faq;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.galtalin.video.increaseview.increasesub.R;

public class FAQActivity extends AppCompatActivity {
    private ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.toolbar_back);

        setSupportActionBar(toolbar);

        // The back image finishes this activity, removing it from the back stack, instead of
        // relying on the action bar's up button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
