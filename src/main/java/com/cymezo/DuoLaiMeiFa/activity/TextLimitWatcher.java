/*
 * Keeps the review text within five lines and shows how many of 140 characters remain.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.text.Editable;
import android.text.TextWatcher;

//EditText内容的监听，用来控制用户的评论输入
class TextLimitWatcher implements TextWatcher{
	
	final EvaluationActivity activity;
	
	TextLimitWatcher(EvaluationActivity ea) {
		activity = ea;
	}

	public void afterTextChanged(Editable s) {
		if (activity.commentEdit.getLineCount() > 5) {
			String originText = s.toString();
			int index = activity.commentEdit.getSelectionStart();
			String newText = null;
			// When the cursor sits inside the text without a selection, the character before it is
			// removed; otherwise the last character is dropped.
			if (index == activity.commentEdit.getSelectionEnd() && index < originText.length() && index >= 1) {
				newText = originText.substring(0, index - 1) + originText.substring(index);
			} else {
				newText = originText.substring(0, s.length() - 1);
			}
			
			// setText fires this watcher again, so characters keep being removed one per pass
			// until the text fits in five lines.
			activity.commentEdit.setText(newText);
			activity.commentEdit.setSelection(activity.commentEdit.getText().length());
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// With 100 characters typed this shows 40; past 140 it turns negative.
		activity.wordNumView.setText("" + (140 - activity.commentEdit.length()));
	}	
};
