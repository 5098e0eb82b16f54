/*
 * Handles a choice from the server address list in settings. A listed entry becomes the base URL
 * in ServerConfig and is echoed in a toast. The entry "other" instead opens a dialog with a text
 * field, whose confirm button stores the typed address.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.g.ServerConfig;

class SettingChoiceListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;
    final CharSequence[] items;

    SettingChoiceListener(SettingActivity activity, CharSequence[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which must be a valid index into items.
        String item = items[which].toString();
        // The comparison is exact and case-sensitive.
        if (item.equals("other")) {
            LayoutInflater inflater = LayoutInflater.from(activity
                    .activityContext);
            View inputView = inflater.inflate(R.layout.dialog_inputxml, null);
            final EditText input = (EditText) inputView.findViewById(R.id.et_input);
            new AlertDialog.Builder(activity.activityContext)
                    .setView(inputView).setPositiveButton("确定", new SettingInputConfirmListener(this, input))
                    .setNegativeButton("取消", new SettingCancelListener(this)).create()
                    .show();
            // Returning here keeps "other" itself from being stored as the base URL.
            return;
        }
        ServerConfig.setBaseUrl(item);
        Toast.makeText(activity.getApplicationContext(), item,
                Toast.LENGTH_SHORT).show();
    }
}
