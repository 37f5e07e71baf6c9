/*
 * Robolectric tests of BlogEditActivity publishing works and video posts through uploads to the
 * test server. open grants camera and storage permissions, logs in, prepares the upload token and
 * starts the editor for a BlogType. Files come from helpers that make random PNGs or an 11 MB
 * video, and picks and captures are fed back through onActivityResult with the screen's request
 * codes. After publishing, lastBlog copies the newest blog from server.db under the lock, and the
 * stored files are compared by length through served. Upload failures are caused by writing an
 * expired value into QiniuFileService's private token field.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garvorio.base.util.SdcardUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallavia.calligraphy.ForumTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.QiniuFile;
import com.tallavia.calligraphy.core.BlogType;
import com.tallavia.calligraphy.service.QiniuFileService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

public class BlogEditActivityTest extends ForumTestBase {

    private BlogEditActivity open(BlogType type) throws Exception {
        // Permissions are granted before the screen starts, so picking and capturing do not stop
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000002");
        uploadTokenReady();
        return start(BlogEditActivity.class, new Intent().putExtra("type", type));
    }

    /** A PNG of random pixels; a big one is over the size limit of 800 KB. */
    private String png(int width, int height) throws Exception {
        // Every pixel is random, so PNG compression cannot shrink it much. At 600 x 500 the file
        // is over 819200 bytes, while 8 x 8 stays small. Seeding Random with the width gives the
        // same image for the same width on every run.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = File.createTempFile("pick", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    private void pickImages(BlogEditActivity edit, String... paths) {
        edit.findViewById(R.id.imageBtn).performClick();
        // The image button starts a picker with request code 1002, and its result is delivered by
        // calling onActivityResult directly with the paths under select_result.
        assertEquals(1002, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        edit.onActivityResult(1002, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    private void touch(View view, int action, View at) {
        // The event is placed at the centre of the target view, in the coordinates of the view
        // that receives it, which is the target's parent.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(e);
    }

    /** An 11 MB video, over the compression limit, whose frame and compressed copy's frame are known. */
    private File bigVideo() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        try (RandomAccessFile f = new RandomAccessFile(video, "rw")) {
            // setLength makes an 11 * 1024 * 1024 = 11534336 byte file without writing any
            // content.
            f.setLength(11 * 1024 * 1024);
        }
        Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        // The same frame is registered for the video and for the copy at tmpDir/tmp.mp4, so a
        // cover can be read from either file.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        ShadowMediaMetadataRetriever.addFrame(SdcardUtil.tmpDir + "/tmp.mp4", 1, frame);
        return video;
    }

    private Field uploadToken() throws Exception {
        // token is private in the upload service, so tests read and set it by reflection.
        Field token = QiniuFileService.class.getDeclaredField("token");
        token.setAccessible(true);
        return token;
    }

    /** The expired upload token is replaced by a fresh one from the server. */
    private void refreshUploadToken(QiniuFileService service) throws Exception {
        Field token = uploadToken();
        service.refreshToken();
        waitFor(() -> {
            // The wait ends once the field no longer holds the expired value; the checked
            // exception from the reflective read becomes a test failure.
            try {
                return !"stub:expired:e30".equals(token.get(service));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private JsonObject lastBlog() {
        synchronized (server) {
            JsonArray blogs = server.db.getAsJsonArray("blogs");
            // deepCopy gives the test its own object, so it can be read after the lock is released
            // even if the server changes its data.
            return blogs.get(blogs.size() - 1).getAsJsonObject().deepCopy();
        }
    }

    @Test
    public void worksWithImagesInTheDraggedOrderAndATribeArePublishedWithTheUploadedFiles() throws Exception {
        BlogEditActivity edit = open(BlogType.WORKS);
        assertEquals("发布作品", text(edit, R.id.titleTv));
        assertFalse(edit.findViewById(R.id.videoLayout).isShown());
        String big = png(600, 500), small = png(8, 8);
        // The big PNG is over 819200 bytes, so it is stored smaller, while the small one keeps its
        // size.
        assertTrue(new File(big).length() > 819200);
        pickImages(edit, big, small);
        GridView grid = edit.findViewById(R.id.dragGridView);
        waitFor(() -> grid.getChildCount() == 2);
        // The first cell is held down for a second before the touch is released over the second
        // cell, which swaps them so the small image comes first.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        assertEquals(small, ((QiniuFile) grid.getAdapter().getItem(0)).getPath());

        edit.findViewById(R.id.tribeSelectLayout).performClick();
        TribeSelectActivity select = startNext(edit, TribeSelectActivity.class);
        View myTribes = select.findViewById(R.id.myTribesLayout);
        waitFor(() -> texts(myTribes, R.id.titleTv).contains("楷书部落"));
        ((View) myTribes.findViewById(R.id.titleTv).getParent().getParent()).performClick();
        assertTrue(select.isFinishing());
        // Robolectric does not pass results between activities, so the picker's result is handed
        // to the editor by hand with request code 200.
        edit.onActivityResult(200, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("楷书部落", text(edit, R.id.tribeNameTv));

        ((EditText) edit.findViewById(R.id.titleEdit)).setText("临《兰亭序》");
        ((EditText) edit.findViewById(R.id.contentEdit)).setText("第三遍");
        edit.findViewById(R.id.publishBtn).performClick();
        waitFor(edit::isFinishing);
        JsonObject blog = lastBlog();
        assertEquals("临《兰亭序》", blog.get("title").getAsString());
        // The chosen tribe is stored with the post as tribeId 1.
        assertEquals(1, blog.get("tribeId").getAsLong());
        JsonArray items = blog.getAsJsonArray("itemList");
        assertEquals(2, items.size());
        // The first item keeps the small image's exact size, while the second, from the big image,
        // is stored smaller than its source.
        assertEquals(new File(small).length(), served(items.get(0).getAsJsonObject().get("content").getAsString()).length);
        assertTrue(served(items.get(1).getAsJsonObject().get("content").getAsString()).length < new File(big).length());
    }

    @Test
    public void aBigVideoIsCompressedAndPublishedWithItsCoverFrame() throws Exception {
        BlogEditActivity edit = open(BlogType.VIDEO);
        assertEquals("发布视频", text(edit, R.id.titleTv));
        File video = bigVideo();

        edit.findViewById(R.id.videBtn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.garvorio.base.R.id.sltz_base_list)).performItemClick(null, 0, 0);
        assertEquals("video/*", shadowOf(edit).getNextStartedActivityForResult().intent.getType());
        edit.findViewById(R.id.videBtn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.garvorio.base.R.id.sltz_base_list)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult capture = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The captured video is returned with the request code the screen used, after which the
        // cover image shows.
        edit.onActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(edit.findViewById(R.id.videoImage).isShown());
        File audio = File.createTempFile("voice", ".wav");
        // A four-byte file beginning with RIFF is picked as the audio.
        Files.write(audio.toPath(), new byte[]{'R', 'I', 'F', 'F'});
        edit.findViewById(R.id.audioBtn).performClick();
        ShadowActivity.IntentForResult pickAudio = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("audio/*", pickAudio.intent.getType());
        edit.onActivityResult(pickAudio.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));

        ((EditText) edit.findViewById(R.id.titleEdit)).setText("行书练习视频");
        edit.findViewById(R.id.publishBtn).performClick();
        waitFor(edit::isFinishing);
        JsonObject blog = lastBlog();
        assertEquals("VIDEO", blog.get("type").getAsString());
        JsonArray items = blog.getAsJsonArray("itemList");
        assertEquals(video.length(), served(items.get(0).getAsJsonObject().get("content").getAsString()).length);
        assertEquals(3, items.get(1).getAsJsonObject().get("type").getAsInt());
        // The cover is stored as a PNG made from the registered frame, and served confirms the
        // server has it.
        assertTrue(blog.get("cover").getAsString().endsWith(".png"));
        served(blog.get("cover").getAsString());
    }

    @Test
    public void worksWithoutImagesAreRefusedByTheScreen() throws Exception {
        BlogEditActivity edit = open(BlogType.WORKS);
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("没有图片");
        edit.findViewById(R.id.publishBtn).performClick();
        // A works post needs at least one image. The check happens on the screen, so no blog
        // reaches the server and the publish button stays enabled.
        assertEquals("请添加作品图片", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, count("blogs", "title", "没有图片"));
        assertTrue(edit.findViewById(R.id.publishBtn).isEnabled());
    }

    @Test
    public void aFailedUploadLetsTheUserPublishAgain() throws Exception {
        BlogEditActivity edit = open(BlogType.WORKS);
        pickImages(edit, png(8, 8));
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("再试一次");
        Field token = uploadToken();
        QiniuFileService service = QiniuFileService.getInstance(edit);
        // With the expired value in place the upload fails: the button is enabled again with its
        // plain label, and the toast starts with the upload failure text.
        token.set(service, "stub:expired:e30");
        edit.findViewById(R.id.publishBtn).performClick();
        waitFor(() -> edit.findViewById(R.id.publishBtn).isEnabled());
        assertEquals("发布", text(edit, R.id.publishBtn));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败"));

        // After a fresh token, the same draft publishes without being filled in again.
        refreshUploadToken(service);
        edit.findViewById(R.id.publishBtn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("再试一次", lastBlog().get("title").getAsString());
    }

    @Test
    public void aFailedCompressionOrVideoUploadLetsTheUserPublishTheWholeVideoAgain() throws Exception {
        BlogEditActivity edit = open(BlogType.VIDEO);
        File video = bigVideo();
        // The video is handed in with request code 2, without going through the dialog.
        edit.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("再传一次");
        // the compressed copy cannot be written where a folder of that name is
        File temp = new File(SdcardUtil.tmpDir + "/tmp.mp4");
        temp.delete();
        assertTrue(temp.mkdirs());
        edit.findViewById(R.id.publishBtn).performClick();
        waitFor(() -> edit.findViewById(R.id.publishBtn).isEnabled());
        assertEquals("压缩失败", ShadowToast.getTextOfLatestToast());
        assertEquals("发布", text(edit, R.id.publishBtn));

        // With the folder removed, compression can succeed, and the expired token then makes the
        // upload fail; after either failure the whole video can be published again.
        temp.delete();
        QiniuFileService service = QiniuFileService.getInstance(edit);
        uploadToken().set(service, "stub:expired:e30");
        edit.findViewById(R.id.publishBtn).performClick();
        waitFor(() -> edit.findViewById(R.id.publishBtn).isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败"));

        refreshUploadToken(service);
        edit.findViewById(R.id.publishBtn).performClick();
        waitFor(edit::isFinishing);
        JsonArray items = lastBlog().getAsJsonArray("itemList");
        assertEquals(video.length(), served(items.get(0).getAsJsonObject().get("content").getAsString()).length);
    }

    @Test
    public void captureStartsOnlyWhenEveryPermissionAskedForIsGranted() throws Exception {
        BlogEditActivity edit = open(BlogType.VIDEO);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.videBtn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.garvorio.base.R.id.sltz_base_list)).performItemClick(null, 1, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(edit).getLastRequestedPermission();
        assertEquals(request.requestCode, shadowOf(edit).getNextStartedActivityForResult().requestCode); // the system's dialog
        // dismissed, then storage granted and the camera denied
        edit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        edit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Capture starts only when every entry is granted, so neither the empty result nor the one
        // with a denial starts an activity, and the denial shows a toast.
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        assertEquals("请打相机权限", ShadowToast.getTextOfLatestToast());
    }
}
