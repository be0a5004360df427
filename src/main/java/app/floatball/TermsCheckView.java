/*
 * Shows a consent row made of a check image, a hint, a terms link and a privacy link. Tapping the
 * image flips the checked flag and swaps its drawable; check and uncheck set the flag directly,
 * and isChecked reports it. A tap on either link goes to that link's own optional listener, which
 * receives this whole view. Every tappable child also gets a touch listener that shows a pressed
 * highlight without taking the click.
 */
package app.floatball;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.util.TouchHighlighter;
import com.welnemex.sdk.R;

public class TermsCheckView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private ImageView        checkIv;
    private TextView         hintTv;
    private TextView         clickTv;
    private TextView         privacyTv;
    private PrivacyListener  tvClickListener;
    private PrivacyClickListener privacyListener;
    /**
     * This starts true without setting an image, so until check, uncheck or a tap, the image shown
     * is the one the layout defines.
     */
    private boolean          checked = true;

    public TermsCheckView(Context context) {
        this(context, null);
    }

    public TermsCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.tjsdk_view_serviceterm, this, true);
        checkIv = (ImageView) view.findViewById(R.id.view_serviceterm_click_iv);
        checkIv.setOnClickListener(this);
        checkIv.setOnTouchListener(this);
        hintTv = (TextView) view.findViewById(R.id.view_serviceterm_hint_begin_tv);
        clickTv = (TextView) view.findViewById(R.id.view_serviceterm_click_tv);
        clickTv.setTextColor(SelectorUtils.getColorSelector(context, R.color.vsdk_orange_text, R.color.vsdk_orange_text));
        clickTv.setOnClickListener(this);
        clickTv.setOnTouchListener(this);
        privacyTv = (TextView) view.findViewById(R.id.view_privacy_policy_click_tv);
        privacyTv.setTextColor(SelectorUtils.getColorSelector(context, R.color.vsdk_orange_text, R.color.vsdk_orange_text));
        privacyTv.setOnClickListener(this);
        privacyTv.setOnTouchListener(this);
        // The URL is checked only once, during inflation, so a URL set later does not bring the
        // privacy link back.
        if (TextUtils.isEmpty(LaunchState.privacyTermUrl)) {
            privacyTv.setVisibility(View.GONE);
        }
        // The default texts are set first. The XML attributes below replace only the hint and
        // terms texts, and only when non-empty, so the privacy text keeps its resource string.
        hintTv.setText(R.string.vsdk_termservice_hint_begin);
        clickTv.setText(R.string.vsdk_termservice_click);
        privacyTv.setText(R.string.vsdk_privacy_policy);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.vsdk, 0, 0);
        try {
            String hinBeginText = a.getString(R.styleable.vsdk_tv_hint_begin);
            if (!TextUtils.isEmpty(hinBeginText)) {
                hintTv.setText(hinBeginText);
            }
            String clickText = a.getString(R.styleable.vsdk_tv_click);
            if (!TextUtils.isEmpty(clickText)) {
                clickTv.setText(clickText);
            }

        } finally {
            a.recycle();
        }
    }

    /**
     * Flips the flag and the image together: when checked is true, this shows the unclicked
     * drawable and sets checked to false.
     */
    private void toggleChecked() {
        if (checked) {
            checkIv.setImageResource(R.drawable.vsdk_termservice_unclicked);
            checked = false;
        } else {
            checkIv.setImageResource(R.drawable.vsdk_termservice_clicked);
            checked = true;
        }
    }

    public void check() {
        checkIv.setImageResource(R.drawable.vsdk_termservice_clicked);
        checked = true;
    }

    public void uncheck() {
        checkIv.setImageResource(R.drawable.vsdk_termservice_unclicked);
        checked = false;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, and a tap on a link with no listener set is ignored. The
        // PrivacyListener registered through setOnTvClickListener receives terms-link taps, and
        // the PrivacyClickListener receives privacy-link taps.
        if (clickTv == v) {
            if (null != tvClickListener) {
                tvClickListener.onTvClick(this);
            }
        } else if (privacyTv == v) {
            if (null != privacyListener) {
                privacyListener.onPrivacyClick(this);
            }
        } else if (checkIv == v) {
            toggleChecked();
        }
    }

    // Highlights the touched view while pressed; the click itself is not consumed here.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchHighlighter.applyPressed(view);
                break;

            case MotionEvent.ACTION_UP:
            // Cancel also clears the highlight, so it does not stay on when the gesture ends
            // without a release on the view.
            case MotionEvent.ACTION_CANCEL:
                TouchHighlighter.clearPressed(view);
                break;
            default:
                break;
        }
        return false;
    }

    public void setOnPrivacyListener(PrivacyClickListener listener) {
        this.privacyListener = listener;
    }

    public void setOnTvClickListener(PrivacyListener listener) {
        this.tvClickListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Called with the TermsCheckView itself, not with the tapped TextView.
     */
    public interface PrivacyListener {
        void onTvClick(View v);
    }

    public interface PrivacyClickListener {
        void onPrivacyClick(View v);
    }
}
