/*
 * Runs tab switching for a bottom bar, using static state set by initNavs, which must run before
 * any click. onClickNav hides every fragment and shows or creates the target. It then recolors the
 * tabs and calls onSelect on the target, so every tab fragment must be a SelectableFragment. A
 * fragment without a view right after the commit is left in selecting, and the lifecycle callback
 * delivers its onSelect once the view is created.
 */
package com.garvorio.base.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvorio.base.fragment.SelectableFragment;

/**
 * The bottom navigation: each child of the action bar is a tab that shows the fragment its tag
 * names in the content view (created once, then shown or hidden).
 */
public class MainActionbarUtil {
    private static int contentId;
    private static int selectedColor;
    private static int normalColor;
    private static ViewGroup navBar;
    /**
     * The fragment still waiting for onSelect. Whichever path delivers onSelect clears it, so a
     * later view creation does not trigger it again.
     */
    private static Fragment selecting;

    /**
     * All state is static, so only one bar is tracked. A second call replaces the settings of the
     * first.
     */
    public static void initNavs(Activity activity, int containerId, ViewGroup actionBar, int colorOn, int colorOff) {
        contentId = containerId;
        selectedColor = colorOn;
        normalColor = colorOff;
        navBar = actionBar;
        for (int i = 0; i < actionBar.getChildCount(); i++) {
            // Only direct children become tabs, and each one's tag must hold a fragment class
            // name.
            actionBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickNav(v);
                }
            });
        }
        // a new fragment's onSelect waits for its view
        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                // Matching by identity ignores view creation for any fragment other than the one
                // just selected.
                if (f == selecting) {
                    selecting = null;
                    ((SelectableFragment) f).onSelect();
                }
            }
        }, false);
    }

    public static void onClickNav(View navLayout) {
        String name = (String) navLayout.getTag();
        FragmentActivity activity = (FragmentActivity) navLayout.getContext();
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every fragment is hidden, including the target, which is shown again below in the same
        // transaction. This leaves only the target visible.
        for (Fragment f : fm.getFragments()) {
            ft.hide(f);
        }
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment == null) {
            // The tag doubles as the class name. For example, "com.x.HomeFragment" is instantiated
            // and added under that same tag, so the next click finds it.
            fragment = fm.getFragmentFactory().instantiate(activity.getClassLoader(), name);
            ft.add(contentId, fragment, name);
        } else {
            ft.show(fragment);
        }
        // Set before commitNow so that a view-created callback fired during the commit can match
        // the new fragment.
        selecting = fragment;
        // commitNow runs synchronously, so the getView check below sees the state after the
        // transaction.
        ft.commitNow();
        for (int i = 0; i < navBar.getChildCount(); i++) {
            View nav = navBar.getChildAt(i);
            // Only direct TextView children of a tab are recolored. Text nested deeper keeps its
            // color.
            nav.setSelected(nav == navLayout);
            if (nav instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) nav).getChildCount(); j++) {
                    View child = ((ViewGroup) nav).getChildAt(j);
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(nav == navLayout ? selectedColor : normalColor);
                    }
                }
            }
        }
        // When the fragment has a view after the commit, onSelect is called here. Clearing
        // selecting first stops the callback from matching it later.
        if (fragment.getView() != null) {
            selecting = null;
            ((SelectableFragment) fragment).onSelect();
        }
    }
}
