/*
 * Callback that receives the Blog whose typeface has changed.
 */
package com.tallavia.calligraphy.listener;

import com.tallavia.calligraphy.bean.Blog;

public interface OnTypefaceFontChangeListener {

    public void onTypefaceChange(Blog blog);
}
