/*
 * Acts as the app's entry screen. It holds back startup until the privacy policy is accepted, then
 * fetches feature switches to decide on ads and asks once per version for storage and phone-state
 * permissions. After that a one-time init sets up storage paths, local login, bottom navigation,
 * IM listening and the update check. The order is fixed: checkPrivacyAccept leads to
 * onPrivacyAccepted, then to verifyStoragePermissions, and from there, directly or through the
 * permission result, to init, which isInited lets run only once. An unread badge adds a
 * server-side system count, loaded after local login, to the IM count pushed by JpushImService;
 * the update path installs a downloaded APK only if its package name and signatures match the
 * installed app.
 */
package com.tallavia.calligraphy.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallavia.calligraphy.BuildConfig;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.application.MyApplication;
import com.tallavia.calligraphy.bean.AppVersion;
import com.tallavia.calligraphy.bean.MessageNotRead;
import com.tallavia.calligraphy.service.QiniuFileService;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.util.AdvConfigUtil;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.im.jpush.listener.OnJpushUnreadMessageCountChangeListener;
import com.garvorio.base.im.jpush.service.JpushImService;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.ClickableSpannableString;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.MainActionbarUtil;
import com.garvorio.base.util.NetUtils;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.SharePreferrencUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener, OnJpushUnreadMessageCountChangeListener {
    /**
     * Request code that onRequestPermissionsResult matches; a reply with any other code is ignored
     * there.
     */
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 111;
    /**
     * Static, so it is shared across instances; it stays true until onDestroy sets it false.
     */
    public static boolean running = true;
    /**
     * Time in ms of the back press that last showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private long firstBackTime;
    private View privacyLayout;

    /**
     * The badge shows systemMessageCount plus imMessageCount; each source writes only its own
     * field and then calls updateUnreadMessageStatus.
     */
    private int systemMessageCount = 0;
    private int imMessageCount = 0;

    private TextView privacyTv;
    private View privacyRecjectBtn;
    private View privacyOkBtn;
    private View logoLayout;

    /**
     * Rebuilt in each onCreate on the main looper, so anything posted to it runs on the UI thread.
     */
    public static Handler handler;
    /**
     * Guards init so it runs once per activity instance, even though both verifyStoragePermissions
     * and onRequestPermissionsResult can call it.
     */
    private boolean isInited;
    private TextView messageCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("peace", "<<<<<<<<<<<onCreate");
        handler = new Handler(getMainLooper());
        setContentView(R.layout.activity_main);

        ((TextView) findViewById(R.id.privacyTitleTv)).setText("欢迎使用" + CommonUtil.getAppName(this));
        privacyLayout = findViewById(R.id.privacyLayout);
        privacyTv = findViewById(R.id.privacyTv);
        privacyRecjectBtn = findViewById(R.id.privacyRecjectBtn);
        privacyRecjectBtn.setOnClickListener(this);
        privacyOkBtn = findViewById(R.id.privacyOkBtn);
        privacyOkBtn.setOnClickListener(this);

        logoLayout = findViewById(R.id.logoLayout);
        messageCountTv = findViewById(R.id.messageCountTv);

        // All startup work past the view lookups waits here until privacy has been accepted.
        checkPrivacyAccept();
    }

    private void checkPrivacyAccept() {
        // An acceptance stored on an earlier launch skips the panel and goes straight to the rest
        // of startup.
        if (SharePreferrencUtils.getInstance(this).getIsPrivacyAccepted()) {
            onPrivacyAccepted();
        } else {
            logoLayout.setVisibility(View.VISIBLE);
            // Needed so the ClickableSpannableString parts appended below receive taps; without it
            // they show as plain coloured text.
            privacyTv.setMovementMethod(LinkMovementMethod.getInstance());//点击事件

            privacyTv.setText("欢迎来到" + CommonUtil.getAppName(this) + "，感谢您对" + CommonUtil.getAppName(this) + "的信任和支持！为了提供给您更加优质和个性化的服务，我们将向您申请手机状态与读写文件权限。\n具体内容请详阅");

            privacyTv.append(new ClickableSpannableString("《" + CommonUtil.getAppName(this) + "隐私政策》", Color.parseColor("#285c95"), new ClickableSpannableString.OnSpanClickListener() {
                @Override
                public void onSpanClick() {
                    startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
                }
            }));
            privacyTv.append("和");
            // The agreement link opens the same PrivacyActivity with extra type=1, while the
            // policy link above passes no type.
            privacyTv.append(new ClickableSpannableString("《" + CommonUtil.getAppName(this) + "用户协议》", Color.parseColor("#285c95"), new ClickableSpannableString.OnSpanClickListener() {
                @Override
                public void onSpanClick() {
                    Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }));
            privacyTv.append("全文，我们已采取业内先进的信息保护措施，并会持续优化信息保护技术和安全管理流程，来保护您的个人信息安全。");
            // The panel stays up until onClick handles the accept or reject button.
            privacyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onPrivacyAccepted() {
        String channel = CommonUtil.getUmengChanel(this);
        int versionCode = CommonUtil.getVersion(this);
        ApiManager.getInstance(this)
                .getFunctionSwitch(channel, (long) versionCode, new Subscriber<List<FunctionSwitch>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(List<FunctionSwitch> functionSwitches) {
                        // Any switch whose type is 1 turns ads off through ParamsHolder.isAdvClose
                        // before the splash or interstitial call below reads it. On error neither
                        // step runs, so no ad is started from here.
                        if (functionSwitches != null && functionSwitches.size() > 0) {
                            for (FunctionSwitch fs : functionSwitches) {
                                if (fs.getType().shortValue() == 1) {
                                    ParamsHolder.isAdvClose = true;
                                }
                            }
                        }
                        AdvConfigManager.getInstance(MainActivity.this).startSpalshOrStartInterAd(MainActivity.this, false);
                    }
                });

        // Called right after the switch request is sent, not after its reply, so the permission
        // step and init go ahead while that request is still pending.
        verifyStoragePermissions();
    }

    //检查权限并决定是否初始化
    public void verifyStoragePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            init();
        } else {
            // Permissions are requested only on the first launch of each app version; on later
            // launches with them still missing, init runs without asking again.
            if (SharePreferrencUtils.getInstance(this).getIsCurrentVersionFirstUse()) {
                SharePreferrencUtils.getInstance(this).setCurrentVersionFirstUse(false);
                // The reply comes back through onRequestPermissionsResult, which calls init
                // whatever the user chose.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PERMISSION_STORAGE);
            } else {
                init();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            //无论是否有授权，都继续初始化
            init();
        }
    }

    /**
     * synchronized plus isInited makes any second call return at once, so navigation, listener
     * registration and the update check are set up only once.
     */
    private synchronized void init() {
        if (isInited) {
            return;
        } else {
            isInited = true;
        }
        ((MyApplication) getApplication()).initApplication();
        logoLayout.setVisibility(View.GONE);

        // appType 0 passes false to initSdPath and every other value passes true; both pass the
        // app name.
        if (BuildConfig.appType == 0) {
            SdcardUtil.initSdPath(this, CommonUtil.getAppName(this), false);
        } else {
            SdcardUtil.initSdPath(this, CommonUtil.getAppName(this), true);
        }

        //尝试从本地读取token
        UserService.getInstance(this).reReadLocalToken();
        // Re-reading the stored token first gives loginFromLocal the current one, and its callback
        // then loads the system unread count, which needs a logged-in user.
        UserService.getInstance(this).loginFromLocal(() -> {
            loadSystemMessageCount();
        });

        // When AdvConfigUtil reports this case, the blogLayout entry is hidden before navigation
        // is built.
        if (AdvConfigUtil.isTencentAndAdvClose(this)) {
            findViewById(R.id.blogLayout).setVisibility(View.GONE);
        }

        MainActionbarUtil.initNavs(this, R.id.content, findViewById(R.id.actionBar), getResources().getColor(R.color.nav_text_click), getResources().getColor(R.color.nav_text));
        // Selecting homeLayout through the same click handler a user tap uses makes the home tab
        // the first one shown.
        MainActionbarUtil.onClickNav(findViewById(R.id.homeLayout));
        // Only creates the service instance here; the returned value is not kept.
        QiniuFileService.getInstance(this);

        // From here on, onJpushUnreadMessageCountChange keeps the IM part of the badge current.
        JpushImService.getInstance(this).addOnJpushUnreadMessageCountChangeListener(this);

        checkUpdate();

    }

    /**
     * Goes through the same nav click path as init, so it behaves like tapping the nav item with
     * that id.
     */
    public void switchToFragmentByLayoutId(int layoutId) {
        MainActionbarUtil.onClickNav(findViewById(layoutId));
    }

    /**
     * Runs only for a logged-in user; logged out, the system part of the badge is 0.
     */
    public void loadSystemMessageCount() {
        if (UserService.getInstance(this).isLogin()) {
            ApiManager.getInstance(MainActivity.this)
                    .getMessageNotReadCount(new Subscriber<MessageNotRead>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(MessageNotRead messageNotRead) {
                            // A reply replaces the system count; on error the previous value stays
                            // on the badge.
                            systemMessageCount = messageNotRead.getCount().intValue();
                            updateUnreadMessageStatus();
                        }
                    });
        } else {
            systemMessageCount = 0;
            updateUnreadMessageStatus();
        }
    }


    private void updateUnreadMessageStatus() {
        // For example, 3 system and 2 IM messages show "5", and a total of 0 hides the badge.
        if (systemMessageCount + imMessageCount > 0) {
            messageCountTv.setVisibility(View.VISIBLE);
            messageCountTv.setText((systemMessageCount + imMessageCount) + "");
        } else {
            messageCountTv.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Acceptance is saved before startup continues, so the next launch skips the panel;
        // rejecting only closes this activity and saves nothing.
        if (v == privacyOkBtn) {
            privacyLayout.setVisibility(View.GONE);
            //记录勾选过隐私政策了
            SharePreferrencUtils.getInstance(this).setPrivacyAccepted();
            onPrivacyAccepted();
        } else if (v == privacyRecjectBtn) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms exit. A press at time t shows the toast, one at t+2000 calls
        // super, and one at t+4000 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - firstBackTime > 3000) {
            firstBackTime = System.currentTimeMillis();
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared flag, then ends the whole process.
        running = false;
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    private void checkUpdate() {
        String lastCancelUpdateInfo = SharePreferrencUtils.getInstance(this).getLastCancelUpdateInfo();
        //取消升级后3天内不再提示升级
        if (!TextUtils.isEmpty(lastCancelUpdateInfo)) {
            try {
                // The saved info is read as comma-separated fields with the cancel time in ms
                // second. 259200000 ms is 3 × 24 × 3600 × 1000, so a cancel less than that long
                // ago skips the check. A missing field or bad number lands in the empty catch and
                // the check goes ahead.
                Long lastCancelTime = Long.parseLong(lastCancelUpdateInfo.split(",")[1]);
                if (System.currentTimeMillis() - lastCancelTime < 259200000L) {
                    return;
                }
            } catch (Exception e) {
            }
        }

        ApiManager.getInstance(this)
                .getLatestVersion(new Subscriber<AppVersion>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Unlike the other requests in this class, a failed version check is
                        // reported through ApiHandleUtil.
                        ApiHandleUtil.httpException(throwable, MainActivity.this, true);
                    }

                    @Override
                    public void onNext(AppVersion appVersion) {
                        // Only a strictly higher server versionCode shows the dialog; an equal or
                        // lower one does nothing.
                        if (CommonUtil.getVersion(MainActivity.this) < appVersion.getVersionCode())
                            showUpdateDialog(appVersion);
                    }
                });
    }

    private void showUpdateDialog(AppVersion appVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("发现新版本:" + appVersion.getVersionName());
        builder.setMessage(appVersion.getDescription());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                // Every download uses this same path under SdcardUtil.tmpDir.
                final String appPath = SdcardUtil.tmpDir + "/app.apk";
                Toast.makeText(MainActivity.this, "开始下载新版，请稍后", Toast.LENGTH_LONG).show();
                // The download runs off the UI thread, and both listener outcomes switch back with
                // runOnUiThread before showing toasts or starting activities.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NetUtils.downloadFile(ConstantManager.getInstance().getQiniuFileBaseUrl() + appVersion.getFile(), appPath,
                                new NetUtils.DownloadListener() {
                                    @Override
                                    public void onProcess(int process) {
                                    }

                                    @Override
                                    public void onSuccessed() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                File file = new File(appPath);
                                                // A file whose package name or signatures differ
                                                // from this app's is deleted and reported as a
                                                // failed download, so only an APK signed like the
                                                // installed app reaches the installer.
                                                if (!isSignedLikeThisApp(appPath)) {
                                                    file.delete();
                                                    Toast.makeText(MainActivity.this, "下载新版失败", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                // NEW_TASK starts the installer as its own task.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); //设置数据类型
                                                startActivity(intent);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.this, "下载新版失败", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                });
                    }
                }).start();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                // Saving the cancel info starts the quiet period that checkUpdate reads on later
                // launches.
                SharePreferrencUtils.getInstance(MainActivity.this).saveCancelUpdateInfo(appVersion.getVersionCode() + "");
            }
        });
        builder.show();
    }

    /**
     * Returns true only when the archive can be parsed, has at least one signature, has this app's
     * package name, and has a signature array equal to the installed one element by element in the
     * same order. If the installed package is not found, it also returns false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onJpushUnreadMessageCountChange(int count) {
        Log.e("peace", "jpush onJpushUnreadMessageCountChange count=" + count);
        // Negative counts from the IM service are treated as 0, so they cannot lower the system
        // part of the badge.
        imMessageCount = count < 0 ? 0 : count;
        updateUnreadMessageStatus();
    }
}
