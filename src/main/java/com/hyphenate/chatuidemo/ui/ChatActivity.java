/*
 * Shows and sends text messages for one conversation through the chat client. onCreate first makes
 * sure a chat user exists, signing in if needed, and leaves the screen otherwise. It then looks up
 * the peer in the local contacts table for the title and avatar, and wires up the send button.
 * Each refresh re-reads the whole conversation from the chat client, marks it read and scrolls to
 * the end. The adapter reads the activity's messages field directly, so refresh must replace that
 * list before notifying.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.DemoHelper;
import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.PensonalInfoAct;
import com.landevel.zhixin.entity.UserBean;
import com.landevel.zhixin.util.UserDataBaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with the user named by the extra "userId" (a lower-cased login name): the messages and a box
 * to send one. The peer's name and avatar come from the local contacts table. A staff user can open the
 * student's archive from here.
 */
public class ChatActivity extends BaseActivity {

    /**
     * The peer's conversation id; messages whose sender equals it are drawn on the left.
     */
    private String toChatUsername;
    /**
     * Null when the table has no matching login name; every use then falls back to toChatUsername.
     */
    private UserBean contact;
    private EditText content;
    private ListView listView;
    private List<EMMessage> messages = new ArrayList<>();
    private MessageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        // Must run before refresh, which asks the chat client for a conversation; if no app user
        // is signed in, the screen ends here.
        if (DemoHelper.getInstance().getChatUser() == null) {
            Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        contact = findContact(this, toChatUsername);
        TextView titleName = (TextView) findViewById(R.id.titleName);
        // Example: a contact found with an empty user name makes the title show the raw chat id
        // instead.
        titleName.setText(contact != null && !TextUtils.isEmpty(contact.getUserName()) ? contact.getUserName() : toChatUsername);
        View archive = findViewById(R.id.archive);
        if (DemoApplication.getInstance().getUserType() > 1) {
            archive.setVisibility(View.VISIBLE);
            archive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this, PensonalInfoAct.class);
                    // Passes the table's original-case login name when the contact is known,
                    // because the chat id is lower-cased.
                    intent.putExtra("loginName", contact != null ? contact.getloginName() : toChatUsername);
                    startActivity(intent);
                }
            });
        }
        content = (EditText) findViewById(R.id.content);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new MessageListAdapter();
        listView.setAdapter(adapter);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getApplicationContext(), "请输入消息内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The box is cleared and the list re-read right away; nothing here waits for the
                // send to finish.
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
                content.setText("");
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        conversation.markAllMessagesAsRead();
        // Replaces the list rather than merging into it, so the adapter shows what the
        // conversation holds now.
        messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is the last entry in the list.
        listView.setSelection(messages.size() - 1);
    }

    /** The cached contact of a chat user; chat names are lower-cased login names, the table keeps the original. */
    public static UserBean findContact(Context context, String chatUsername) {
        // Scans the whole table on each call; the case-insensitive compare matches, for example, a
        // table name "Abc123" to the chat id "abc123".
        for (UserBean bean : new UserDataBaseService(context).findall()) {
            if (bean.getloginName() != null && bean.getloginName().equalsIgnoreCase(chatUsername)) return bean;
        }
        return null;
    }

    private class MessageListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
            }
            EMMessage message = messages.get(position);
            // A sender other than the peer means the message is our own; it is aligned to END and
            // shows the app user's avatar.
            boolean mine = !message.getFrom().equals(toChatUsername);
            ((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
            String img = mine ? DemoApplication.getInstance().getHeadImg() : (contact != null ? contact.getUserImg() : null);
            SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
            // An empty or null image path clears the avatar instead of parsing an empty Uri.
            icon.setImageURI(TextUtils.isEmpty(img) ? null : Uri.parse(img));
            ((TextView) convertView.findViewById(R.id.text)).setText(message.getText());
            return convertView;
        }
    }
}
