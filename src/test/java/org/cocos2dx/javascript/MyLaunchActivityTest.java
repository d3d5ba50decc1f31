package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.mooyoochess.singlegame.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyLaunchActivityTest {
    private MyLaunchActivity activity = Robolectric.buildActivity(MyLaunchActivity.class).setup().get();

    @Test
    public void freshStartShowsFirstDialogWithWholeTitlesClickableAndLayerHidden() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyPrivacyDialog);
        assertTrue(dialog.isShowing());
        assertTitleSpans(dialog, 0);
        assertEquals(View.GONE, layer().getVisibility());
    }

    /** The click covers each whole title; the underline too, or only inside the brackets. */
    private void assertTitleSpans(Dialog dialog, int bracket) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.userArgTv)).getText();
        for (int title : new int[] {R.string.user_service, R.string.user_private}) {
            String name = activity.getString(title);
            int start = text.toString().indexOf(name);
            assertTrue(start >= 0);
            ClickableSpan click = text.getSpans(start, start + 1, ClickableSpan.class)[0];
            assertEquals(start, text.getSpanStart(click));
            assertEquals(start + name.length(), text.getSpanEnd(click));
            UnderlineSpan line = text.getSpans(start, start + name.length(), UnderlineSpan.class)[0];
            assertEquals(start + bracket, text.getSpanStart(line));
            assertEquals(start + name.length() - bracket, text.getSpanEnd(line));
        }
    }

    private View layer() {
        return activity.findViewById(R.id.launch_con_node);
    }
}
