/*
 * Runs the launch-time privacy consent flow, then hands off to SplashActivity after a one-second
 * delay. The consent flag is stored in SharedPreferences, so once the user agrees, later launches
 * go straight to the splash screen. Otherwise the first dialog is shown, and declining it opens a
 * second dialog that either returns to the first or finishes the activity. Tapping either document
 * title opens a full-screen WebView overlay over the hidden dialog, and the overlay's exit button
 * re-shows whichever dialog showDialogIdx (0 for the first, 1 for the second) marks as current.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mooyoochess.singlegame.vivo.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyLaunchActivity extends Activity{
    /**
     * Set in onCreate; the timer task in jumpGameActivity uses it to finish this activity after
     * starting the splash screen.
     */
    public static MyLaunchActivity instance;

    //---UserPrivacy---
    private static final String PRIVACY_FILE = "mahjongndd_file_VIVO";
    private static final String PRIVACY_KEY = "mahjongndd_key_VIVO";

    private MyPrivacyDialog _agrementDialog = null;
    private MyPrivacySecondDialog secondDialog = null;
    private FrameLayout _bgLayout = null;
    private TextView _titleTxt = null;
    private WebView _webView = null;
    private Button _exitBtn = null;

    /**
     * Loaded from PRIVACY_KEY in initDialog, with false when the key has never been written.
     */
    private Boolean isUserAgreePrivacy = false;
    private SharedPreferences mSharedPreferences;

    //---UserPrivacy---
    private int showDialogIdx = 0;


    //弹出隐私协议窗体：操作按钮监听：
    private void initDialog() {
        mSharedPreferences = getSharedPreferences(PRIVACY_FILE, MODE_PRIVATE);
        isUserAgreePrivacy = mSharedPreferences.getBoolean(PRIVACY_KEY, false);
        // Without a stored true, every launch shows the consent dialog again.
        if (!isUserAgreePrivacy) {
            showDialogIdx = 0;
            _agrementDialog = new MyPrivacyDialog(this);
            _agrementDialog.show();

            _agrementDialog.setOnBtnClickListener(new MyPrivacyDialog.OnBtnClickListener() {
                @Override
                public void onClick(int action) {
                    switch (action) {
                        case MyPrivacyDialog.ARGEEMENT_TEXT_CLICK:
                            // loadUrl also hides whichever dialog showDialogIdx marks, here the
                            // first dialog, so the overlay is not covered.
                            loadUrl("myxieyi.html", getResources().getString(R.string.user_service));
                            break;
                        case MyPrivacyDialog.SECRET_TEXT_CLICK:
                            _agrementDialog.hide();
                            loadUrl("mypravicy.html", getResources().getString(R.string.user_private));
                            break;
                        case MyPrivacyDialog.ARGEE_BTN_CLICK:
                            // The flag is written only on this path, and apply() saves it in the
                            // background, so the next launch skips both dialogs.
                            _agrementDialog.dismiss();
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putBoolean(PRIVACY_KEY, true);
                            editor.apply();

			                isUserAgreePrivacy = true;

                            //进入游戏
                            jumpGameActivity();

                            break;
                        case MyPrivacyDialog.NOT_ARGEE_BTN_CLICK:
                            //不同意，再次给与提示
                            _agrementDialog.hide();
                            createSecondDialogAlert();
                            break;
                    }
                }
            });
        }else{
            // Consent was stored earlier, so no dialog is created and both dialog fields stay
            // null.
            jumpGameActivity();
        }
    }

    //第二次弹框：
    private void createSecondDialogAlert() {
		// From here on, loadUrl and the overlay exit button act on the second dialog instead of
		// the first.
		showDialogIdx = 1;
        // A new second dialog is built each time the user declines the first one.
        secondDialog = new MyPrivacySecondDialog(this);
        secondDialog.show();
        secondDialog.setOnBtnClickListener(new MyPrivacySecondDialog.OnBtnClickListener() {
            @Override
            public void onClick(int action) {
                switch (action) {
                    case MyPrivacySecondDialog.ARGEEMENT_TEXT_CLICK:
                        loadUrl("myxieyi.html", getResources().getString(R.string.user_service));
                        break;
                    case MyPrivacySecondDialog.SECRET_TEXT_CLICK:
                        _agrementDialog.hide();
                        loadUrl("mypravicy.html", getResources().getString(R.string.user_private));
                        break;
                    // Agreeing here only returns to the first dialog, and consent is still saved
                    // only by the first dialog's agree button.
                    case MyPrivacySecondDialog.ARGEE_BTN_CLICK:
                        //回到第一个弹框
                        secondDialog.dismiss();
                        showDialogIdx = 0;
                        if(_agrementDialog != null)
                        _agrementDialog.show();
                        break;
                    // Leaves without writing the flag, so the next launch starts the consent flow
                    // again.
                    case MyPrivacySecondDialog.NOT_ARGEE_BTN_CLICK:
                        //仍不同意，退出
                        secondDialog.dismiss();
                        _agrementDialog.dismiss();
                        finish();
                        break;
                }
            }
        });
    }


    /**
     * The TimerTask runs once, 1000 ms after scheduling, on the Timer's own thread, and then
     * cancels that timer.
     */
    public void jumpGameActivity() {
        final Intent intent = new Intent(this, SplashActivity.class);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startActivity(intent);
                instance.finish();
                timer.cancel();
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_launch);

        // initShow must run before initDialog, because dialog clicks call loadUrl, which uses the
        // views it looks up.
        instance = this;

        //view
        initShow();

        //check：
        initDialog();

    }

    //显示协议网页：
    private void loadUrl(String url, String title){
        //title
        _bgLayout.setVisibility(View.VISIBLE);
        // The title is the same resource string shown as the clickable text, and url names a file
        // under the app's assets folder.
        _titleTxt.setText(title);
        _webView.loadUrl("file:///android_asset/"+url);
        //隐藏对话框
        if(showDialogIdx == 0)
            _agrementDialog.hide();
        else
            secondDialog.hide();
    }

    /**
     * Looks up the overlay views, wires the exit button that closes the overlay, and leaves the
     * overlay hidden until loadUrl shows it.
     */
    private void initShow(){
	    _bgLayout = findViewById(R.id.launch_con_node);
	    _titleTxt = findViewById(R.id.launch_title);
	    _exitBtn = findViewById(R.id.launch_exitBtn);
	    _exitBtn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
                // Restores the dialog that loadUrl hid, chosen by the same showDialogIdx value;
                // the null checks cover a dialog that was never created.
                if(showDialogIdx == 0) {
                    if(_agrementDialog != null)
                        _agrementDialog.show();
                }else{
	                if(secondDialog != null)
                        secondDialog.show();
                }
			    _bgLayout.setVisibility(View.GONE);
		    }
	    });
	    _webView = findViewById(R.id.launch_WebView);
	    WebSettings webSettings = _webView.getSettings();
        // Enables JavaScript for the bundled agreement pages and reads them as UTF-8.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

	    _bgLayout.setVisibility(View.GONE);
    }


    /**
     * Consumes every key that reaches the activity, Back included, so it cannot be used to leave
     * the consent screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }


}
