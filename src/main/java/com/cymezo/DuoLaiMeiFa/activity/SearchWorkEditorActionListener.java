/*
 * Starts a search from the keyboard's search action on SearchWorkActivity's input: a non-empty
 * keyword resets the previous results, runs the search, then hides the keyboard and clears focus.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class SearchWorkEditorActionListener implements TextView.OnEditorActionListener {
    final SearchWorkActivity activity;

    SearchWorkEditorActionListener(SearchWorkActivity searchWorkActivity) {
        this.activity = searchWorkActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean actionHandled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.activity.searchInfo = activity.searchInput.getText().toString();
            // The keyword is stored in searchInfo before this check, so an empty entry overwrites
            // it and shows a hint toast instead of searching.
            if (!this.activity.searchInfo.isEmpty()) {
                this.activity.resetSearch();
                this.activity.search(this.activity.searchInfo);
                ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 0);
                this.activity.searchInput.clearFocus();
            } else {
                ImageUtils.showReusableToast(this.activity.context, this.activity.getString(R.string.search_keyword_empty_hint));
            }
            // The search action counts as handled even when the keyword is empty; other actions
            // return false, so the default editor handling applies.
            actionHandled = true;
        }
        return actionHandled;
    }
}
