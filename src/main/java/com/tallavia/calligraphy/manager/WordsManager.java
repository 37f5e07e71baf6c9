/*
 * Process-wide holder for the current WordLibrary list. One caller stores it with
 * setWordLibraryList and others read it back. The list is kept as given, and reads return null
 * until it has been set.
 */
package com.tallavia.calligraphy.manager;

import android.content.Context;

import com.tallavia.calligraphy.bean.WordLibrary;

import java.util.List;

public class WordsManager {

    private Context context;
    private static WordsManager instance;
    private List<WordLibrary> wordLibraryList;

    private WordsManager(Context context) {
        this.context = context;
    }

    public static WordsManager getInstance(Context context) {
        if (instance == null) {
            instance = new WordsManager(context);
        }
        return instance;
    }

    public void setWordLibraryList(List<WordLibrary> list) {
        this.wordLibraryList = list;
    }

    public List<WordLibrary> getWordLibraryList() {
        return wordLibraryList;
    }
}
