/*
 * Creates or edits a word library through the API. If the starting Intent carries an "editDto",
 * that object is edited. Otherwise a new private DTO is created, the delete button is hidden and
 * the title is set for creation. The form is filled from the DTO, the check box writes its public
 * flag back into it, and submit copies title and content into it before calling editWordlibrary,
 * then posts CreateWordLibraryEvent and closes. Delete asks for confirmation, calls deleteBlog
 * with the DTO's blog id, posts DeleteWordLibraryEvent and closes.
 */
package com.tallavia.calligraphy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.AppType;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.Feedback;
import com.tallavia.calligraphy.bean.WordLibraryEditDto;
import com.tallavia.calligraphy.events.CreateWordLibraryEvent;
import com.tallavia.calligraphy.events.DeleteWordLibraryEvent;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class WordLibraryEditActivity extends BaseAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private View backImage;
    private EditText contentEdit;
    private EditText titleEdit;
    private Button submitBtn;

    private TextView titleTv;
    private CheckBox checkBox;
    private View loadingLayout;
    private View deleteBtn;

    /**
     * The single state object of the screen: it is read in onCreate, changed by the check box and
     * by submit, and its blog id tells a new library from an existing one.
     */
    private WordLibraryEditDto editDto;

    /**
     * Passing a null editDto stores a null extra, which onCreate reads back as null, so the screen
     * opens in create mode.
     */
    public static void startMe(Context context, WordLibraryEditDto editDto){
        Intent intent = new Intent(context, WordLibraryEditActivity.class);
        intent.putExtra("editDto", editDto);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordlibrary_edit);

        deleteBtn = findViewById(R.id.deleteBtn);

        titleTv = findViewById(R.id.titleTv);
        editDto = (WordLibraryEditDto)getIntent().getSerializableExtra("editDto");
        // Create mode: the library starts private, and deleting is impossible because there is
        // nothing to delete yet.
        if(editDto == null){
            editDto = new WordLibraryEditDto();
            editDto.setBePublic(false);
            deleteBtn.setVisibility(View.GONE);
            titleTv.setText("创建文库");
        }

        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        contentEdit = findViewById(R.id.contentEdit);
        titleEdit = findViewById(R.id.titleEdit);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loadingLayout);

        titleEdit.setText(editDto.getTitle());
        contentEdit.setText(editDto.getContent());

        checkBox = findViewById(R.id.checkBox);
        // The initial state is set before the listener is attached, so loading the stored value
        // does not trigger onCheckedChanged.
        checkBox.setChecked(editDto.getBePublic());
        checkBox.setOnCheckedChangeListener(this);

        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == backImage){
            finish();
        } else if(view == submitBtn){
            String title = titleEdit.getText().toString();
            String content = contentEdit.getText().toString();
            // Both fields are required. The first empty one shows a toast and returns before the
            // loading dialog or any request.
            if(TextUtils.isEmpty(title)){
                Toast.makeText(this, "请填写文库标题", Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(content)){
                Toast.makeText(this, "请填写文库内容", Toast.LENGTH_LONG).show();
                return;
            }

            LoadingDialog.getInstance(this).show();

            Feedback feedback = new Feedback();
            feedback.setAppVersion("" + CommonUtil.getVersion(this));
            feedback.setContent(content);
            feedback.setAppType(AppType.ANDROID);
            // Title and content go into the DTO only now, so edits abandoned with the back button
            // never reach it.
            editDto.setTitle(title);
            editDto.setContent(content);

            // The loading dialog is dismissed in onCompleted on success or in onError on failure.
            ApiManager.getInstance(this).editWordlibrary(editDto, new rx.Subscriber<Blog>() {
                @Override
                public void onCompleted() {
                    LoadingDialog.getInstance(WordLibraryEditActivity.this).dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, WordLibraryEditActivity.this, true);
                    LoadingDialog.getInstance(WordLibraryEditActivity.this).dismiss();
                }

                @Override
                public void onNext(Blog blog) {
                    Toast.makeText(WordLibraryEditActivity.this, "保存成功。", Toast.LENGTH_SHORT).show();
                    // The flag is true when the DTO had no blog id, so listeners can tell a newly
                    // created library from an updated one.
                    EventBus.getDefault().post(new CreateWordLibraryEvent(blog, WordLibraryEditActivity.this.editDto.getBlogId() == null));
                    finish();
                }
            });
        } else if(deleteBtn == view){
            // Reuses the confirmation callback interface declared in BlogEditActivity.
            showConfirmDialog("删除提示", "确定要删除该文库吗？", new BlogEditActivity.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    LoadingDialog.show(WordLibraryEditActivity.this);
                    // Only reachable in edit mode, because create mode hides the delete button, so
                    // the blog id comes from the DTO that was passed in.
                    ApiManager.getInstance(WordLibraryEditActivity.this).deleteBlog(editDto.getBlogId(), new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            LoadingDialog.dissmiss(WordLibraryEditActivity.this);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LoadingDialog.dissmiss(WordLibraryEditActivity.this);
                            ApiHandleUtil.httpException(e, WordLibraryEditActivity.this, true);
                        }

                        @Override
                        public void onNext(String text) {
                            Toast.makeText(WordLibraryEditActivity.this, "删除成功。", Toast.LENGTH_SHORT).show();
                            // The deleted id is read from the DTO, which is still the one loaded
                            // at startup.
                            EventBus.getDefault().post(new DeleteWordLibraryEvent(editDto.getBlogId()));
                            finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(compoundButton == checkBox){
            checkBox.setChecked(isChecked);
            // Keeps the DTO in step with the check box so the next submit sends the current
            // visibility.
            editDto.setBePublic(isChecked);
        }
    }

    /**
     * Shows a two-button dialog. Only the positive button runs the listener, while the negative
     * button just closes the dialog.
     */
    private void showConfirmDialog(String title, String msg, final BlogEditActivity.OnConfirmListener onConfirmListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirmListener.onConfirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
}
