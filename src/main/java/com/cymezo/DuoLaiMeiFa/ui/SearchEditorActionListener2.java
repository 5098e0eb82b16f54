/*
 * Handles the search action on HairWorksFragment's searchInput. A non-empty query hides the
 * keyboard, clears focus and opens SearchWorkActivity with the text under the "search_info" extra;
 * an empty query shows a hint toast instead.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.SearchWorkActivity;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    final HairWorksFragment fragment;

    /**
     * @param fragment HairWorksFragment
     */
    SearchEditorActionListener2(HairWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        // IME_NULL is the action reported for an Enter key press, so Enter searches as well as the
        // search key.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            String input = fragment.searchInput.getText().toString();
            // Only an empty string is rejected; whitespace-only text is searched as typed.
            if (!input.isEmpty()) {
                //隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
                fragment.searchInput.clearFocus();
                // 跳转到新活动显示结果
                Intent intent = new Intent(fragment.getActivity(), SearchWorkActivity.class);
                intent.putExtra("search_info", input);
                fragment.startActivity(intent);
            } else {
                // 显示不能为空提示
                ImageUtils.showReusableToast(fragment.getActivity(), fragment.getString(R.string.search_keyword_empty_hint));
            }
            // Both branches consume the action. Other actions return false, so the editor handles
            // them itself.
            return true;
        }
        return false;
    }
}
