/*
 * Lets the user pick a tribe and returns it to the caller. TribeSelectListView is initialised with
 * this activity, and onTribeSelected puts the choice in the result under the tribe key with
 * RESULT_OK. Leaving with the back button finishes without setting a result.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.view.TribeSelectListView;
import com.garvorio.base.util.CommonUtil;

public class TribeSelectActivity extends BaseAppCompatActivity implements View.OnClickListener, TribeSelectListView.OnTribeSelectedListener {

    private View backBtn;
    private TribeSelectListView tribeSelectListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_select);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        tribeSelectListView = findViewById(R.id.tribeSelectListView);
        // Passes this activity, which implements the selection listener, to the list view.
        tribeSelectListView.init(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            finish();
        }
    }

    @Override
    public void onTribeSelected(Tribe tribe) {
        Intent intent = new Intent();
        intent.putExtra("tribe", tribe);
        setResult(RESULT_OK, intent);
        finish();
    }
}
