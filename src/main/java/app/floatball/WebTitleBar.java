/*
 * Shows a title bar for web pages, with a title, a left and a right icon area, and a status
 * container. Each icon sits in a LinearLayout that is the actual tap target. onClick matches the
 * container and forwards the tap to the left or right listener if one is set, passing the bar
 * itself. The setters let callers swap icons, hide either side, recolor the status container and
 * replace the title.
 */
package app.floatball;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbevia.tools.res.SelectorUtils;
import com.welnemex.sdk.R;

public class WebTitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView     titleTv;
    private ImageView    leftIv;
    private ImageView    rightIv;
    private LinearLayout leftLl;
    private LinearLayout           rightLl;
    private LinearLayout           statusLl;
    private RightClickListener     rightListener;
    private LeftClickListener      leftListener;

    public WebTitleBar(Context context) {
        this(context,null);
    }

    public WebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.tjsdk_view_webtitle, this, true);
        titleTv = (TextView) view.findViewById(R.id.view_webtitle_tv);
        leftIv = (ImageView) view.findViewById(R.id.view_webtitle_left_iv);
        rightIv = (ImageView) view.findViewById(R.id.view_webtitle_right_iv);
        statusLl = (LinearLayout) view.findViewById(R.id.view_webtitle_ll);
        // The title starts as the same string resource that TermsCheckView uses for its terms
        // link, until setTitleContent replaces it.
        titleTv.setText(R.string.vsdk_termservice_click);
        leftLl = (LinearLayout) view.findViewById(R.id.view_webtitle_left_ll);
        rightLl = (LinearLayout) view.findViewById(R.id.view_webtitle_right_ll);
        // The call takes the container, the id of the icon inside it, and a normal and a pressed
        // drawable. The click listener is set on the container, not on the icon.
        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, leftLl,
                R.id.view_webtitle_left_iv, R.drawable.vsdk_web_back,
                R.drawable.vsdk_web_back_pressed);
        leftLl.setOnClickListener(this);
        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, rightLl,
                R.id.view_webtitle_right_iv, R.drawable.vsdk_web_close_uncolor,
                R.drawable.vsdk_web_close_uncolor_pressed);
        rightLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (leftLl == v) {
            if (null != leftListener) {
                leftListener.onLeftClick(this);
            }
        } else if (rightLl == v) {
            if (null != rightListener) {
                rightListener.onRightClick(this);
            }
        }
    }

    public void setLeftIvImage(Drawable drawable) {
        leftIv.setImageDrawable(drawable);
    }

    /**
     * Takes a View visibility constant; GONE also removes the container from the layout, and with
     * it the tap target.
     */
    public void setLeftLlVisibility(int visibility) {
        leftLl.setVisibility(visibility);
    }

    public void setOnIvLeftClickListener(LeftClickListener listener) {
        this.leftListener = listener;
    }

    public void setOnIvRightClickListener(RightClickListener listener) {
        this.rightListener = listener;
    }

    public void setRightIvImage(Drawable drawable) {
        rightIv.setImageDrawable(drawable);
    }

    public void setRightLlVisibility(int visibility) {
        rightLl.setVisibility(visibility);
    }

    /**
     * Expects a packed ARGB color value, not a color resource id.
     */
    public void setStatusBackgroundColor(int color) {
        statusLl.setBackgroundColor(color);
    }

    public void setTitleContent(String title) {
        titleTv.setText(title);
    }

    /**
     * Both callbacks receive the WebTitleBar, not the tapped container.
     */
    public interface LeftClickListener {
        void onLeftClick(View v);
    }

    public interface RightClickListener {
        void onRightClick(View v);
    }
}
