/*
 * Runs the screen for composing and publishing a blog post of the type passed in the launching
 * intent, with a title, an intro, an optional tribe, images, one video and one audio file. Media
 * come back from pickers or the camera in onActivityResult and become QiniuFile entries held in
 * imageQiniuFileList, videoQiniuFile and audioQiniuFile. Publishing validates the fields, may
 * first compress the video into a temporary file, then uploads every file; each upload callback
 * checks isAllFileUploaded, and the last one to finish calls pushData, which sends the Blog. A
 * video upload is not complete until its cover image is uploaded, which isCoverUploaded and
 * coverFileName track. Compression settings fetched at start-up replace the defaults held in
 * cmdtext, bitrate and compressWay.
 */
package com.tallavia.calligraphy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.BlogEditDragViewAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.QiniuFile;
import com.tallavia.calligraphy.bean.SystemConfig;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.core.BlogType;
import com.tallavia.calligraphy.service.QiniuFileService;
import com.tallavia.calligraphy.view.DragGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.garvorio.base.dialog.ListDialog;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.GetPathFromUri;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoSelectUtil;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.VideoCompressUtil;
import com.garvorio.base.util.VideoUtil;
import com.wgd.gdcp.gdcplibrary.GDCompressA;
import com.wgd.gdcp.gdcplibrary.GDCompressImageListenerA;
import com.wgd.gdcp.gdcplibrary.GDConfig;
import com.wgd.gdcp.gdcplibrary.GDImageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import rx.Subscriber;

public class BlogEditActivity extends BaseAppCompatActivity implements View.OnClickListener{
    /**
     * Request codes for startActivityForResult; onActivityResult tells the results apart by these
     * values and by PhotoSelectUtil.REQUEST_CODE.
     */
    private static final int REQUEST_CODE_IMAGE = 1;
    private static final int REQUEST_CODE_VIDEO_SELECT = 2;
    private static final int REQUEST_CODE_AUDIO_SELECT = 3;
    private static final int REQUEST_CODE_VIDEO_CAPTURE = 4;
    private static final int REQUEST_CODE_AUDIO_RECORD = 5;
    private static final int REQUEST_CODE_TRIBE_SELECT = 200;

    /**
     * Request codes for runtime permission prompts; onRequestPermissionsResult uses them to resume
     * the action that needed the permission.
     */
    private static final int REQUEST_CODE_PERMISSION_VIDEO =110;
    private static final int REQUEST_CODE_PERMISSION_IMAGE =111;
    private static final int REQUEST_CODE_PERMISSION_VIDEO_STORAGE =1101;
    private EditText titleEdit;
    private EditText introEdit;
    private View goBackView;
    private View tribeSelectLayout;
    private TextView tribeNameTv;
    private View previewLayout;
    private ImageView previewImg;
    private Button previewDeleteBtn;
    private Button previewCancelBtn;
    private TextView publishView;
    private View imageBtn;
    private View videoBtn;
    private View audioBtn;
    private BlogEditDragViewAdapter dragViewAdapter;
    private BlogType type;
    private ListDialog dialog;
    private QiniuFile videoQiniuFile;
    private QiniuFile audioQiniuFile;
    /**
     * Passed to selectFileFromLocal to choose the MIME type and request code; any other value
     * starts nothing.
     */
    private final int TAG_VIDEO = 1;
    private final int TAG_AUDIO = 2;
    /**
     * The same list object is handed to the drag adapter, so adding, removing or swapping here and
     * then calling notifyDataSetChanged is what updates the grid.
     */
    private List<QiniuFile> imageQiniuFileList = new ArrayList<>();
    private TextView titleTv;
    private View addImageLayout;
    private View videoLayout;
    private String coverFileName; // 视频封面七牛文件名
    /**
     * FFmpeg command template whose {{...}} placeholders are filled by VideoCompressUtil; the
     * server config fetched in getCompressConfig can replace it.
     */
    private String cmdtext="ffmpeg -threads 8 -y -i {{srcPath}} -strict -2 -vcodec libx264 -preset ultrafast -r 18 -acodec aac -ar 44100 -ac 2 -b:a 96k -b:v 650k -s {{resultWidth}}x{{resultHeight}} -aspect {{resultWidth}}:{{resultHeight}} {{destPath}}";
    /**
     * Static, so a value loaded from the server config stays for later instances in the same
     * process.
     */
    private static int bitrate = 450000;
    private static String compressWay = "ffmpeg";
    /**
     * Fixed output path of video compression; the publish handler also compares the video path
     * with it to know whether the video is already compressed.
     */
    private String videTempPath = SdcardUtil.tmpDir + "/tmp.mp4";
    /**
     * Stays null until a tribe is picked; pushData treats both null and -1 as no tribe.
     */
    private Long selectedTribeId;
    /**
     * Starts true so a post without a video is not blocked; uploadFiles sets it to false when a
     * video is present and the cover callback sets it back to true.
     */
    private boolean isCoverUploaded=true; // 视频封面是否上传
    private static final String TAG = "BlogEditActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set because it decides which media sections are hidden; a type
        // other than WORKS or VIDEO leaves both sections visible.
        type = (BlogType) getIntent().getSerializableExtra("type");
        setContentView(R.layout.activity_blog_edit);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        // The TAG_VIDEO argument is passed as extra data to the dialog, which is reused for the
        // video source choice built in onClick.
        dialog = new ListDialog(this, "请选择", TAG_VIDEO);

