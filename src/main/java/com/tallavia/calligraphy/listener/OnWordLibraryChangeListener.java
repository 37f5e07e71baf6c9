/*
 * Callback that receives the Blog after a word library change.
 */
package com.tallavia.calligraphy.listener;

import com.tallavia.calligraphy.bean.Blog;

public interface OnWordLibraryChangeListener {

    public void onChange(Blog blog);
}
