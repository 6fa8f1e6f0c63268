/*
 * Lists the chat client's conversations that have at least one message, newest last message first.
 * Tapping a row opens ChatActivity with the conversation id as "userId". The list is rebuilt on
 * every onResume from the client's conversations, and the adapter reads the fragment's
 * conversations field, which onResume replaces before notifying. Names and avatars come from the
 * same contacts lookup the chat screen uses.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.DemoHelper;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 在线咨询: the user's chat conversations, newest first; a row opens the chat.
 */
public class ConversationListFragment extends Fragment {

    /**
     * Replaced, never changed in place, on each resume; the click handler and the adapter both
     * index into it.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        empty = (TextView) view.findViewById(R.id.empty);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The conversation id is the peer's chat user name, which is the key ChatActivity
                // reads.
                intent.putExtra("userId", conversations.get(position).conversationId());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also after a chat, which changes the newest message.
        conversations = new ArrayList<>();
        // With no signed-in app user the list stays empty and the empty label shows; otherwise the
        // chat sign-in happens here if needed.
        if (DemoHelper.getInstance().getChatUser() != null) {
            for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
                // Conversations without a last message are skipped, which lets the comparator and
                // getView call getLastMessage() without a null check.
                if (c.getLastMessage() != null) conversations.add(c);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // Comparing b before a gives descending time: with times 200 and 100, the
                // conversation at 200 sorts first.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
        empty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
            }
            EMConversation c = conversations.get(position);
            // Looks up the contact on every bind, which scans the contacts table each time.
            UserBean contact = ChatActivity.findContact(parent.getContext(), c.conversationId());
            String img = contact != null ? contact.getUserImg() : null;
            ((SimpleDraweeView) convertView.findViewById(R.id.icon)).setImageURI(TextUtils.isEmpty(img) ? null : Uri.parse(img));
            ((TextView) convertView.findViewById(R.id.name)).setText(
                    contact != null && !TextUtils.isEmpty(contact.getUserName()) ? contact.getUserName() : c.conversationId());
            ((TextView) convertView.findViewById(R.id.message)).setText(c.getLastMessage().getText());
            TextView unread = (TextView) convertView.findViewById(R.id.unread);
            // The count is turned into text by concatenation, because setText(int) would be read
            // as a resource id.
            unread.setText(c.getUnreadMsgCount() + "");
            // Hidden at zero, so only conversations with unread messages show a badge.
            unread.setVisibility(c.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
