/*
 * Shows the blog list of one tribe. The Tribe object passed as the serializable tribe extra is
 * handed to TribeBlogListView, and the back button closes the screen.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.View;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.view.TribeBlogListView;
import com.garvorio.base.util.CommonUtil;

public class TribeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TribeBlogListView tribeBlogListView;
    private View backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        tribeBlogListView = findViewById(R.id.tribeBlogListView);
        // A missing extra yields null, which is passed on to onSelected as it is.
        Tribe tribe = (Tribe) this.getIntent().getSerializableExtra("tribe");
        tribeBlogListView.onSelected(tribe);
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            finish();
        }
    }
}
