/*
 * Runs a settings screen in which every row either opens a page or starts an action, all from one
 * onClick dispatcher: logout, message settings, privacy policy and user agreement, an update
 * check, account removal through zhuxiaoLayout, and a hidden tap counter. The update check
 * compares the installed version code with the server's. If the server's is newer, a dialog offers
 * to download the package on a background thread and hand it to the system installer on the UI
 * thread. Account removal asks for confirmation, calls the server, then logs out and clears saved
 * credentials.
 */
package com.tallavia.calligraphy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.AppVersion;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.util.AdvConfigUtil;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.NetUtils;
import com.garvorio.base.util.SdcardUtil;

import java.io.File;

import rx.Subscriber;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View agreementLayout;
    private View contentLayout;
    private View backImage;
    private View logoutBtn;
    private View messageLayout;
    private View updatePwdLayout;
    private View checkUpdateLayout;
    private View privacyLayout;
    /**
     * clickCount and clickTime track rapid taps on the content area for the hidden build-info
     * toast.
     */
    private int clickCount;
    private long clickTime;
    private View zhuxiaoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        contentLayout = findViewById(R.id.contentLayout);
        contentLayout.setOnClickListener(this);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        logoutBtn = findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(this);
        messageLayout = findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        updatePwdLayout = findViewById(R.id.updatePwdLayout);
        updatePwdLayout.setOnClickListener(this);
        checkUpdateLayout = findViewById(R.id.checkUpdateLayout);
        checkUpdateLayout.setOnClickListener(this);
        privacyLayout = findViewById(R.id.privacyLayout);
        privacyLayout.setOnClickListener(this);
        agreementLayout = findViewById(R.id.agreementLayout);
        agreementLayout.setOnClickListener(this);
        zhuxiaoLayout = findViewById(R.id.zhuxiaoLayout);
        zhuxiaoLayout.setOnClickListener(this);

        // The logout button is made visible only for a logged-in user; this code never hides it.
        if (UserService.getInstance(this).isLogin()) {
            logoutBtn.setVisibility(View.VISIBLE);
        }
        // When this AdvConfigUtil check is true, the zhuxiaoLayout and message rows are removed
        // from the screen.
        if (AdvConfigUtil.isTencentAndAdvClose(this)) {
            zhuxiaoLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == logoutBtn) {
            // Logs out and closes the screen at once, with no confirmation.
            UserService.getInstance(this).logout(this);
            Toast.makeText(this, "您已退出当前帐号", Toast.LENGTH_SHORT).show();
            finish();
        } else if (view == backImage) {
            finish();
        } else if (view == messageLayout) {
            startActivity(new Intent(this, MessageSettingActivity.class));
        } else if (view == updatePwdLayout) {

        } else if (view == checkUpdateLayout) {
            ApiManager.getInstance(this).getLatestVersion(new Subscriber<AppVersion>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, SettingActivity.this, true);
                }

                @Override
                public void onNext(AppVersion appVersion) {
                    int version = CommonUtil.getVersion(SettingActivity.this);
                    // Equal version codes count as up to date; only a strictly larger server code
                    // offers the update.
                    if (version >= appVersion.getVersionCode()) {
                        Toast.makeText(SettingActivity.this, "已经是最新版本了", Toast.LENGTH_LONG).show();
                    } else {
                        showUpdateDialog(appVersion);
                    }
                }
            });
        } else if (view == contentLayout) {
            // A tap within 500 ms of the previous one raises the count, and a longer gap resets it
            // to 0. The very first tap only sets clickTime, so six quick taps are needed: taps two
            // to six raise the count to 5 and show the channel name followed by the version code.
            // After the reset, five more quick taps show it again.
            if (clickTime == 0) {
                clickTime = System.currentTimeMillis();
                return;
            } else {
                if (System.currentTimeMillis() - clickTime > 500) {
                    clickCount = 0;
                } else {
                    clickCount++;
                }

                clickTime = System.currentTimeMillis();
            }

            if (clickCount >= 5) {
                Toast.makeText(SettingActivity.this, CommonUtil.getUmengChanel(SettingActivity.this) + CommonUtil.getVersion(this), Toast.LENGTH_LONG).show();
                clickCount = 0;
            }
        } else if (view == privacyLayout) {
            startActivity(new Intent(this, PrivacyActivity.class));
        } else if (view == agreementLayout) {
            // Opens the same page as the privacy row, with a type extra of 1.
            Intent intent = new Intent(new Intent(this, PrivacyActivity.class));
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (view == zhuxiaoLayout) {
            // Removal needs a logged-in user; otherwise a toast asks the user to log in and no
            // dialog opens.
            if (!UserService.getInstance(this).isLogin()) {
                Toast.makeText(this, "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
                return;
            }
            showZhuxiaoDialog();
        }
    }

    /**
     * Builds the update dialog from the server's version name and description. Confirming starts
     * the download, and cancelling does nothing.
     */
    private void showUpdateDialog(final AppVersion appVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本:" + appVersion.getVersionName());
        builder.setMessage(appVersion.getDescription());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Download target inside SdcardUtil.tmpDir; the same app.apk path is used for
                // every update.
                final String appPath = SdcardUtil.tmpDir + "/app.apk";
                Toast.makeText(SettingActivity.this, "开始下载新版，请稍后", Toast.LENGTH_LONG).show();
                // NetUtils.downloadFile runs on a new thread, off the UI thread. Its callbacks go
                // back through runOnUiThread before they show toasts or start activities.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The full URL is the file base URL from ConstantManager with the server's
                        // file name appended.
                        NetUtils.downloadFile(ConstantManager.getInstance().getQiniuFileBaseUrl() + appVersion.getFile(), appPath, new NetUtils.DownloadListener() {
                            @Override
                            public void onSuccessed() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        File file = new File(appPath);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // NEW_TASK and the read permission let the installer open
                                        // the file. getUriForFile throws if no FileProvider with
                                        // this authority is declared for the package.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // From Android 7.0 a file URI may not leave the app, so the installer reads it through the FileProvider.
                                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(SettingActivity.this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                        startActivity(intent);
                                    }
                                });
                            }

                            @Override
                            public void onProcess(int percent) {

                            }

                            @Override
                            public void onError() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SettingActivity.this, "下载新版失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Confirmation step before account removal. The loading dialog stays up until the request
     * completes or fails.
     */
    private void showZhuxiaoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注销账号提醒");
        builder.setMessage("注销账号将导致该账号所有数据丢失，确定要注销当前账号吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LoadingDialog.getInstance(SettingActivity.this).show();
                // 需要联网
                ApiManager.getInstance(SettingActivity.this).deleteMe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        LoadingDialog.getInstance(SettingActivity.this).dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.getInstance(SettingActivity.this).dismiss();
                        ApiHandleUtil.httpException(e, SettingActivity.this, true);
                    }

                    @Override
                    public void onNext(String s) {
                        // Clears the session and the stored login name and password, so the
                        // removed account's credentials are no longer kept on the device.
                        UserService.getInstance(SettingActivity.this).logout(SettingActivity.this);
                        UserService.getInstance(SettingActivity.this).clearLoginNameAndPwd();
                        Toast.makeText(SettingActivity.this, "您已注销当前帐号", Toast.LENGTH_SHORT).show();
                        SettingActivity.this.finish();
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }
}
