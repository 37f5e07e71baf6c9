/*
 * Robolectric tests of BlogDetailActivity and the praiser list against the test server's posts: a
 * works post, a copybook, a video post and an audio post. open starts the screen for a blog id and
 * waits until the title is filled, which marks the post as loaded. Comments are read through the
 * ListView's HeaderViewListAdapter from the BaseAdapter it wraps. Some tests change server.db
 * under the server lock before opening a screen. They set a video item to a full address, add
 * extra praises or add a broken comment record.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvorio.base.photobrowser.ImageBrowserActivity;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.view.MyMediaController;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tallavia.calligraphy.ForumTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.BlogComment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

public class BlogDetailActivityTest extends ForumTestBase {

    private BlogDetailActivity open(long blogId) {
        BlogDetailActivity activity = start(BlogDetailActivity.class, new Intent().putExtra("blogId", blogId));
        // The title view may not exist yet, so it is null-checked before its text is read; an
        // empty title means the post has not loaded.
        waitFor(() -> activity.findViewById(R.id.blogTitleTv) != null && text(activity, R.id.blogTitleTv).length() > 0);
        return activity;
    }

    private BaseAdapter comments(BlogDetailActivity activity) {
        return comments(activity.getWindow().getDecorView());
    }

    private BaseAdapter comments(View root) {
        // The list has header views, so its adapter is a HeaderViewListAdapter and the comment
        // adapter is the one it wraps.
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) root.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
    }

    /** Prepares the video as the platform does and confirms its download to the album. */
    private void downloadVideo(BlogDetailActivity video) throws Exception {
        VideoView videoView = video.findViewById(R.id.videoView);
        // the platform anchors the controller once its player exists; then the video is prepared
        Field controllerField = BlogDetailActivity.class.getDeclaredField("myMediaController");
        // myMediaController is a private field, so reflection reads it.
        controllerField.setAccessible(true);
        MyMediaController controller = (MyMediaController) controllerField.get(video);
        controller.setAnchorView(videoView);
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        // The download icon asks for confirmation first; clicking the positive button of the
        // latest AlertDialog starts the save.
        controller.getDownloadImage().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPostShowsItsAuthorItemsAndPraisersAndItsImagesOpenTheBrowser() {
        BlogDetailActivity activity = open(12);
        assertEquals("今日临帖：多宝塔", text(activity, R.id.blogTitleTv));
        assertEquals("墨香书院", text(activity, R.id.userNameTv));
        assertEquals("全部评论（3）", text(activity, R.id.commentTitleTv));
        LinearLayout items = activity.findViewById(R.id.itemLayout);
        // The post has three items, with text first; clicking child 2 opens the browser at index
        // 1, so the url list holds only the images.
        assertEquals(3, items.getChildCount());
        assertEquals("用时一小时，横画还不够稳。", ((TextView) items.getChildAt(0)).getText().toString());
        waitFor(() -> ((LinearLayout) activity.findViewById(R.id.praiseScrollViewLayout)).getChildCount() == 2);
        waitFor(() -> comments(activity).getCount() == 2);

        ((ImageView) items.getChildAt(2)).performClick();
        Intent browser = nextIntent(activity, ImageBrowserActivity.class);
        assertEquals(1, browser.getIntExtra("index", -1));
        assertTrue(browser.getStringArrayListExtra("urls").get(1).endsWith("/files/img/work-2.png-complete4000.jpg"));

        // The header opens the author's PersonalActivity with userId 1.
        activity.findViewById(R.id.headerLayout).performClick();
        assertEquals(1L, nextIntent(activity, PersonalActivity.class).getLongExtra("userId", -1));
    }

    @Test
    public void aCopybookLinksItsWriterAndChildPostAndDownloadsItsImages() {
        // The download paths are set before the screen opens, because the copybook's images are
        // saved under SdcardUtil.downloadDir.
        SdcardUtil.initSdPath(RuntimeEnvironment.getApplication(), "", true);
        BlogDetailActivity activity = open(1);
        activity.findViewById(R.id.writerNameTv).performClick();
        assertEquals(1L, nextIntent(activity, CopybookForWriterActivity.class).getLongExtra("writerId", -1));
        LinearLayout children = activity.findViewById(R.id.childrenContainer);
        assertEquals("《多宝塔碑》单字放大", text(children.getChildAt(0), R.id.titleTv));
        children.getChildAt(0).performClick();
        // A child post opens another BlogDetailActivity with the child's blogId, 4.
        assertEquals(4L, nextIntent(activity, BlogDetailActivity.class).getLongExtra("blogId", -1));

        waitFor(() -> activity.findViewById(R.id.downloadLayout).isShown());
        activity.findViewById(R.id.downBtn).performClick();
        waitFor(() -> "已下载".equals(text(activity, R.id.downBtn)));
        // Both images of the copybook are saved in one folder named after it.
        assertEquals(2, new File(SdcardUtil.downloadDir + "/多宝塔碑").list().length);
    }

    @Test
    public void aVideoPostPlaysInTheVideoViewAndSavesToTheAlbumAndAnAudioPostPlaysInThePlayerBar() throws Exception {
        BlogDetailActivity video = open(14);
        // A video post hides the app bar and shows the video layout, and the VideoView plays the
        // item's path under the file base url.
        assertFalse(video.findViewById(R.id.appbar).isShown());
        assertTrue(video.findViewById(R.id.videoLayout).isShown());
        VideoView videoView = video.findViewById(R.id.videoView);
        String url = ConstantManager.getInstance().getQiniuFileBaseUrl() + "video/demo-1.mp4";
        assertEquals(url, shadowOf(videoView).getVideoURIString());
        downloadVideo(video);
        // The video is saved under the public Movies folder in a folder named after the app, at
        // the item's relative path. The wait ends when the saved file is as long as the server's
        // file.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), CommonUtil.getAppName(video));
        long length = new File("stubs/server/files/video/demo-1.mp4").length();
        waitFor(() -> new File(album, "video/demo-1.mp4").length() == length);
        // a video given by its full address is saved from that address
        synchronized (server) {
            server.db.getAsJsonArray("blogs").forEach(b -> {
                if (b.getAsJsonObject().get("id").getAsLong() == 14) {
                    b.getAsJsonObject().getAsJsonArray("itemList").get(0).getAsJsonObject().addProperty("content", url);
                }
            });
        }
        // Reopening the post picks up the changed item, and the file is then saved under the album
        // at the whole url taken as a path.
        downloadVideo(open(14));
        waitFor(() -> new File(album, url).length() == length);

        String audioUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() + "audio/reading-1.wav";
        // ShadowMediaPlayer only plays media registered with addMediaInfo, so the audio url is
        // given a duration of 60000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        BlogDetailActivity audio = open(13);
        audio.findViewById(R.id.audioLayout).performClick();
        waitFor(() -> audio.findViewById(R.id.audioPlayBar).isShown());
        // The player bar shows the post's title as its song info.
        assertEquals("第一次练字，请指教", text(audio, R.id.songInfo));
    }

    @Test
    public void praiseAndCollectCountAtOnceAndTheServerListsThePraiser() throws Exception {
        login("13800000003");
        BlogDetailActivity activity = open(14);
        // Praise and collect raise the counts on the screen without waiting for the server, and
        // the praise button stops being clickable after one click.
        activity.findViewById(R.id.praiseLayout).performClick();
        activity.findViewById(R.id.collectLayout).performClick();
        assertEquals("1", text(activity, R.id.praiseCountTv));
        assertEquals("1", text(activity, R.id.collectCountTv));
        assertFalse(activity.findViewById(R.id.praiseLayout).isClickable());
        waitFor(() -> ((LinearLayout) activity.findViewById(R.id.praiseScrollViewLayout)).getChildCount() == 1);
        waitFor(() -> count("collects", "blogId", 14) == 1);

        // The show-more button opens the praisers list, which then includes the new praiser's
        // name.
        activity.findViewById(R.id.praiseShowMore).performClick();
        BlogPraiseUserActivity praisers = startNext(activity, BlogPraiseUserActivity.class);
        waitFor(() -> texts(praisers.findViewById(R.id.recyclerView), R.id.nameTv).contains("小楷爱好者"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPageOfPraisersThatFailedLoadsOnTheNextScroll() {
        synchronized (server) {
            JsonArray praises = server.db.getAsJsonArray("praises");
            // Adds 21 praises by user 2 to post 14, with ids 100 to 120, so the list holds 22
            // entries.
            for (int i = 0; i < 21; i++) {
                praises.add(JsonParser.parseString("{\"id\":" + (100 + i) + ",\"blogId\":14,\"userId\":2,\"createDate\":\"2024-06-01 00:00:00\"}"));
            }
        }
        BlogPraiseUserActivity praisers = start(BlogPraiseUserActivity.class, new Intent().putExtra("blogId", 14L));
        LRecyclerView list = praisers.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        // Once all 22 entries are listed, the helper has the request for the next page fail and
        // then checks that a second scroll loads it.
        failTheNextPageThenScrollAgain(list, "praises");
    }

    @Test
    public void praiseAsksALoggedOutUserToLogInAndTheServerRefusesASecondPraise() throws Exception {
        BlogDetailActivity loggedOut = open(14);
        // A logged-out praise starts LoginActivity and leaves the count at 0.
        loggedOut.findViewById(R.id.praiseLayout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", text(loggedOut, R.id.praiseCountTv));

        login("13800000003");
        // Both screens are open before either praises, so the second still offers its button; the
        // server keeps one praise for this user and post.
        BlogDetailActivity first = open(14), second = open(14);
        first.findViewById(R.id.praiseLayout).performClick();
        waitFor(() -> count("praises", "blogId", 14) == 1);
        second.findViewById(R.id.praiseLayout).performClick();
        settle();
        assertEquals(1, count("praises", "blogId", 14));
    }

    @Test
    public void aNewCommentGoesOnTopAndAReplyInTheConversationShowsUnderItsRootComment() throws Exception {
        login("13800000003");
        BlogDetailActivity activity = open(12);
        // The post starts with two root comments, and a new comment is added at the top of the
        // list.
        waitFor(() -> comments(activity).getCount() == 2);
        activity.findViewById(R.id.writeCommentLayout).performClick();
        assertTrue(activity.findViewById(R.id.insertLayout).isShown());
        ((EditText) activity.findViewById(R.id.commentEdit)).setText("请问用的是什么笔？");
        activity.findViewById(R.id.sendTv).performClick();
        waitFor(() -> comments(activity).getCount() == 3);
        assertEquals("请问用的是什么笔？", ((BlogComment) comments(activity).getItem(0)).getContent());

        BaseAdapter list = comments(activity);
        assertEquals("请问用的是什么纸？", ((BlogComment) list.getItem(1)).getContent());
        // Clicking a root comment opens the conversation dialog, whose own list receives the
        // reply.
        list.getView(1, null, null).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View conversation = dialog.getWindow().getDecorView();
        waitFor(() -> texts(conversation, R.id.footerTv).contains("到底了"));
        conversation.findViewById(R.id.commentLayout).performClick();
        ((EditText) conversation.findViewById(R.id.commentEdit)).setText("羊毛毡上的宣纸");
        conversation.findViewById(R.id.sendTv).performClick();
        waitFor(() -> comments(conversation).getCount() == 1);

        BlogComment root = (BlogComment) list.getItem(1);
        // The root comment has no base comment; the reply is stored with baseCommentId 3 and shows
        // as the root's latest reply with its count.
        assertNull(root.getBaseCommentId());
        assertEquals("羊毛毡上的宣纸", root.getLatest1().getContent());
        assertEquals("小楷爱好者：羊毛毡上的宣纸\n共1条回复", text(list.getView(1, null, null), R.id.replyTv));
        assertEquals(1, count("comments", "baseCommentId", 3));

        synchronized (server) {
            // A bare number added to the comments array makes the conversation request fail, and
            // the screen shows the server error toast.
            server.db.add("comments", new JsonPrimitive(0));
        }
        list.getView(1, null, null).performClick();
        waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendingACommentOnAPostThatFailedToLoadDoesNothing() throws Exception {
        login("13800000003");
        // Blog 99 does not exist, so the screen holds no post and sending a comment stores
        // nothing.
        BlogDetailActivity activity = start(BlogDetailActivity.class, new Intent().putExtra("blogId", 99L));
        waitFor(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.writeCommentLayout).performClick();
        ((EditText) activity.findViewById(R.id.commentEdit)).setText("沙发");
        activity.findViewById(R.id.sendTv).performClick();
        settle();
        assertEquals(0, count("comments", "content", "沙发"));
    }
}
