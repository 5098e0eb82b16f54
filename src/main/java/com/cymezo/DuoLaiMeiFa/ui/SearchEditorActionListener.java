/*
 * Turns the keyboard's search action in SalonFragment's search box into an ItemListActivity
 * launch, passing the typed text as the "Shop_name" extra.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.activity.ItemListActivity;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SalonFragment outer;

    SearchEditorActionListener(SalonFragment salonFragment) {
        outer = salonFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Intent intent = new Intent(outer.context, ItemListActivity.class);
            intent.putExtra("Shop_name", outer.searchEditText.getText().toString());
            outer.startActivity(intent);
            // Returning true consumes the search action. Any other action returns false and falls
            // through to default handling.
            return true;
        }
        return false;
    }
}
