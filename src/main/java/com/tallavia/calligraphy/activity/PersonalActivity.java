/*
 * Shows one user's profile page. The header fields come from a UserDetail fetched from the server,
 * and a four-tab pager lists that user's posts, collections, followings and followers. onCreate
 * wires the views, builds the pager adapter for the userId from the intent, picks the starting tab
 * from the "pageType" extra, and only then calls loadUserInfo. The loaded result is kept in
 * userDetail. The edit, chat and follow click handlers read it, and onActivityResult merges edits
 * returned from EditInfoActivity back into it. The blurred top background is downloaded and
 * blurred on a worker thread, then posted back to the UI thread.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.PersonalPagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.core.Sex;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.util.AdvConfigUtil;
import com.tallavia.calligraphy.util.BlurImageUtil;
import com.tallavia.calligraphy.util.Constants;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.tallavia.calligraphy.view.LevelView;
import com.garvorio.base.im.jpush.entity.JpushImUser;
import com.garvorio.base.im.jpush.service.JpushImService;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.RelativeDateFormat;

import rx.Subscriber;

public class PersonalActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * These values are both tab indexes and values of the "pageType" extra: onCreate passes the
     * extra straight to setCurrentItem, and loadUserInfo uses the same constants with getTabAt
     * when it writes counts.
     */
    public static final int PAGE_TYPE_BLOGS = 0;
    public static final int PAGE_TYPE_COLLECT = 1;
    public static final int PAGE_TYPE_CARE = 2;
    public static final int PAGE_TYPE_FANS = 3;

    private View backImage;
    /**
     * Holds -1 when the intent has no "userId" extra; the value is passed unchanged to the adapter
     * and to every API call here.
     */
    private Long userId;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PersonalPagerAdapter personalPagerAdapter;
    private TextView signTv;
    private ImageView userHeader;
    private TextView userNameTv;
    private ImageView sexLabel;
    private TextView loginTimeTv;
    private TextView viewCountTv;
    private TextView careBtn;
    private TextView chatBtn;
    private View topLayout;
    /**
     * Null until loadUserInfo's onNext runs; the topLayout click checks for null before opening
     * the editor.
     */
    private UserDetail userDetail;
    private ImageView topBackImage;
    private LevelView levelView;
    private View careLayout;
    private View viewCountLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are applied only on API 23 and above; older versions keep the default window
        // layout.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 布局延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_personal);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        userId = getIntent().getLongExtra("userId", -1);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        signTv = findViewById(R.id.signTv);
        topLayout = findViewById(R.id.topLayout);
        topLayout.setOnClickListener(this);
        topBackImage = findViewById(R.id.topBackImage);
        userHeader = findViewById(R.id.header);
        userNameTv = findViewById(R.id.userNameTv);
        levelView = findViewById(R.id.levelView);
        sexLabel = findViewById(R.id.sexLabel);
        loginTimeTv = findViewById(R.id.loginTime);
        viewCountTv = findViewById(R.id.viewCountTv);
        careLayout = findViewById(R.id.careLayout);
        careBtn = findViewById(R.id.careBtn);
        careBtn.setOnClickListener(this);
        chatBtn = findViewById(R.id.chatBtn);
        chatBtn.setOnClickListener(this);
        // When AdvConfigUtil reports its condition, the chat button is hidden, so the chatBtn
        // branch of onClick cannot be reached.
        if(AdvConfigUtil.isHuaweiAndAdvClose(this)) {
            chatBtn.setVisibility(View.GONE);
        }
        viewCountLayout = findViewById(R.id.viewCountLayout);
        viewCountLayout.setOnClickListener(this);
        personalPagerAdapter = new PersonalPagerAdapter(this, userId);
        viewPager.setAdapter(personalPagerAdapter);

        // setupWithViewPager creates one tab per adapter page, so the getTabAt calls in
        // loadUserInfo rely on this having run first.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forwards every selection so the adapter can react to the page that is now shown.
                personalPagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Defaults to the blogs tab when the extra is absent.
        int pageType = getIntent().getIntExtra("pageType", PAGE_TYPE_BLOGS);
        // setCurrentItem(0) on a pager already at item 0 does not fire onPageSelected, so the
        // adapter is told about the first tab directly; any other value reaches it through the
        // listener above.
        if(pageType == PAGE_TYPE_BLOGS){
            personalPagerAdapter.onPageSelected(0);
        }
        viewPager.setCurrentItem(pageType);

        // Runs after the tabs exist, because onNext rewrites their labels.
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        if(v == backImage) {
            finish();
        } else if(v == topLayout){
            // userDetail is still null until the profile arrives, and the editor needs it as its
            // starting data.
            if(userDetail == null) {
                Toast.makeText(this, "还在加载用户资料，请稍候", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, EditInfoActivity.class);
            intent.putExtra("userDetail", userDetail);
            // The edited profile comes back through onActivityResult under this request code.
            startActivityForResult(intent, EditInfoActivity.REQUEST_CODE_EDITUSER);
        } else if(v == chatBtn) {
            // Continues only when checkAndToLogin returns true. The chat user name is a prefix
            // plus the user id, and the app key depends on appType: 0 selects the first constant
            // and any other value the second.
            if(UserService.getInstance(this).checkAndToLogin()){
                JpushImUser jpushImUser = new JpushImUser();
                jpushImUser.setUserName("kuqiao_"+ userDetail.getUserId());
                jpushImUser.setNickName(userDetail.getNickname());
                jpushImUser.setAppKey(userDetail.getAppType() == 0 ? Constants.JPSUH_APP_KEY_CALLIGRAPHY : Constants.JPSUH_APP_KEY_ZITIE);
                jpushImUser.setHeaderUrl(userDetail.getHeaderUrl());
                JpushImService.getInstance(this).startConversationActivity(jpushImUser);
            }
        }  else if(v == careBtn) {
            // Nothing happens on one's own profile. The flag and the button text change only in
            // onNext, so after a failed call both keep their old state.
            if (!userDetail.getMine()) {
                if (!userDetail.getCared()) {
                    if(UserService.getInstance(this).checkAndToLogin()) {
                        ApiManager.getInstance(this).createUserCare(userId, new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ApiHandleUtil.httpException(e, PersonalActivity.this, true);
                            }

                            @Override
                            public void onNext(String s) {
                                userDetail.setCared(true);
                                careBtn.setText("已关注");
                            }
                        });
                    }
                } else {
                    ApiManager.getInstance(this).cancelUserCare(userId, new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ApiHandleUtil.httpException(e, PersonalActivity.this, true);
                        }

                        @Override
                        public void onNext(String s) {
                            careBtn.setText("+关注");
                            userDetail.setCared(false);
                        }
                    });
                }
            }

        } else if(v == viewCountLayout) {
            // Opens the visitor list for the same userId that this page shows.
            Intent intent = new Intent(this, UserViewListActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }

    /**
     * Fetches the profile once. onNext stores it and fills every header view. On error
     * ApiHandleUtil handles the exception, and the views keep their layout defaults.
     */
    private void loadUserInfo() {
        ApiManager.getInstance(this).getUserDetail(userId, new Subscriber<UserDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, PersonalActivity.this, true);
            }

            @Override
            public void onNext(UserDetail detail) {
                userDetail = detail;
                ImageHelperLocal.getInstance(PersonalActivity.this).disPlayUserHeader(detail, userHeader);
                showTopImage(detail);
                userNameTv.setText(detail.getNickname());
                levelView.setLevel(detail.getLevel(), detail.getLevelName());
                viewCountTv.setText("来访：" + detail.getViewCount());
                // Each label is the count, a line break, then the label text; for example, a blog
                // count of 12 shows "12" above the posts label.
                tabLayout.getTabAt(PAGE_TYPE_BLOGS).setText(detail.getBlogCount()+"\n帖子");
                tabLayout.getTabAt(PAGE_TYPE_COLLECT).setText(detail.getCollectCount()+"\n收藏");
                tabLayout.getTabAt(PAGE_TYPE_CARE).setText(detail.getCareCount()+"\n关注");
                tabLayout.getTabAt(PAGE_TYPE_FANS).setText(detail.getFansCount()+"\n粉丝");
                // Login time and signature are set only when present. Only the female icon is set
                // here, so other values keep the layout's default icon.
                if(detail.getLoginTime() != null){
                    loginTimeTv.setText(RelativeDateFormat.format(detail.getLoginTime())+"登录");
                }
                if(!TextUtils.isEmpty(detail.getDescription())) {
                    signTv.setText(detail.getDescription());
                }
                if(detail.getSex() == Sex.FEMALE) {
                    sexLabel.setImageResource(R.drawable.sex_women);
                }
                // The follow controls are made visible only on other users' profiles, and the
                // button text reflects the current follow state.
                if(!detail.getMine()) {
                    careLayout.setVisibility(View.VISIBLE);
                    if (detail.getCared()) {
                        careBtn.setText("已关注");
                    } else {
                        careBtn.setText("+关注");
                    }
                }
            }
        });
    }

    /**
     * Chooses the blurred background source in this order: cover, then header, then QQ header. A
     * cover key, or a header that does not start with "http", becomes base + key +
     * "-complete60.jpg". For example, cover "a/b" gives base + "a/b-complete60.jpg".
     */
    void showTopImage(UserDetail userDetail){
        String url = "";
        if(!TextUtils.isEmpty(userDetail.getCover())) {
            url = ConstantManager.getInstance().getQiniuFileBaseUrl()+ userDetail.getCover() + "-complete60.jpg";
        } else {
            if(!TextUtils.isEmpty(userDetail.getHeader())){
                if(userDetail.getHeader().startsWith("http") || userDetail.getHeader().startsWith("https")) {
                    url = userDetail.getHeader();
                } else {
                    url = ConstantManager.getInstance().getQiniuFileBaseUrl()+ userDetail.getHeader() + "-complete60.jpg";
                }
            } else if(!TextUtils.isEmpty(userDetail.getQqHeader())) {
                url = userDetail.getQqHeader();
            }
        }
        // An empty url leaves the current background unchanged.
        if(!TextUtils.isEmpty(url)){
            String finalUrl = url;
            // The download runs off the UI thread. If it returns null the thread just ends and no
            // image is set. The blurred result is posted with runOnUiThread because the ImageView
            // must be touched on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap image = BlurImageUtil.getBitMBitmap(finalUrl);
                    if(image == null)
                        return;
                    final Bitmap blurBitmap = BlurImageUtil.blurBitmap(PersonalActivity.this, image, 3.0f);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            topBackImage.setImageBitmap(blurBitmap);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the editor reports success. It copies the editable fields onto the
        // existing userDetail, so counts and follow state are kept, and then redraws the header,
        // the background, the name and the signature.
        if(requestCode == EditInfoActivity.REQUEST_CODE_EDITUSER && resultCode == EditInfoActivity.RESULT_CODE_EDITUSER_SUCCESS){
            UserDetail newUser = (UserDetail) data.getSerializableExtra("reUser");
            userDetail.setHeader(newUser.getHeader());
            userDetail.setNickname(newUser.getNickname());
            userDetail.setAge(newUser.getAge());
            userDetail.setSex(newUser.getSex());
            // Unlike loadUserInfo, this sets the icon for both sexes, so switching back from
            // female updates the icon.
            sexLabel.setImageResource(newUser.getSex() == Sex.FEMALE ? R.drawable.sex_women : R.drawable.sex_man);
            userDetail.setCover(newUser.getCover());
            userDetail.setStar(newUser.getStar());
            userDetail.setDescription(newUser.getDescription());
            ImageHelperLocal.getInstance(this).disPlayUserHeader(userDetail, userHeader);
            showTopImage(userDetail);
            // A null nickname is shown as empty text; any other nickname is trimmed.
            userNameTv.setText(userDetail.getNickname()==null?"":userDetail.getNickname().trim());
            signTv.setText(userDetail.getDescription());
        }
    }
}
