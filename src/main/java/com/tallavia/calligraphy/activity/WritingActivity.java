/*
 * Hosts a WritingFragment inside R.id.content. startMe puts the word library, background URLs,
 * font path and clicked character index into the Intent, but keeps the type list in a static
 * field. onCreate reads both sources and hands everything to the fragment before adding it.
 */
package com.tallavia.calligraphy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.fragment.WritingFragment;

import java.util.ArrayList;
import java.util.List;

public class WritingActivity extends BaseAppCompatActivity {

    private WritingFragment writingFragment;

    /**
     * Set by startMe and read by onCreate. It holds whatever list the most recent startMe call
     * stored, not a value that belongs to one particular Intent.
     */
    private static List<WordLibraryType> wordLibraryTypes;


    /**
     * The Blog travels as a Serializable extra, and the type list bypasses the Intent through the
     * static field.
     */
    public static void startMe(Context context, List<WordLibraryType> types, Blog wordLibrary, ArrayList<String> bgUrls, String fontPath, int clickCharIndex) {
        Intent intent = new Intent(context, WritingActivity.class);
        intent.putExtra("wordLibrary", wordLibrary);
        intent.putStringArrayListExtra("bgUrls", bgUrls);
        intent.putExtra("fontPath", fontPath);
        intent.putExtra("clickCharIndex", clickCharIndex);
        wordLibraryTypes = types;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        writingFragment = new WritingFragment();
        // A missing clickCharIndex falls back to 0, which is the first character.
        writingFragment.setCurrentWordLibraryAndBgUrlsAndTypeface(WritingActivity.wordLibraryTypes,
                (Blog)getIntent().getSerializableExtra("wordLibrary"),
                getIntent().getIntExtra("clickCharIndex", 0),
                getIntent().getStringArrayListExtra("bgUrls"),
                getIntent().getStringExtra("fontPath"));

        // The fragment is given its data before it is added, so the data is already in place when
        // the fragment attaches.
        ft.add(R.id.content, writingFragment);
        ft.show(writingFragment);
        ft.commit();
    }
}
