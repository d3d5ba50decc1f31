/*
 * Builds the second consent dialog, shown after the user declines the first. It uses a shorter
 * text and its own layout, but offers the same two title links, agree and decline buttons, and
 * action codes 1 to 4. As in the first dialog, the views and spans are built in onCreate on the
 * first show(), and every tap goes to the listener set by the caller. Unlike the first dialog, the
 * underline leaves out the first and last character of each title.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.mooyoochess.singlegame.vivo.R;

public class MyPrivacySecondDialog extends AlertDialog {

    private Context context;
    /**
     * These static offsets are shared by all instances of this class and are overwritten on each
     * initView.
     */
    private static int START_AG = 0;
    private static int END_AG   = 0;
    private static int START_SECRET = 0;
    private static int END_SECRET = 0;
    private TextView agreeTv;

    private OnBtnClickListener listener;

    /**
     * The activity checks these codes separately from MyPrivacyDialog's, although the numbers are
     * the same.
     */
    public static final int ARGEEMENT_TEXT_CLICK = 1;
    public static final int SECRET_TEXT_CLICK    = 2;
    public static final int ARGEE_BTN_CLICK      = 3;
    public static final int NOT_ARGEE_BTN_CLICK  = 4;


    // 有关互动内容的字段：
    private String showDesString2 = "您需要同意本隐私保护政策，才能继续使用该游戏。\n如果您不同意，很遗憾我们无法为您继续提供服务。\n您可以通过阅读完整的《用户协议》和《隐私政策》来了解详细的信息。";


    public MyPrivacySecondDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a different layout from the first dialog's, but it must contain the same ids,
        // userArgTv, agreeBtn and notAgreeBtn, or findViewById returns null.
        setContentView(R.layout.my_dialog_privacyt);
        initView();
    }

    private void initView() {
        agreeTv = findViewById(R.id.userArgTv);
        String showDes = showDesString2;
        String user_agreement = context.getResources().getString(R.string.user_service);
        String secret = context.getResources().getString(R.string.user_private);
        // Both titles must appear in showDesString2, since a -1 result leads to a negative span
        // start and setSpan throws.
        START_AG = showDes.indexOf(user_agreement);
        END_AG = START_AG + user_agreement.length();
        START_SECRET = showDes.indexOf(secret);
        END_SECRET = START_SECRET + secret.length();
        SpannableString spannable = new SpannableString(showDes);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.click_txt_color));
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.click_txt_color));

        UnderlineSpan span2 = new UnderlineSpan();
        UnderlineSpan span3 = new UnderlineSpan();

        // Tapping a title reports code 1 or 2. The colour comes from updateDrawState and the
        // ForegroundColorSpan, and the paint underline is turned off.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(ARGEEMENT_TEXT_CLICK);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.click_txt_color));
                ds.clearShadowLayer();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(SECRET_TEXT_CLICK);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.click_txt_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        findViewById(R.id.agreeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ARGEE_BTN_CLICK);
            }
        });
        findViewById(R.id.notAgreeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(NOT_ARGEE_BTN_CLICK);
            }
        });

        spannable.setSpan(clickableSpan1, START_AG, END_AG, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The click and colour spans cover the whole title, so tapping a bracket character still
        // opens the document.
        spannable.setSpan(span, START_AG, END_AG, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 下划线不含书名号
        spannable.setSpan(span2, START_AG + 1, END_AG - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable.setSpan(clickableSpan2, START_SECRET, END_SECRET, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(span1, START_SECRET, END_SECRET, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(span3, START_SECRET + 1, END_SECRET - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod routes touches on the TextView to the ClickableSpans, and the
        // transparent highlight hides the press feedback.
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        agreeTv.setText(spannable);

        // The dialog cannot be cancelled by an outside tap or Back, so the user has to pick one of
        // the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Must be set before the first tap, because the handlers call listener.onClick without a null
     * check.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener {
        void onClick(int action);
    }
}
