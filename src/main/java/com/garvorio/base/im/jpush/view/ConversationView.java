/*
 * Shows a one-to-one chat as a LinearLayout with a message list, a text field and a send button.
 * On attach it builds the partner's user name from the activity's data URI and registers for
 * unread-count changes. Each change reloads every message exchanged with that user. A send posts
 * the trimmed text and appends the message the service returns. The changes counter is shared by
 * reloads and sends, so a reload is dropped if a later reload or send happened before its answer
 * came back.
 */
package com.garvorio.base.im.jpush.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorio.base.R;
import com.garvorio.base.im.jpush.entity.JpushImMessage;
import com.garvorio.base.im.jpush.listener.OnJpushUnreadMessageCountChangeListener;
import com.garvorio.base.im.jpush.service.JpushImService;

import java.util.List;

/**
 * The messages of a one-to-one conversation and a box to send one; the other user is the
 * targetId of the activity's data URI.
 */
public class ConversationView extends LinearLayout implements OnJpushUnreadMessageCountChangeListener, View.OnClickListener {
    /**
     * The partner's full user name: USER_NAME_PREFIX followed by targetId. It is set in
     * onAttachedToWindow, and getView, reloads and sends all depend on it.
     */
    private String userName;
    private ListView messageListView;
    private EditText messageEdit;
    // changes to the list so far: a reload answers only if nothing changed the list after it started
    private int changes;
    /**
     * Resource id 0 is passed because getView always inflates jpush_message_item itself.
     */
    private ArrayAdapter<JpushImMessage> adapter = new ArrayAdapter<JpushImMessage>(getContext(), 0) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.jpush_message_item, parent, false);
            }
            JpushImMessage message = getItem(position);
            // A message counts as mine when its sender is not the partner. With userName "u1", a
            // message from "u1" gets jpush_message_other and start gravity, and one from anyone
            // else gets jpush_message_mine and end gravity.
            boolean mine = !userName.equals(message.getFrom());
            TextView messageTv = convertView.findViewById(R.id.messageTv);
            messageTv.setText(message.getText());
            // Background and gravity are set on every bind because a recycled row may still carry
            // the other side's bubble.
            messageTv.setBackgroundResource(mine ? R.drawable.jpush_message_mine : R.drawable.jpush_message_other);
            ((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
            return convertView;
        }
    };

    public ConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the children from the layout are added, which is why these id
        // lookups are here and not in the constructor.
        messageListView = findViewById(R.id.messageListView);
        messageListView.setAdapter(adapter);
        messageEdit = findViewById(R.id.messageEdit);
        findViewById(R.id.sendBtn).setOnClickListener(this);
    }

    /**
     * Attached, it follows the unread count (heard at once).
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hosting context must be an Activity whose intent has a data URI. The name is set
        // before registering, so any callback that arrives during registration already has it.
        userName = JpushImService.USER_NAME_PREFIX + ((Activity) getContext()).getIntent().getData().getQueryParameter("targetId");
        JpushImService.getInstance(getContext()).addOnJpushUnreadMessageCountChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        JpushImService.getInstance(getContext()).removeOnJpushUnreadMessageCountChangeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * New messages raise the count: the conversation reloads, which reads them.
     */
    @Override
    public void onJpushUnreadMessageCountChange(int count) {
        // Example: reload A starts with changes at 1, and a send finishes before A answers,
        // raising changes to 2. A's callback then compares 1 with 2 and drops its list, which may
        // lack the sent message.
        final int change = ++changes;
        JpushImService.getInstance(getContext()).getMessages(userName, new JpushImService.Callback<List<JpushImMessage>>() {
            @Override
            public void onResult(List<JpushImMessage> result) {
                if (change == changes) {
                    adapter.clear();
                    adapter.addAll(result);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Trimming means text made only of whitespace counts as empty and sends nothing.
        String text = messageEdit.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        JpushImService.getInstance(getContext()).sendMessage(userName, text, new JpushImService.Callback<JpushImMessage>() {
            @Override
            public void onResult(JpushImMessage message) {
                // Bumping the counter makes any reload still waiting for its answer discard it, so
                // it cannot replace the list with one that lacks this message.
                changes++;
                // The field is cleared only inside the callback, once the service has returned the
                // sent message.
                messageEdit.setText("");
                adapter.add(message);
            }
        });
    }
}
