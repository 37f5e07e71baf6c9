/*
 * Shows the copybooks of one writer, identified by the writerId intent extra, with the writer's
 * name as the screen title. The id goes to the list view directly, and a separate request fetches
 * the writer detail to fill in the title. The two steps are independent, so the list does not wait
 * on the name.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Writer;
import com.tallavia.calligraphy.view.CopybookListViewForWriter;
import com.garvorio.base.util.CommonUtil;

import rx.Subscriber;

/**
 * 作者字帖
 */
public class CopybookForWriterActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView titleTv;
    private CopybookListViewForWriter copybookListView;
    private View backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which is passed to both the list view and the detail request.
        Long writerId = getIntent().getLongExtra("writerId", -1);
        setContentView(R.layout.activity_copybook_for_writer);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        titleTv = findViewById(R.id.titleTv);
        copybookListView = findViewById(R.id.copybookListView);
        copybookListView.onSelected(writerId);
        loadWriterData(writerId);
    }

    /**
     * On success only the name is used; on error the title keeps its layout text, since onError
     * does nothing.
     */
    public void loadWriterData(Long writerId) {
        ApiManager.getInstance(this).getWriterDetail(writerId, new Subscriber<Writer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Writer writer) {
                titleTv.setText(writer.getName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }
}
