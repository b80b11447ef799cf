/*
 * Shows the static fragment_sub4sub layout and holds no logic, state or data loading of its own.
 */
package com.galtalin.video.increaseview.increasesub.ui.sub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtalin.video.increaseview.increasesub.R;

public class Sub4SubFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_sub4sub, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
