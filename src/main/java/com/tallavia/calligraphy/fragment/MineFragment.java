/*
 * Builds the profile tab from fragment_mine and shows either a login prompt or the logged-in
 * user's avatar and nickname. showUser reads the current user from UserService. It runs when the
 * tab is selected, when a login or logout broadcast arrives, and after reloadUser, on each resume,
 * copies the server's nickname and header into the cached user. Settings and feedback open for
 * anyone, while messages, conversations, tribes and the personal page open only after
 * checkAndToLogin returns true. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, so those two calls must stay paired.
 */
package com.tallavia.calligraphy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ConversationListActivity;
import com.tallavia.calligraphy.activity.FeedbackActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.MessageListActivity;
import com.tallavia.calligraphy.activity.MyTribesActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.activity.SettingActivity;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.User;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.util.Constants;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;

import rx.Subscriber;

/**
 * The "mine" tab: the login entry or the user, and the user's screens.
 */
public class MineFragment extends SelectableFragment implements View.OnClickListener {
    /**
     * Found once in onCreateView. onClick tells them apart by reference, so each must keep the
     * listener set there.
     */
    private View userLayout;
    private ImageView headerImage;
    private TextView nameTv;
    private View messageLayout;
    private View conversationLayout;
    private View tribeLayout;
    private View feedbackLayout;
    private View settingLayout;

    /**
     * Handles both the login-success and logout actions. Either way showUser rereads the current
     * user, so the header switches between the prompt and the user without waiting for a resume.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUser();
        }
    };

    @Override
    public void onSelect() {
        // Refreshes the header each time the tab comes into view, then lets the base class handle
        // the selection.
        showUser();
        super.onSelect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies the root's layout_ attributes here;
        // the fragment machinery attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), view.findViewById(R.id.toolbar));
        userLayout = view.findViewById(R.id.userLayout);
        userLayout.setOnClickListener(this);
        headerImage = view.findViewById(R.id.headerImage);
        nameTv = view.findViewById(R.id.nameTv);
        messageLayout = view.findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        conversationLayout = view.findViewById(R.id.conversationLayout);
        conversationLayout.setOnClickListener(this);
        tribeLayout = view.findViewById(R.id.tribeLayout);
        tribeLayout.setOnClickListener(this);
        feedbackLayout = view.findViewById(R.id.feedbackLayout);
        feedbackLayout.setOnClickListener(this);
        settingLayout = view.findViewById(R.id.settingLayout);
        settingLayout.setOnClickListener(this);

        // One filter carries both actions to the same receiver. The receiver lives with the view,
        // so it does not outlive the views that showUser updates.
        IntentFilter filter = new IntentFilter(Constants.ACTION_LOGIN_SECCESS);
        filter.addAction(Constants.ACTION_LOGOUT);
        getActivity().registerReceiver(loginReceiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Must match the registration in onCreateView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(loginReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from login, logout or the message list: the badge counts again
        ((MainActivity) getActivity()).loadSystemMessageCount();
        reloadUser();
    }

    /**
     * Back from the profile editor: the user cached at login takes the saved name and avatar.
     */
    private void reloadUser() {
        // Final so the subscriber updates this same cached object. With no login, no request is
        // sent.
        final User user = UserService.getInstance(getActivity()).getCurrentLoginUser();
        if (user == null) {
            return;
        }
        // Asynchronous, so onResume returns before the answer arrives. onError is empty, so a
        // failed request leaves the cached name and avatar unchanged.
        ApiManager.getInstance(getActivity()).getUserDetail(user.getId(), new Subscriber<UserDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserDetail userDetail) {
                // Only the nickname and the header are copied into the cached detail; other fields
                // of the fetched detail are dropped.
                user.getUserDetail().setNickname(userDetail.getNickname());
                user.getUserDetail().setHeader(userDetail.getHeader());
                // The answer can arrive after the fragment has been detached; isAdded skips
                // touching its views in that case.
                if (isAdded()) {
                    showUser();
                }
            }
        });
    }

    /**
     * Reads the current user on every call rather than keeping it, so it always reflects the
     * latest login state in UserService.
     */
    private void showUser() {
        User user = UserService.getInstance(getActivity()).getCurrentLoginUser();
        if (user == null) {
            // No user: the default avatar and the login/register prompt.
            headerImage.setImageResource(R.drawable.header_default);
            nameTv.setText("登录/注册");
        } else {
            ImageHelperLocal.getInstance(getActivity()).disPlayUserHeader(user.getUserDetail(), headerImage);
            nameTv.setText(user.getUserDetail().getNickname());
        }
    }

    @Override
    public void onClick(View v) {
        // Settings and feedback are checked first and need no login. For every other target, a
        // false result from checkAndToLogin opens nothing.
        if (v == settingLayout) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v == feedbackLayout) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (UserService.getInstance(getActivity()).checkAndToLogin()) {
            if (v == messageLayout) {
                startActivity(new Intent(getActivity(), MessageListActivity.class));
            } else if (v == conversationLayout) {
                // The intent data is an im URI whose title query parameter carries 私信 (private
                // messages).
                startActivity(new Intent(getActivity(), ConversationListActivity.class).setData(Uri.parse("im://conversations?title=私信")));
            } else if (v == tribeLayout) {
                startActivity(new Intent(getActivity(), MyTribesActivity.class));
            } else if (v == userLayout) {
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                // Relies on checkAndToLogin having returned true, so the current user is taken to
                // be non-null. Its id goes to PersonalActivity as the userId extra.
                intent.putExtra("userId", UserService.getInstance(getActivity()).getCurrentLoginUser().getId());
                startActivity(intent);
            }
        }
    }
}