        titleEdit = findViewById(R.id.titleEdit);
        introEdit = findViewById(R.id.contentEdit);
        goBackView = findViewById(R.id.backImage);
        goBackView.setOnClickListener(this);

        tribeSelectLayout = findViewById(R.id.tribeSelectLayout);
        tribeSelectLayout.setOnClickListener(this);
        tribeNameTv = findViewById(R.id.tribeNameTv);

        titleTv = findViewById(R.id.titleTv);

        previewLayout = findViewById(R.id.previewLayout);
        previewImg = findViewById(R.id.previewImg);

        previewDeleteBtn = findViewById(R.id.previewDeleteBtn);
        previewDeleteBtn.setOnClickListener(this);
        previewCancelBtn = findViewById(R.id.previewCancelBtn);
        previewCancelBtn.setOnClickListener(this);

        publishView = findViewById(R.id.publishBtn);
        publishView.setOnClickListener(this);

        imageBtn = findViewById(R.id.imageBtn);
        imageBtn.setOnClickListener(this);
        videoBtn = findViewById(R.id.videBtn);
        videoBtn.setOnClickListener(this);
        audioBtn = findViewById(R.id.audioBtn);
        audioBtn.setOnClickListener(this);

        addImageLayout = findViewById(R.id.addImageLayout);
        videoLayout = findViewById(R.id.videoLayout);


        // A works post hides the video section and a video post hides the image grid, matching the
        // media that checkField requires for each type.
        if(type == BlogType.WORKS){
            titleTv.setText("发布作品");
            videoLayout.setVisibility(View.GONE);
        }else if(type == BlogType.VIDEO){
            titleTv.setText("发布视频");
            addImageLayout.setVisibility(View.GONE);
        }

