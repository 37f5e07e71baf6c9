/*
 * Covers MainActivity's startup flow: the privacy overlay, its policy links, accepting and
 * rejecting it, the update dialog, and logging in from a saved token. Each test launches the main
 * screen through launchMain. Tests that launch it twice in a row check what the first launch
 * stored.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvorio.base.util.CommonUtil;
import com.tallavia.calligraphy.AppTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstLaunchShowsThePrivacyOverlayWhoseLinksOpenThePolicyAndTheAgreement() {
        MainActivity activity = launchMain();
        assertTrue(activity.findViewById(R.id.privacyLayout).isShown());
        TextView privacyTv = activity.findViewById(R.id.privacyTv);
        // The privacy text holds two ClickableSpans. The first opens the policy and the second
        // opens the agreement.
        ClickableSpan[] links = ((Spanned) privacyTv.getText()).getSpans(0, privacyTv.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(privacyTv);
        assertEquals("http://docs.example/zitie_privacy_policy.html", loadedUrl(shadowOf(activity).getNextStartedActivity()));
        links[1].onClick(privacyTv);
        assertEquals("http://docs.example/zitie_user_agreement.html", loadedUrl(shadowOf(activity).getNextStartedActivity()));
    }

    /**
     * Builds the PrivacyActivity that the link started and reads the URL its WebView actually
     * loaded, not just the intent's extras.
     */
    private String loadedUrl(Intent intent) {
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        return shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void acceptingIsStoredAndShowsTheNavigationAndTheNextLaunchSkipsTheOverlay() {
        MainActivity activity = launchMain();
        activity.findViewById(R.id.privacyOkBtn).performClick();
        settle();
        assertFalse(activity.findViewById(R.id.privacyLayout).isShown());
        assertFalse(activity.findViewById(R.id.logoLayout).isShown());
        assertTrue(activity.findViewById(R.id.actionBar).isShown());

        // A second launch in the same test sees the stored acceptance, so it opens directly on the
        // navigation.
        MainActivity again = launchMain();
        assertFalse(again.findViewById(R.id.privacyLayout).isShown());
        assertTrue(again.findViewById(R.id.actionBar).isShown());
        assertFalse(again.findViewById(R.id.logoLayout).isShown());
    }

    @Test
    public void rejectingFinishes() {
        MainActivity activity = launchMain();
        activity.findViewById(R.id.privacyRecjectBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerServerVersionShowsTheUpdateDialogAndCancellingSuppressesTheNextCheck() {
        // Setting the server's versionCode one above the installed version makes the app offer an
        // update.
        server.db.getAsJsonObject("appVersion").addProperty("versionCode", CommonUtil.getVersion(RuntimeEnvironment.getApplication()) + 1);
        MainActivity activity = launchMain();
        activity.findViewById(R.id.privacyOkBtn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本:2.1.3", shadowOf(dialog).getTitle().toString());
        // The negative button cancels the update, and that choice has to suppress the check on the
        // next launch.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();

        // Resetting the dialog record means a dialog from the next launch would be seen; the test
        // expects none.
        ShadowAlertDialog.reset();
        launchMain();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSavedTokenLogsInAtStart() throws Exception {
        saveToken("13800000002");
        MainActivity activity = launchMain();
        activity.findViewById(R.id.privacyOkBtn).performClick();
        // UserService is reached through the activity, and its login state comes from the token
        // that was saved before launch.
        UserService users = UserService.getInstance(activity);
        waitFor(users::isLogin);
        assertEquals("临池学书", users.getCurrentLoginUser().getUserDetail().getNickname());
        assertNotNull(users.getToken());
    }
}
