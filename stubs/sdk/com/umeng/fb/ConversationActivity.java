// Stand-in for Umeng feedback's conversation screen: a text box, a send button and the list of what was sent,
// built in code. Sent texts are kept in memory by the stand-in (nothing reaches a server), so they show again
// when the screen is reopened; an empty text sends nothing.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends Activity {
    private static final List<String> sent = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sent);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        final EditText input = new EditText(this);
        input.setHint("请输入您的意见");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) return;
                sent.add(text);
                adapter.notifyDataSetChanged();
                input.setText("");
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(input);
        layout.addView(send);
        setContentView(layout);
    }
}
