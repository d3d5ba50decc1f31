/*
 * Builds the first consent dialog: an intro text whose two document titles are tappable links,
 * plus agree and decline buttons. The dialog does not act on any tap itself. Each tap is passed to
 * one OnBtnClickListener as one of four int action codes, and the caller decides what happens. The
 * layout is inflated and the spans are built in onCreate, which AlertDialog runs on the first
 * show(). Because the listener is read only when a tap occurs, it can be set after show().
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

public class MyPrivacyDialog extends AlertDialog {

    private Context context;
    /**
     * These offsets are static, so every instance shares them; each initView recomputes them
     * before use.
     */
    private static int START_AG = 0;
    private static int END_AG   = 0;
    private static int START_SECRET = 0;
    private static int END_SECRET = 0;
    private TextView agreeTv;

    private OnBtnClickListener listener;

    /**
     * The values 1 to 4 are the only codes this dialog passes to the listener.
     */
    public static final int ARGEEMENT_TEXT_CLICK = 1;
    public static final int SECRET_TEXT_CLICK    = 2;
    public static final int ARGEE_BTN_CLICK      = 3;
    public static final int NOT_ARGEE_BTN_CLICK  = 4;

    // 整体展示的内容
    private String showDesString = "欢迎您使用我们的游戏！\n我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在您使用我们的产品前，请您认真阅读《用户协议》和《隐私政策》的全部内容。同意并接受全部条款后开始使用我们的产品和服务。\n若选择不同意并退出，将无法使用我们的产品和服务，并会退出游戏";

    // 有关互动内容的字段：
    private String showDesString2 = "您需要同意本隐私保护政策，才能继续使用该游戏。\n如果您不同意，很遗憾我们无法为您继续提供服务。\n您可以通过阅读完整的《用户协议》和《隐私政策》来了解详细的信息。";

    public MyPrivacyDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog_privacy);
        initView();
    }

    /**
     * Finds each title inside the text, then adds a click, colour and underline span over its
     * range.
     */
    private void initView() {
        agreeTv = findViewById(R.id.userArgTv);
        String showDes = showDesString;
        String user_agreement = context.getResources().getString(R.string.user_service);
        String secret = context.getResources().getString(R.string.user_private);
        // Each title string must occur in showDesString. If indexOf returns -1, the start is
        // negative and setSpan throws. Only the first occurrence is linked.
        START_AG = showDes.indexOf(user_agreement);
        // END is exclusive. For example, a 6-character title found at index 40 gives the range 40
        // to 46.
        END_AG = START_AG + user_agreement.length();
        START_SECRET = showDes.indexOf(secret);
        END_SECRET = START_SECRET + secret.length();
        SpannableString spannable = new SpannableString(showDes);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.click_txt_color));
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.click_txt_color));

        UnderlineSpan span2 = new UnderlineSpan();
        UnderlineSpan span3 = new UnderlineSpan();

        // updateDrawState replaces the default link look: no paint underline, the click colour,
        // and no shadow. The visible underline comes from the separate UnderlineSpan.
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

        // These spans cover the whole matched title. The inclusive and exclusive flags would only
        // matter if text were inserted at the span edges, and a SpannableString's text cannot
        // change.
        spannable.setSpan(clickableSpan1, START_AG, END_AG, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(span2, START_AG, END_AG, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span, START_AG, END_AG, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable.setSpan(clickableSpan2, START_SECRET, END_SECRET, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(span1, START_SECRET, END_SECRET, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(span3, START_SECRET, END_SECRET, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight means no coloured block appears behind a link while it is
        // pressed.
        agreeTv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        agreeTv.setText(spannable);

        // With both settings off, neither an outside tap nor Back closes the dialog, so the only
        // way to close it is one of the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Every click handler dereferences this field, so a tap before a listener is set throws a
     * NullPointerException.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener {
        void onClick(int action);
    }
}
