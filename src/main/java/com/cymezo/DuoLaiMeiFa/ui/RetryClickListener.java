/*
 * Restarts HairWorksFragment's load only while loadingText shows the load_fail string, so clicks
 * during a load do nothing. Before calling loadWorks it restores the loading text and animation
 * and sets needsLoad.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;

class RetryClickListener implements View.OnClickListener {
    final HairWorksFragment fragment;

    /**
     * @param fragment HairWorksFragment
     */
    RetryClickListener(HairWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.loadingText.getText().equals(fragment.getActivity().getString(R.string.load_fail))) {
            fragment.loadingText.setText(R.string.loading);
            fragment.loadingAnimation.start();
            fragment.needsLoad = true;
            fragment.loadWorks();
        }
    }
}
