/*
 * Shows five message-notification toggles loaded from the server's user setting and writes the
 * whole setting back on each toggle. loadData fills the checkboxes and only then attaches the
 * change listener, so every later change goes through pushData and the initial fill does not.
 * pushData copies all five checkbox states into the held UserSetting and sends it with its id; the
 * reply is not used.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.UserSetting;
import com.garvorio.base.util.CommonUtil;

import rx.Subscriber;

public class MessageSettingActivity extends BaseAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View backImage;
    private CheckBox commentCheck;
    private CheckBox praiseCheck;
    private CheckBox atMeCheck;
    private CheckBox newFansCheck;
    private CheckBox careBlogCheck;

    /**
     * Null until the first load succeeds; pushData does nothing while it is null.
     */
    private UserSetting userSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        CommonUtil.setToolBarPaddingAndHeight(MessageSettingActivity.this, findViewById(R.id.toolbar));

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        commentCheck = findViewById(R.id.commentCheck);
        praiseCheck = findViewById(R.id.praiseCheck);
        atMeCheck = findViewById(R.id.atMeCheck);
        newFansCheck = findViewById(R.id.newFansCheck);
        careBlogCheck = findViewById(R.id.careBlogCheck);

        loadData();
    }

    private void loadData() {
        ApiManager.getInstance(this)
                .myUserSetting(new Subscriber<UserSetting>() {
                    @Override
                    public void onError(Throwable throwable) {
                        ApiHandleUtil.httpException(throwable, MessageSettingActivity.this, true);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(UserSetting userSetting) {
                        MessageSettingActivity.this.userSetting = userSetting;
                        commentCheck.setChecked(userSetting.getMessageCommentOn());
                        praiseCheck.setChecked(userSetting.getMessagePraiseOn());
                        atMeCheck.setChecked(userSetting.getMessageAtMeOn());
                        // newFansCheck maps to the care flag and careBlogCheck to the care-blog
                        // flag, and pushData uses the same pairing.
                        newFansCheck.setChecked(userSetting.getMessageCareOn());
                        careBlogCheck.setChecked(userSetting.getMessageCareBlogOn());
                        // Listeners are attached after setChecked so that filling the boxes does
                        // not send the setting straight back.
                        commentCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                        praiseCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                        atMeCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                        newFansCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                        careBlogCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                    }
                });
    }

    private void pushData() {
        if (userSetting == null) return;
        // All five flags are copied each time, so one toggle sends the current state of every box.
        userSetting.setMessageCommentOn(commentCheck.isChecked());
        userSetting.setMessagePraiseOn(praiseCheck.isChecked());
        userSetting.setMessageAtMeOn(atMeCheck.isChecked());
        userSetting.setMessageCareOn(newFansCheck.isChecked());
        userSetting.setMessageCareBlogOn(careBlogCheck.isChecked());

        ApiManager.getInstance(this)
                .editUserSetting(userSetting.getId(), userSetting, new Subscriber<UserSetting>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // Save failures are reported through ApiHandleUtil, the same way as load
                        // failures.
                        ApiHandleUtil.httpException(throwable, MessageSettingActivity.this, true);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(UserSetting userSetting) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any of the five boxes lands here; which one changed does not matter, because pushData
        // sends them all.
        pushData();
    }
}
