/*
 * Shows a web event page in a dialog, inside a WebView whose drawing is clipped to 12dp rounded
 * corners. The constructor appends signed request parameters to the given URL once. initView then
 * sets the dialog layout, sizes the web container and places the close button according to
 * orientation, and adds the WebView. It lets the dialog configure the view with a JavaScript
 * interface, then loads the URL, or dismisses the dialog if the URL is empty. Lifecycle hooks pass
 * the WebView to the dialog's pause, resume and reset methods.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.dialog2.WebDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.runtime.AndroidBug5497Workaround;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.WebViewJsControl;
import com.tj.sdk.core.data.entity.EventEntity;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class EventLayout extends BaseLayout {
    /**
     * 日志标签
     */
    protected final String tag = "X";
    /**
     * 显示使用的Webview组件
     */
    private WebView webView;
    /**
     * 事件请求的URL
     */
    private final String url;
    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    private final WebDialog dialog;

    public EventLayout(WebDialog dialog, Activity act, String url) {
        super(act);
        this.dialog = dialog;
        // The signed parameters are computed once here, so the loaded URL carries the values
        // present at construction.
        this.url = StringUtil.buildUrl(url, getSignedParams());
    }

    /**
     * 签名并编码请求参数
     */
    private String getSignedParams() {
        // Builds the event request from the activity and returns its signed, URL-encoded parameter
        // string.
        return new EventEntity.EventRequest(mGameAct).buildRequestParams().getSignAndURLEncodeStr();
    }

    @Override
    protected void initView() {

        BlackLog.showLogD("X -> initView() mUrl:" + url);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.tjsdk_layout_event);
        closeButton = dialog.findViewById(R.id.layout_event_close);
        closeButton.setOnClickListener(EventLayout.this);
        CornersWebView cornersWebView = new CornersWebView(mGameAct);

        LinearLayout llHead = dialog.findViewById(R.id.layout_event_ll);
        WindowManager wm = (WindowManager) mGameAct.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // In this branch the container is three quarters of the screen width with a 40dp top
        // margin, and the close button sits to its right. Integer division runs first, so both
        // 1080px and 1082px give 1080/4*3 = 810px.
        if (JudgeScreenOrientation()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llHead.getLayoutParams();
            params.width = width / 4 * 3;
            params.topMargin = (int) (dm.density * 40);
            llHead.setLayoutParams(params);

            RelativeLayout.LayoutParams ivParAs = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            ivParAs.addRule(RelativeLayout.RIGHT_OF, llHead.getId());
            closeButton.setLayoutParams(ivParAs);
        } else {
            // Otherwise the close button is aligned with the container's right edge and placed
            // above it.
            RelativeLayout.LayoutParams ivParAs = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            ivParAs.addRule(RelativeLayout.ALIGN_RIGHT, llHead.getId());
            ivParAs.addRule(RelativeLayout.ABOVE, llHead.getId());
            closeButton.setLayoutParams(ivParAs);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // The WebView fills the container and is centered in it.
        llHead.addView(cornersWebView, params);

        // The field is set before the JSInterface is built from it, then replaced by whatever
        // configureWebView returns. That returned view is the one loaded and later passed to the
        // lifecycle hooks.
        this.webView = cornersWebView;
        // 创建供网页 JavaScript 调用的接口对象
        WebDialog.JSInterface jsInterface = dialog.new JSInterface(webView);

        // 自定义配置的WebView
        this.webView = dialog.configureWebView(webView, jsInterface);
        AndroidBug5497Workaround.assistActivity(mGameAct);

        // 检查请求URL
        if (TextUtils.isEmpty(url)) {
            // An empty URL closes the dialog instead of loading anything.
            dialog.dismiss();
        } else {
            // Loads through WebViewJsControl using the same interface object the dialog was
            // configured with.
            WebViewJsControl.loadSecureUrl(webView, url, jsInterface);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        // Dismisses only while the dialog is showing.
        if (v == closeButton && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo info) {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down is handed to the dialog with the configured WebView, as are pause and resume
        // below.
        dialog.resetWebView(webView);
    }

    @Override
    public void onPause() {
        super.onPause();
        dialog.pauseWebView(webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        dialog.resumeWebView(webView);
    }

    /**
     * The same rounded-clip WebView as in BulletinLayout, here with 12dp corners.
     */
    public static class CornersWebView extends WebView {
        protected final String tag = "CornersWebView";
        private int measuredWidth;
        private int measuredHeight;
        /**
         * 圆角属性_复用
         */
        private final float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        public CornersWebView(Context context) {
            super(context);
            initPaint(context);
        }

        private void initPaint(Context context) {
            Paint maskPaint = new Paint();
            maskPaint.setColor(Color.WHITE);
            maskPaint.setAntiAlias(true);//抗锯齿
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Paint paint = new Paint();
            paint.setXfermode(null);
            int dp400 = DensityUtils.dip2px(context, 400);
            BlackLog.showLogI(tag, "dp400:" + dp400);
            // All four corners use 12dp; the 400dp value above is only logged.
            float radiss = DensityUtils.dip2px(context, 12);
            setCornerRadii(radiss, radiss, radiss, radiss);
        }


        @Override
        public void onDraw(Canvas canvas) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            BlackLog.showLogI(tag, "onDraw -> getScrollX:" + scrollX + " getScrollY:" + scrollY);
            Path path = new Path();
            // The clip is offset by scrollY so the rounded corners stay on the visible part as
            // content scrolls.
            path.addRoundRect(new RectF(0, scrollY, scrollX + measuredWidth, scrollY + measuredHeight), cornerRadii, Path.Direction.CW);
            canvas.clipPath(path);

            super.onDraw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Cached for onDraw so the clip matches the measured size; both are zero until the
            // first measure.
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();

            BlackLog.showLogI(tag, "onMeasure -> widthMeasureSpec:" + widthMeasureSpec + " getMeasuredWidth:" + measuredWidth);
            BlackLog.showLogI(tag, "onMeasure -> heightMeasureSpec:" + heightMeasureSpec + " getMeasuredHeight:" + measuredHeight);
        }

        /**
         * Stores an x and y radius per corner in Path.addRoundRect order: top-left, top-right,
         * bottom-right, bottom-left.
         */
        public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            cornerRadii[0] = topLeft;
            cornerRadii[1] = topLeft;
            cornerRadii[2] = topRight;
            cornerRadii[3] = topRight;
            cornerRadii[4] = bottomRight;
            cornerRadii[5] = bottomRight;
            cornerRadii[6] = bottomLeft;
            cornerRadii[7] = bottomLeft;
        }
    }

    /**
     * <pre>
     * 给View添加圆角
     * </pre>
     */
    public static void roundCorners(View view) {
        // Outlines and setClipToOutline need API 21, so older versions return without change. The
        // radius is 12dp in pixels.
        int radius = DensityUtils.dip2px(view.getContext(), 12);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (view == null) {
            return;
        }
        if (radius <= 0) {
            return;
        }

        //5.0以上修改轮廓为圆角矩形
        view.setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                // The outline uses the view's width and height at the time it is requested, so it
                // follows later size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });

        //设置为true 才会开始剪切
        view.setClipToOutline(true);
    }
}
