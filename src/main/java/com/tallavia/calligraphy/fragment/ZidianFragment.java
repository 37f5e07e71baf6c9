/*
 * Shows a toolbar and a search area, and tapping that area opens ZidianSearchActivity. Selecting
 * the fragment adds nothing to the base class behaviour.
 */
package com.tallavia.calligraphy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ZidianSearchActivity;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;

public class ZidianFragment extends SelectableFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_zidian, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), v.findViewById(R.id.toolbar), 48);
        v.findViewById(R.id.searchLayout).setOnClickListener(this);

        return v;
    }


    @Override
    public void onSelect() {
        super.onSelect();
    }

    @Override
    public void onClick(View view) {
        // Opens the search screen without checking which view was clicked, because searchLayout is
        // the only view given this listener.
        startActivity(new Intent(getActivity(), ZidianSearchActivity.class));
    }
}
