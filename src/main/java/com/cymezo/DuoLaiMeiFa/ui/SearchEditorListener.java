/*
 * On the keyboard's search action, opens ItemListActivity with the search box text as the
 * Item_name extra and returns true to consume the action; any other action returns false so
 * default handling goes on.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.activity.ItemListActivity;

class SearchEditorListener implements TextView.OnEditorActionListener {

    final HomeFragment owner;

    SearchEditorListener(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Intent intent = new Intent(owner.context, ItemListActivity.class);
            intent.putExtra("Item_name", owner.searchEdit.getText().toString());
            owner.startActivity(intent);
            return true;
        }
        return false;
    }
}
