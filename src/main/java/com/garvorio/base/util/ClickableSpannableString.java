/*
 * Wraps a string so that its whole length carries a single ClickableSpan, which forwards clicks to
 * an OnSpanClickListener and sets how the text is drawn.
 */
package com.garvorio.base.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A text link in the given colour, without underline; needs LinkMovementMethod on its TextView.
 */
public class ClickableSpannableString extends SpannableString {

    public interface OnSpanClickListener {
        void onSpanClick();
    }

    public ClickableSpannableString(String text, final int color, final OnSpanClickListener listener) {
        super(text);
        // The span runs from 0 to the text's length, so every character is part of the link.
        setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // listener must be non-null; it is called on every click.
                listener.onSpanClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // color is an ARGB colour value, not a resource id.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
