/*
 * Keeps a ListView in step with the IM service's conversation list. While the view is attached to
 * a window it is registered as an unread-count listener. Each count change asks JpushImService for
 * the conversations and replaces the adapter's contents with the answer. Rows show the other
 * user's avatar, nickname, the conversation's text, a relative time and an unread badge. Tapping a
 * row passes that user to the service to open the chat screen.
 */
package com.garvorio.base.im.jpush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorio.base.R;
import com.garvorio.base.im.jpush.entity.JpushImConversation;
import com.garvorio.base.im.jpush.listener.OnJpushUnreadMessageCountChangeListener;
import com.garvorio.base.im.jpush.service.JpushImService;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.RelativeDateFormat;

import java.util.List;

/**
 * The user's conversations, newest first, with their unread counts; a tap opens one.
 */
public class ConversationListView extends ListView implements OnJpushUnreadMessageCountChangeListener, AdapterView.OnItemClickListener {
    /**
     * Resource id 0 is passed because getView always inflates its own row layout, so
     * ArrayAdapter's stock inflation from that id is never used.
     */
    private ArrayAdapter<JpushImConversation> adapter = new ArrayAdapter<JpushImConversation>(getContext(), 0) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row from the ListView is reused and only new rows are inflated;
            // attachToRoot is false so the parent's layout params apply without the row being
            // added to the parent here.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.jpush_conversation_item, parent, false);
            }
            JpushImConversation conversation = getItem(position);
            ImageHelper.getInstance(getContext()).getLoader().displayImage(conversation.getUser().getHeaderUrl(), (ImageView) convertView.findViewById(R.id.icon));
            ((TextView) convertView.findViewById(R.id.nameTv)).setText(conversation.getUser().getNickName());
            ((TextView) convertView.findViewById(R.id.contentTv)).setText(conversation.getText());
            ((TextView) convertView.findViewById(R.id.timeTv)).setText(RelativeDateFormat.format(conversation.getCreateDate()));
            TextView unreadTv = convertView.findViewById(R.id.unreadTv);
            // Appending the empty string turns the int into text; passing the int itself to
            // setText would make Android read it as a string resource id.
            unreadTv.setText(conversation.getUnreadCount() + "");
            // A count of zero or less hides the badge with GONE, so it takes no space in the row.
            unreadTv.setVisibility(conversation.getUnreadCount() > 0 ? VISIBLE : GONE);
            return convertView;
        }
    };

    public ConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter and click listener are set once in the constructor, so the list is in place
        // before any reload fills it.
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Attached, it follows the unread count (heard at once).
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach rather than the constructor so that each add is matched
        // by the remove in onDetachedFromWindow.
        JpushImService.getInstance(getContext()).addOnJpushUnreadMessageCountChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detaches, in the reverse order of attaching.
        JpushImService.getInstance(getContext()).removeOnJpushUnreadMessageCountChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onJpushUnreadMessageCountChange(int count) {
        // The count argument is not used; any change triggers a full reload of the conversations.
        JpushImService.getInstance(getContext()).getConversations(new JpushImService.Callback<List<JpushImConversation>>() {
            @Override
            public void onResult(List<JpushImConversation> result) {
                // clear then addAll replaces the whole contents, so conversations missing from the
                // answer disappear from the list.
                adapter.clear();
                adapter.addAll(result);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to this list, so position is the adapter index of the tapped
        // conversation.
        JpushImService.getInstance(getContext()).startConversationActivity(adapter.getItem(position).getUser());
    }
}
