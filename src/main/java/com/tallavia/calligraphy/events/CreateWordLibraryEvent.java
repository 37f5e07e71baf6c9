/*
 * Holds a Blog and a flag telling whether it is being added as a new word library; the constructor
 * sets both public fields.
 */
package com.tallavia.calligraphy.events;

import com.tallavia.calligraphy.bean.Blog;

/**
 * @describe 更新自己的文字库专用
 */
public class CreateWordLibraryEvent {

    public Blog wordLibrary;
    public boolean isAdd;//是否是添加文字库

    public CreateWordLibraryEvent(Blog wordLibrary, boolean isAdd) {
        this.wordLibrary = wordLibrary;
        this.isAdd = isAdd;
    }
}
