/*
 * Shows a tribe list with a back button. When onTribeSelected is called, it returns the chosen
 * tribe to the calling activity under the extra "tribe" with RESULT_OK and then closes.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.view.TribeListView;
import com.tallavia.calligraphy.view.TribeSelectListView;
import com.garvorio.base.util.CommonUtil;

public class MyTribesActivity extends BaseAppCompatActivity implements View.OnClickListener, TribeSelectListView.OnTribeSelectedListener {
    private View backBtn;

    private TribeListView tribeListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tribes);
        CommonUtil.setToolBarPaddingAndHeight(MyTribesActivity.this, findViewById(R.id.toolbar));

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        // The view with this id is held as a TribeListView, and onSelected is called on it once,
        // right after the lookup.
        tribeListView = findViewById(R.id.tribeSelectListView);
        tribeListView.onSelected();
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }

    @Override
    public void onTribeSelected(Tribe tribe) {
        Intent intent = new Intent();
        intent.putExtra("tribe", tribe);
        // Leaving by the back button finishes without setResult, so the caller gets the default
        // canceled result instead of a tribe.
        setResult(RESULT_OK, intent);
        finish();
    }
}
