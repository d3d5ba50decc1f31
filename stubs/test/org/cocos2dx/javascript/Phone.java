// Stand-in for the phone that starts this launch screen. Robolectric launches the app's launcher
// activity with the project's own manifest and resources, then the taps in the system property
// "taps" (space separated) are acted out in order on the real views and dialogs, and after each
// one it prints what a player would see. The README gives the command.
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mooyoochess.singlegame.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    private static final List<String> KNOWN =
            List.of("agreement", "privacy", "agree", "decline", "close", "back", "wait", "launch");

    private ActivityController<? extends Activity> screen;

    @Test
    public void play() throws Exception {
        launch();
        show("start");
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) {
                continue;
            }
            if (!KNOWN.contains(tap)) {
                System.out.println("> " + tap + ": unknown, skipped; known taps: " + String.join(" ", KNOWN));
                continue;
            }
            tap(tap);
            show(tap);
        }
    }

    private void tap(String tap) throws Exception {
        Dialog dialog = showingDialog();
        Activity activity = screen.get();
        switch (tap) {
            case "agreement":
            case "privacy":
                if (dialog == null) {
                    System.out.println("  (no dialog shows, nothing to tap)");
                    return;
                }
                TextView text = dialog.findViewById(R.id.userArgTv);
                String title = activity.getString(tap.equals("agreement") ? R.string.user_service : R.string.user_private);
                int at = text.getText().toString().indexOf(title);
                ((Spanned) text.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
                break;
            case "agree":
            case "decline":
                if (dialog == null) {
                    System.out.println("  (no dialog shows, nothing to tap)");
                    return;
                }
                dialog.findViewById(tap.equals("agree") ? R.id.agreeBtn : R.id.notAgreeBtn).performClick();
                break;
            case "close":
                if (!activity.findViewById(R.id.launch_con_node).isShown()) {
                    System.out.println("  (the page layer is hidden, nothing to tap)");
                    return;
                }
                activity.findViewById(R.id.launch_exitBtn).performClick();
                break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                Thread.sleep(1500);
                break;
            case "launch":
                launch();
                break;
        }
        shadowOf(activity.getMainLooper()).idle();
    }

    /** Closes the app, with its windows, and starts it again from its launcher entry. */
    private void launch() throws Exception {
        if (screen != null) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            screen.pause().stop().destroy();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(main, launcher).setup();
    }

    private Dialog showingDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private void show(String tap) {
        Activity activity = screen.get();
        Dialog dialog = showingDialog();
        System.out.println("> " + tap);
        if (dialog == null) {
            System.out.println("  dialog: none");
        } else {
            String which = dialog instanceof MyPrivacySecondDialog ? "second" : "first";
            CharSequence text = ((TextView) dialog.findViewById(R.id.userArgTv)).getText();
            System.out.println("  dialog: " + which + ": " + text.toString().replace("\n", " / "));
        }
        View layer = activity.findViewById(R.id.launch_con_node);
        if (layer.isShown()) {
            System.out.println("  page layer: showing \"" + ((TextView) activity.findViewById(R.id.launch_title)).getText()
                    + "\", page " + ((WebView) activity.findViewById(R.id.launch_WebView)).getUrl());
        } else {
            System.out.println("  page layer: hidden");
        }
        boolean stored = activity.getSharedPreferences("mahjongndd_file_VIVO", Activity.MODE_PRIVATE)
                .getBoolean("mahjongndd_key_VIVO", false);
        System.out.println("  consent stored: " + (stored ? "yes" : "no"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("  started: " + (started == null ? "nothing" : started.getComponent().getClassName()));
        System.out.println("  launch screen closing: " + (activity.isFinishing() ? "yes" : "no"));
    }
}
