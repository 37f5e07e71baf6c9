/*
 * Carries one id; the Long argument is unboxed, so passing null throws a NullPointerException.
 */
package com.tallavia.calligraphy.events;

/**
 * @describe 删除自己的文字库专用
 */
public class DeleteWordLibraryEvent {

    public long id;

    public DeleteWordLibraryEvent(Long id) {
        this.id = id;
    }
}
