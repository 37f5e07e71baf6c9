package com.garvorio.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment of the main navigation: onSelect runs each time its tab is selected, once its view
 * exists.
 */
public class SelectableFragment extends Fragment {
    protected boolean inited;

    public void onSelect() {
        inited = true;
    }
}
