package com.tallavia.calligraphy.listener;

/**
 * A page of a pager: onSelected runs when its page is shown.
 */
public interface SelectableView {
    void onSelected();
}