        initDragView(); // 初始化图片拖拽View
        // Refreshes the upload token up front so that later uploads in uploadFile and
        // uploadVideoCover can use it.
        QiniuFileService.getInstance(this).refreshToken(); //初始化七牛TOKEN
        getCompressConfig(); // 获取视频压缩配置信息
    }

    private void getCompressConfig(){
        // Asynchronous; if the request fails only the stack trace is printed and the default
        // cmdtext, bitrate and compressWay stay in use.
        ApiManager.getInstance(this).getSystemConfigByNmae("video-compress-config", new Subscriber<SystemConfig>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                e.printStackTrace();
            }

            @Override
            public void onNext(SystemConfig cfg) {
                if(cfg != null){
                    try{
                        // The config value is a JSON object with "bitrate", "cmdtext" and "way"; a
                        // missing key throws and stops at that point, so if only "cmdtext" is
                        // missing, bitrate is already updated while cmdtext and compressWay keep
                        // their old values.
                        JSONObject obj = new JSONObject(cfg.getValue());
                        bitrate = obj.getInt("bitrate");
                        cmdtext = obj.getString("cmdtext");
                        Log.e("peace","cmdtext="+ cmdtext);
                        compressWay = obj.getString("way");
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds the drag grid to imageQiniuFileList so dragging reorders the very list that pushData
     * walks.
     */
    public void initDragView(){
        DragGridView dragGridView = findViewById(R.id.dragGridView);
        dragViewAdapter= new BlogEditDragViewAdapter(this,imageQiniuFileList);
        dragGridView.setAdapter(dragViewAdapter);
        dragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Swapping the backing list keeps the upload and item order equal to the order
                // shown; for example, dragging position 2 to 0 makes the third image the first
                // BlogItem.
                Collections.swap(imageQiniuFileList, from, to);
                dragViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each path gets its own inflated item view and a QiniuFile of file type 1 (image); the
     * QiniuFile keeps the image view, the hover text view and the item view for upload progress.
     */
    private void onImageSelected(List<String> selectImageList) {
        for (String path : selectImageList) {
            final String imagePath = path;
            View view = LayoutInflater.from(this).inflate(R.layout.blog_edit_image_item, null);
            ImageView imageView = view.findViewById(R.id.image);
            final QiniuFile qiniuFile = new QiniuFile(path,1,imageView,view.findViewById(R.id.hover),view);
            imageQiniuFileList.add(qiniuFile);
            // The view tag is the storage file name, which also becomes the BlogItem content in
            // pushData.
            imageView.setTag(qiniuFile.getQiniuFileName());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking a thumbnail opens the full-size preview of that image.
                    ImageHelper.getInstance(BlogEditActivity.this).displayLocalImage(imagePath,previewImg);
                    previewLayout.setVisibility(View.VISIBLE);
                    // Replaces the preview delete button's listener each time, so delete acts on
                    // the image last opened in the preview.
                    previewDeleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showConfirmDialog("删除提示", "确定要删除该图片吗？", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Removing the entry from the shared list is enough to drop it
                                    // from the grid and from later uploads and items.
                                    imageQiniuFileList.remove(qiniuFile);
                                    dragViewAdapter.notifyDataSetChanged();
                                    previewLayout.setVisibility(View.GONE);
                                    previewImg.setImageDrawable(null);
                                }
                            });
                        }
                    });
                }
            });
            ImageHelper.getInstance(this).displayLocalImage(path,imageView);
        }
        // A single refresh after the whole batch is added.
        dragViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The back key closes the preview first; the activity closes only when the preview is not
        // showing.
        if(previewLayout.getVisibility()==View.VISIBLE){ // 当大图预览界面出现时，点击回退首先关闭大图预览界面
            previewLayout.setVisibility(View.GONE);
            previewImg.setImageDrawable(null);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Replaces any earlier video: the new QiniuFile (file type 2) takes over the fixed video views
     * and the thumbnail is the frame from getVideoThumbnail.
     */
    private void onVideoSelected(String videoFile) {
        ImageView imageView = findViewById(R.id.videoImage);
        Bitmap bitmap = getVideoThumbnail(videoFile);
        imageView.setImageBitmap(bitmap);
        // The layout stored for the video is the parent of its hover text, and showing or hiding
        // it shows or hides the video entry.
        videoQiniuFile = new QiniuFile(videoFile,2,imageView,findViewById(R.id.videoHover),(View)findViewById(R.id.videoHover).getParent());
        videoQiniuFile.getLayout().setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming clears videoQiniuFile, so checkField, uploadFiles and pushData then
                // behave as if no video were chosen.
                showConfirmDialog("删除提示", "确定要删除该视频吗？", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        videoQiniuFile.getLayout().setVisibility(View.GONE);
                        videoQiniuFile = null;
                    }
                });
            }
        });
    }

    private void onAudioSelected(String audioFile){
        View imageView = findViewById(R.id.audioImage);
        // Same pattern as the video, with file type 3 and the fixed audio views; only one audio
        // file is kept.
        audioQiniuFile = new QiniuFile(audioFile,3,imageView,findViewById(R.id.audioHover),(View)findViewById(R.id.audioHover).getParent());
        audioQiniuFile.getLayout().setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog("提示", "确定要删除该音频吗？", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Clearing the field removes the audio from uploads and from the post
                        // items.
                        audioQiniuFile.getLayout().setVisibility(View.GONE);
                        audioQiniuFile = null;
                    }
                });
            }
        });
    }

    /**
     * 判断所有文件是否已经上传完了
     * @return
     */
    private boolean isAllFileUploaded(){
        // Images are checked first, then the video cover flag, then the video and the audio; any
        // unfinished one returns false. For example, a finished video whose cover is still
        // uploading returns false.
        for(QiniuFile qiniuFile : imageQiniuFileList){
            if(!qiniuFile.isFinish()) return false;
        }
        if(!isCoverUploaded){  // 判断视频封面是否上传
            return false;
        }
        if(videoQiniuFile!=null && !videoQiniuFile.isFinish()) return false;
        if(audioQiniuFile!=null && !audioQiniuFile.isFinish()) return false;
        return true;
    }

    /**
     * 数据校验
     * @return
     */
    private boolean checkField(){
        // Only the title is required for every type; the intro may be empty.
        if(TextUtils.isEmpty(titleEdit.getText().toString())){
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A works post needs at least one image and a video post needs a video; other types pass
        // with just a title.
        if(type == BlogType.WORKS && imageQiniuFileList.size() == 0){
            Toast.makeText(this, "请添加作品图片", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(type == BlogType.VIDEO && videoQiniuFile==null){
            Toast.makeText(this, "请添加视频", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 发送数据
     */
    private void pushData(){
        // Validated again because pushData is also reached from upload callbacks, after the fields
        // may have been edited.
        if(!checkField()){
            return;
        }
        final String title = titleEdit.getText().toString();
        String intro = introEdit.getText().toString();
        Blog blog = new Blog();
        blog.setTitle(title);
        blog.setIntro(intro);
        blog.setType(type);

        // coverFileName is only set after the video cover upload succeeds, so a post without a
        // video is sent without a cover.
        if(!TextUtils.isEmpty(coverFileName)){
            blog.setCover(coverFileName);
        }
        // -1 is treated like null, so the post is sent without a tribe id.
        if(selectedTribeId != null && selectedTribeId!=-1){
            blog.setTribeId(selectedTribeId);
        }


        // Items are added as images in grid order, then the video, then the audio; each item holds
        // the file type and the storage file name used for the upload.
        List<BlogItem> blogItems = new ArrayList<>();
        // 添加图片
        for(QiniuFile qiniuFile : imageQiniuFileList){
            BlogItem blogItem = new BlogItem();
            blogItem.setType(qiniuFile.getFileType());
            blogItem.setContent(qiniuFile.getQiniuFileName());
            blogItems.add(blogItem);
        }
        // 添加视频
        if(videoQiniuFile != null){
            BlogItem blogItem = new BlogItem();
            blogItem.setType(videoQiniuFile.getFileType());
            blogItem.setContent(videoQiniuFile.getQiniuFileName());
            blogItems.add(blogItem);
        }
        // 添加音频
        if(audioQiniuFile != null){
            BlogItem blogItem = new BlogItem();
            blogItem.setType(audioQiniuFile.getFileType());
            blogItem.setContent(audioQiniuFile.getQiniuFileName());
            blogItems.add(blogItem);
        }
        blog.setItemList(blogItems);
        // On failure the publish button is restored so the user can retry; on success the activity
        // closes.
        ApiManager.getInstance(this).createBlog(blog, new Subscriber<Blog>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, BlogEditActivity.this,true);
                publishView.setText("发布");
                publishView.setEnabled(true);
            }

            @Override
            public void onNext(Blog blog) {
                Toast.makeText(BlogEditActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }

    /**
     * Opens a content picker filtered by MIME type; the chosen Uri comes back in onActivityResult
     * under the matching request code.
     */
    private void selectFileFromLocal(int type){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (type == TAG_AUDIO) {
            intent.setType("audio/*"); //选择音频
            startActivityForResult(intent, REQUEST_CODE_AUDIO_SELECT);
        } else if (type == TAG_VIDEO) {
            intent.setType("video/*"); //选择视频
            startActivityForResult(intent, REQUEST_CODE_VIDEO_SELECT);
        }
    }

    private void captureVideo(){
        Intent intent = new Intent(
                MediaStore.ACTION_VIDEO_CAPTURE);
        // The camera app stores the recording and returns its Uri, which onActivityResult reads.
        startActivityForResult(intent,REQUEST_CODE_VIDEO_CAPTURE);
        // Closes the video source dialog once the camera is launched.
        dialog.dismiss();
    }



    @Override
    public void onClick(View view) {
        if(view == goBackView){ // 返回
            finish();
        } else if(view == tribeSelectLayout){  // 选择部落
            // The chosen tribe comes back in onActivityResult under REQUEST_CODE_TRIBE_SELECT.
            Intent intent = new Intent(BlogEditActivity.this, TribeSelectActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TRIBE_SELECT);
        } else if(view == imageBtn){ // 显示选择图片弹层
            // Images need camera and both storage permissions; if any is missing the request is
            // made and selection resumes in onRequestPermissionsResult only when all are granted.
            if ( ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };

                ActivityCompat.requestPermissions( this, permissions, REQUEST_CODE_PERMISSION_IMAGE);
                return;
            }
            PhotoSelectUtil util =new PhotoSelectUtil();
            util.selectPhotos(this,true);
        } else if(view == videoBtn){
            // The list of two choices is rebuilt on every click; the click handler chooses by
            // position (0 local, 1 capture), not by the keys.
            List<ListDialog.ListDialogData> dialogDataList = new ArrayList<>();
            ListDialog.ListDialogData video = new ListDialog.ListDialogData() {
                @Override
                public String getKey() {
                    return "1";
                }

                @Override
                public String getValue() {
                    return "本地视频";
                }
            };
            ListDialog.ListDialogData capture = new ListDialog.ListDialogData() {
                @Override
                public String getKey() {
                    return "2";
                }

                @Override
                public String getValue() {
                    return "拍摄";
                }
            };
            dialogDataList.add(video);
            dialogDataList.add(capture);
            dialog.setData(dialogDataList);
            dialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener() {
                @Override
                public void onClick(int position, ListDialog.ListDialogData data, Object extraData) {
                    // Picking a local video needs both storage permissions; otherwise the request
                    // is made and the dialog stays open until the permission result arrives.
                    if (0 == position) {
                        if (ContextCompat.checkSelfPermission(BlogEditActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(BlogEditActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            selectFileFromLocal(TAG_VIDEO);
                            dialog.dismiss();
                        }else{
                            String[] permissions = new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            };

                            ActivityCompat.requestPermissions( BlogEditActivity.this, permissions, REQUEST_CODE_PERMISSION_VIDEO_STORAGE);
                            return;
                        }

                    } else if (1 == position) {
                        // Recording needs the camera and both storage permissions; when all are
                        // present captureVideo launches at once.
                        if ( ContextCompat.checkSelfPermission( BlogEditActivity.this, Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission( BlogEditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission( BlogEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
                            String[] permissions = new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            };

                            ActivityCompat.requestPermissions( BlogEditActivity.this, permissions, REQUEST_CODE_PERMISSION_VIDEO);
                            return;
                        }
                        captureVideo();//视频拍摄
                    }
                }
            });
            dialog.show();
        } else if(view == audioBtn){
            selectFileFromLocal(TAG_AUDIO);
        } else if(view == publishView){ // 提交发布
            // Validation runs before the button is disabled so that a missing field never leaves
            // the button stuck.
            if(!checkField()){
                return;
            }
            // The button stays disabled while work is in progress; the compression, upload, cover
            // and createBlog failure paths each set it back to "发布" and enable it.
            publishView.setText("发布中");
            publishView.setEnabled(false);
            // A video already compressed to the temporary file, on a retry after a failed upload, is
            // not compressed onto itself again.
            if(null != videoQiniuFile && !videTempPath.equals(videoQiniuFile.getPath()) && VideoUtil.shouldVideoCompress(videoQiniuFile.getPath())){//视频上传前的压缩
                // Start time kept only for the compression duration log in onSuccess.
                long start = System.currentTimeMillis();
                Log.e("BlogEditActivity","compressVideoLow ------path---"+videoQiniuFile.getPath());
                // Compression writes to videTempPath; callbacks show progress on the video's hover
                // text.
                VideoCompressUtil.compressVideoLow(cmdtext,videoQiniuFile.getPath(), videTempPath, new VideoCompressUtil.CompressListener() {
                    @Override
                    public void onStart() {
                        videoQiniuFile.getHoverTv().setVisibility(View.VISIBLE);
                        videoQiniuFile.getHoverTv().setText("正在压缩…");
                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(BlogEditActivity.this, "压缩完成", Toast.LENGTH_SHORT).show();
                        videoQiniuFile.getHoverTv().setText("压缩完成");
                        // Pointing the QiniuFile at the compressed file makes the upload and the
                        // cover thumbnail use it, and makes a retry skip compression.
                        videoQiniuFile.setPath(videTempPath);
                        uploadFiles();
                        Log.e("peace","compress cost +++++ "+(System.currentTimeMillis()-start));
                    }

                    @Override
                    public void onFail() {
                        // After a failed compression the video path is unchanged, so the next
                        // publish tries to compress again.
                        Toast.makeText(BlogEditActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
                        publishView.setText("发布");
                        publishView.setEnabled(true);
                    }

                    @Override
                    public void onProgress(float percent) {
                        videoQiniuFile.getHoverTv().setVisibility(View.VISIBLE);
                        // Negative progress values are shown as 0%.
                        if(percent<0){
                            percent = 0;
                        }
                        videoQiniuFile.getHoverTv().setText("压缩"+((int)percent+"%"));
                    }
                });
            } else{
                // With no media the post is sent at once; if every file is already uploaded (a
                // retry after a failed createBlog) the post is sent again without uploading;
                // otherwise uploadFiles runs and the last upload callback sends it.
                if(imageQiniuFileList.size()>0||audioQiniuFile!=null||videoQiniuFile!=null){
                    if (isAllFileUploaded()) {
                        pushData();
                    }else{
                        uploadFiles(); // 先上传所有文件，上传完了再上传作品数据
                    }
                }else{
                    pushData();
                }

            }
        } else if(view == previewCancelBtn){
            // Closes the preview and drops the previewed image.
            previewLayout.setVisibility(View.GONE);
            previewImg.setImageDrawable(null);
        }
    }
    /**
     * 上传文件
     */
    private void uploadFiles(){
        // Collects images, then the video, then the audio into one list; uploadFiles uploads every
        // entry in it, including ones already finished.
        List<QiniuFile> qiniuFileList = new ArrayList<>();
        qiniuFileList.addAll(imageQiniuFileList);
        if(videoQiniuFile!= null){
            qiniuFileList.add(videoQiniuFile);
            // Blocks isAllFileUploaded until uploadVideoCover succeeds, even after the video
            // itself is done.
            isCoverUploaded = false;
        }
        if(audioQiniuFile != null){
            qiniuFileList.add(audioQiniuFile);
        }

        for(final QiniuFile qiniuFile: qiniuFileList){
            qiniuFile.getHoverTv().setVisibility(View.VISIBLE);
            // Only images over 819200 bytes (800 × 1024) are compressed first; for example a
            // 900,000-byte image is compressed and a 500,000-byte one is uploaded as it is.
            if(qiniuFile.getFileType() ==  1 && FileUtils.getFileLength(qiniuFile.getPath())>819200){ // 进行图片上传前的压缩，图片大于800k再进行压缩
                qiniuFile.getHoverTv().setText("压缩图片…");
                // Compression runs on a new thread; its callbacks call uploadFile, which moves
                // back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 压缩保存的路径
                        final String savePath = SdcardUtil.imageTmpDir +"/" + UUID.randomUUID() + ".jpg";
                        GDImageBean mImageInfo = new GDImageBean();
                        GDConfig mGDConfig = new GDConfig();
                        mGDConfig.setmPath(qiniuFile.getPath()).setSavePath(savePath);
                        mImageInfo.setmGDConfig(mGDConfig);
                        new GDCompressA(BlogEditActivity.this, mImageInfo, new GDCompressImageListenerA() {
                            @Override
                            public void OnSuccess(GDImageBean gdImageBean) {
                                // true marks the upload source as a temporary copy, which
                                // uploadFile deletes after a successful upload.
                                uploadFile(qiniuFile,savePath,true);
                            }

                            @Override
                            public void OnError(GDImageBean gdImageBean) {
                                // If compression fails the original image is uploaded and nothing
                                // is deleted.
                                uploadFile(qiniuFile,qiniuFile.getPath(),false);
                            }
                        });
                    }
                }).start();
            }else{
                uploadFile(qiniuFile,qiniuFile.getPath(),false);
            }
        }
    }

    /**
     * 上传文件
     * @param qiniuFile 文件信息
     * @param filePath 要上传的文件路径
     * @param isCompress 是否压缩
     */
    private void uploadFile(final QiniuFile qiniuFile,final String filePath,final boolean isCompress){
        // Posted to the UI thread because this may be called from the image compression thread and
        // the callbacks change views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The storage key is the QiniuFile's own name whichever path is uploaded, so a
                // compressed copy is stored under the name that pushData later puts in the
                // BlogItem.
                QiniuFileService.getInstance(BlogEditActivity.this).uploadFile(filePath, qiniuFile.getQiniuFileName(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A null ResponseInfo is treated as success. On failure the file stays
                        // unfinished and publishing is enabled again, so the user can retry.
                        if (info!=null&&!info.isOK()) {
                            Toast.makeText(BlogEditActivity.this, "上传失败："+info.error, Toast.LENGTH_LONG).show();
                            qiniuFile.getHoverTv().setText("上传失败");
                            publishView.setText("发布");
                            publishView.setEnabled(true);
                        } else {
                            // Marking the file finished before the checks lets the last upload
                            // callback to run find everything done and send the post.
                            qiniuFile.setFinish(true);
                            // A finished video starts the cover upload instead of checking
                            // completion; the post is then sent from the cover callback.
                            if(qiniuFile.getFileType() == 2){ // 上传视频封面
                                uploadVideoCover(qiniuFile);
                            }else if(isAllFileUploaded()){
                                pushData();
                            }
                            // Only the temporary compressed copy is removed, and only after a
                            // successful upload.
                            if(isCompress){
                                FileUtils.delFile(filePath);
                            }
                        }
                    }
                }, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        qiniuFile.getHoverTv().setText("上传:"+((int)(percent*100))+"%");
                    }
                });
            }
        });

    }

    /**
     * Takes the cover from the video's current path, which is the compressed temp file if
     * compression ran.
     */
    private void uploadVideoCover(final QiniuFile videoQiniuFile){
        Bitmap bitmap = getVideoThumbnail(videoQiniuFile.getPath());
        // A new random name is used on each attempt; it is kept in the field only after the upload
        // succeeds.
        final String coverFileName = UUID.randomUUID()+".png";
        QiniuFileService.getInstance(BlogEditActivity.this).uploadBitmap(bitmap, coverFileName, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On failure isCoverUploaded stays false, so nothing is sent until a later publish
                // uploads the cover again.
                if(info!=null&&!info.isOK()){
                    Toast.makeText(BlogEditActivity.this, "上传视频封面失败："+info.error, Toast.LENGTH_LONG).show();
                    videoQiniuFile.getHoverTv().setText("上传封面失败");
                    publishView.setText("发布");
                    publishView.setEnabled(true);
                }else{
                    isCoverUploaded = true;
                    // Stored in the activity field so pushData can set it as the blog cover.
                    BlogEditActivity.this.coverFileName = coverFileName;
                    if(isAllFileUploaded()){
                        pushData();
                    }
                }
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                videoQiniuFile.getHoverTv().setText("上传封面" + ((int) (percent * 100)) + "%");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo picker returns the chosen file paths as a string list under "select_result".
        if (requestCode == PhotoSelectUtil.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> selectImageList = data.getStringArrayListExtra("select_result");
            onImageSelected(selectImageList);
        }
        // Both a picked and a recorded video return a Uri, which is turned into a file path before
        // the video entry is built.
        if ((requestCode == REQUEST_CODE_VIDEO_SELECT||requestCode == REQUEST_CODE_VIDEO_CAPTURE) && resultCode == Activity.RESULT_OK) {
            String videoPath = GetPathFromUri.getPath(this, data.getData());
            onVideoSelected(videoPath);
        }
        // Audio uses the same Uri-to-path step as video.
        if ((requestCode == REQUEST_CODE_AUDIO_SELECT || requestCode == REQUEST_CODE_AUDIO_RECORD) && resultCode == Activity.RESULT_OK) {
            String audioPath = GetPathFromUri.getPath(this, data.getData());
            onAudioSelected(audioPath);
        }

        if(requestCode == REQUEST_CODE_TRIBE_SELECT && resultCode == Activity.RESULT_OK){// 选择部落
            // The picker returns the whole Tribe; its name is shown and its id is kept for
            // pushData.
            Tribe selectedTribe = (Tribe)data.getSerializableExtra("tribe");
            tribeNameTv.setText(selectedTribe.getName());
            selectedTribeId = selectedTribe.getId();
        }
    }

    /** 获取视频缩略图 */
    public static Bitmap getVideoThumbnail(String videoPath) {
        // The retriever is released in the finally block even when setDataSource throws; an
        // exception from release is only printed.
        android.media.MediaMetadataRetriever media = new android.media.MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            // The no-argument getFrameAtTime lets the platform pick a representative frame; it may
            // be null.
            return  media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The negative button does nothing beyond closing the dialog; only the positive button runs
     * the callback.
     */
    private void showConfirmDialog(String title, String msg, final OnConfirmListener onConfirmListener){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onConfirmListener.onConfirm();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        dialog.show();
    }

    /**
     * Callback run when the user confirms a deletion in showConfirmDialog.
     */
    public interface OnConfirmListener{
        void onConfirm();
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        if (requestCode == REQUEST_CODE_PERMISSION_VIDEO) {  // 相机权限返回
            // Every permission asked for (storage and camera) must be granted; a dismissed request
            // returns no results.
            boolean isGranted = isAllGranted(grantResults);
            if (isGranted){
                captureVideo();//视频拍摄
            }else{
                Toast.makeText(this,"请打相机权限", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == REQUEST_CODE_PERMISSION_VIDEO_STORAGE){
            // The first result is READ_EXTERNAL_STORAGE; a dismissed request returns no results.
            boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!isGranted){
                Toast.makeText(this,"请打开存储权限", Toast.LENGTH_SHORT).show();
                return;
            }
            // The video source dialog stays open while the permission prompt shows, so it is
            // closed before the picker opens.
            if(dialog!=null){
                dialog.dismiss();
            }
            selectFileFromLocal(TAG_VIDEO);
        }else if(requestCode == REQUEST_CODE_PERMISSION_IMAGE){ // 照相权限照完了再执行以下
            // Image selection continues only if camera and storage were all granted.
            if (!isAllGranted(grantResults)){
                Toast.makeText(this,"请打开拍照权限", Toast.LENGTH_SHORT).show();
                return;
            }
            PhotoSelectUtil util =new PhotoSelectUtil();
            util.selectPhotos(this,true);
        }
    }

    /**
     * Returns true only when there is at least one result and all are granted; for example
     * [GRANTED, DENIED] and an empty array both give false.
     */
    private boolean isAllGranted(int[] grantResults){
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return grantResults.length > 0;
    }
}
