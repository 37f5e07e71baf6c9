/*
 * Checks that an empty submission shows a toast and sends nothing, and that a filled-in one
 * finishes the screen and leaves a feedback record on the server.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tallavia.calligraphy.MineTestBase;
import com.tallavia.calligraphy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends MineTestBase {

    @Test
    public void feedbackIsKeptByTheServerAndEmptyTextIsRefused() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());
        // Lets any pending work run first, so the missing feedbacks array proves that nothing was
        // sent.
        settle();
        assertFalse(server.db.has("feedbacks"));

        ((EditText) activity.findViewById(R.id.feedbackEdit)).setText("希望增加行书字帖");
        activity.findViewById(R.id.submitBtn).performClick();
        // The screen finishes only after a successful submit, and the record is read from the
        // server only after that.
        waitFor(activity::isFinishing);
        JsonObject kept = server.db.getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望增加行书字帖", kept.get("content").getAsString());
        assertEquals("ANDROID", kept.get("appType").getAsString());
        assertEquals("112", kept.get("appVersion").getAsString());
    }
}
