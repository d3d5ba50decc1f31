/*
 * Robolectric tests that drive MyLaunchActivity's consent screen through its real dialogs and
 * views and check what the player would see. Each test taps buttons or title links, then asserts
 * which dialog shows, whether the page layer shows, whether consent was stored and whether
 * SplashActivity was started. The helpers share the `activity` field: `clickTitle` opens a page,
 * `assertPage` checks the layer it fills, `stored` reads the consent flag and
 * `assertSplashStartedAndScreenFinished` waits in real time for the delayed hand-off.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mooyoochess.singlegame.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyLaunchActivityTest {
    /**
     * JUnit makes a new test-class instance for each test method, so every test gets its own
     * activity, already created, started and resumed by `setup()`.
     */
    private MyLaunchActivity activity = Robolectric.buildActivity(MyLaunchActivity.class).setup().get();

    @Test
    public void freshStartShowsFirstDialogWithWholeTitlesClickableAndLayerHidden() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyPrivacyDialog);
        assertTrue(dialog.isShowing());
        // With a bracket offset of 0, the underline covers the whole title, brackets included, in
        // the first dialog.
        assertTitleSpans(dialog, 0);
        assertEquals(View.GONE, layer().getVisibility());
    }

    @Test
    public void agreementTitleOpensItsPageAndExitRestoresTheDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickTitle(dialog, R.string.user_service);
        // Opening a page hides the dialog and fills the layer's title and web view with the
        // matching asset page.
        assertPage("《用户协议》", "file:///android_asset/myxieyi.html");
        assertFalse(dialog.isShowing());

        // The exit button on the page layer hides the layer again and shows the same dialog
        // instance, not a new one.
        activity.findViewById(R.id.launch_exitBtn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, layer().getVisibility());
    }

    @Test
    public void privacyTitleOpensItsPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickTitle(dialog, R.string.user_private);
        assertPage("《隐私政策》", "file:///android_asset/mypravicy.html");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void agreeStoresConsentAndStartsSplashAfterTheDelay() throws InterruptedException {
        long agreed = System.currentTimeMillis();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(stored());
        // Nothing is started right after the click, so the start to the splash screen must be
        // delayed.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertSplashStartedAndScreenFinished();
        // Together with the check above, this shows the delay after agreeing lasts at least one
        // second.
        assertTrue(System.currentTimeMillis() - agreed >= 1000);
    }

    @Test
    public void storedConsentShowsNoDialogAndStartsSplash() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        assertSplashStartedAndScreenFinished();
        // Taking the first splash intent off the queue keeps the later check from passing on it.
        shadowOf(activity).getNextStartedActivity();

        // The consent stored by the first activity is still there for this second activity in the
        // same test.
        activity = Robolectric.buildActivity(MyLaunchActivity.class).setup().get();
        // The count is still 1, the first activity's dialog, so the relaunch showed no dialog at
        // all.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertSplashStartedAndScreenFinished();
    }

    @Test
    public void declineShowsSecondDialogWhosePagesReturnToIt() {
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.notAgreeBtn).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof MyPrivacySecondDialog);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // A bracket offset of 1 means the second dialog underlines only inside the brackets. For
        // example, a 6-character title at index 10 has its click span over 10–16 and its underline
        // over 11–15.
        assertTitleSpans(second, 1);

        clickTitle(second, R.string.user_service);
        assertPage("《用户协议》", "file:///android_asset/myxieyi.html");
        assertFalse(second.isShowing());
        activity.findViewById(R.id.launch_exitBtn).performClick();
        assertTrue(second.isShowing());
        // Closing the page returns to the dialog it was opened from, here the second one.
        assertFalse(first.isShowing());
    }

    @Test
    public void agreeOnSecondDialogReturnsToFirstWithNothingStored() {
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.notAgreeBtn).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.agreeBtn).performClick();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());
        // Agreeing on the second dialog only goes back to the first dialog; consent is stored only
        // from the first dialog's agree button.
        assertFalse(stored());

        clickTitle(first, R.string.user_private);
        // After that round trip, a page opened from the first dialog still returns to the first
        // dialog, not to the second.
        activity.findViewById(R.id.launch_exitBtn).performClick();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void declineOnSecondDialogFinishesWithNothingStoredOrStarted() {
        ShadowDialog.getLatestDialog().findViewById(R.id.notAgreeBtn).performClick();
        // This time `getLatestDialog` gives the second dialog, so this declines twice in a row.
        ShadowDialog.getLatestDialog().findViewById(R.id.notAgreeBtn).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(stored());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void backAndOutsideTapsCloseNeitherDialogNorTheScreen() {
        Dialog first = ShadowDialog.getLatestDialog();
        // The back key-down is consumed (`dispatchKeyEvent` returns true) and the screen does not
        // finish.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertTrue(first.isShowing());

        first.findViewById(R.id.notAgreeBtn).performClick();
        // Only one dialog shows at a time, so each is shown explicitly before being tested.
        for (Dialog dialog : new Dialog[] {ShadowDialog.getLatestDialog(), first}) {
            dialog.show();
            dialog.onBackPressed();
            // An ACTION_OUTSIDE touch far off the window stands for a tap outside it; the dialog
            // keeps showing after this and after back.
            dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -500, -500, 0));
            assertTrue(dialog.isShowing());
        }
    }

    /** The click covers each whole title; the underline too, or only inside the brackets. */
    private void assertTitleSpans(Dialog dialog, int bracket) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.userArgTv)).getText();
        for (int title : new int[] {R.string.user_service, R.string.user_private}) {
            String name = activity.getString(title);
            int start = text.toString().indexOf(name);
            assertTrue(start >= 0);
            // The span that covers the title's first character is taken; an empty result throws at
            // `[0]` and fails the test.
            ClickableSpan click = text.getSpans(start, start + 1, ClickableSpan.class)[0];
            assertEquals(start, text.getSpanStart(click));
            assertEquals(start + name.length(), text.getSpanEnd(click));
            // Underline spans are searched over the whole title, since with a bracket offset of 1
            // they begin one character in.
            UnderlineSpan line = text.getSpans(start, start + name.length(), UnderlineSpan.class)[0];
            assertEquals(start + bracket, text.getSpanStart(line));
            assertEquals(start + name.length() - bracket, text.getSpanEnd(line));
        }
    }

    /**
     * Calls the title's ClickableSpan directly, as a tap on that link would.
     */
    private void clickTitle(Dialog dialog, int title) {
        TextView view = dialog.findViewById(R.id.userArgTv);
        int start = view.getText().toString().indexOf(activity.getString(title));
        ((Spanned) view.getText()).getSpans(start, start + 1, ClickableSpan.class)[0].onClick(view);
    }

    private void assertPage(String title, String url) {
        assertEquals(View.VISIBLE, layer().getVisibility());
        assertEquals(title, ((TextView) activity.findViewById(R.id.launch_title)).getText().toString());
        assertEquals(url, ((WebView) activity.findViewById(R.id.launch_WebView)).getUrl());
    }

    /**
     * Polls for up to 50 × 100 ms, five seconds of real time, until the delayed hand-off finishes
     * the activity.
     */
    private void assertSplashStartedAndScreenFinished() throws InterruptedException {
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).peekNextStartedActivity();
        // A missing intent makes `started` null here and fails the test with an exception.
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * `launch_con_node` is the layer that holds the page title, the web view and the exit button.
     */
    private View layer() {
        return activity.findViewById(R.id.launch_con_node);
    }

    /**
     * Reads the same file and key the activity writes; a missing key counts as no consent.
     */
    private boolean stored() {
        return activity.getSharedPreferences("mahjongndd_file_VIVO", MyLaunchActivity.MODE_PRIVATE)
                .getBoolean("mahjongndd_key_VIVO", false);
    }
}
