/*
 * Builds a full-screen web page inside a WebDialog. initView sets the dialog's content and title
 * bar, adds a fresh WebView, has the dialog configure it with a JSInterface bound to that view,
 * then loads the URL through WebViewJsControl, or dismisses the dialog if the URL is empty. The
 * title bar's left button steps back through the page history before it closes the dialog; the
 * right button closes at once. Pause, resume and destroy hand the same WebView back to the dialog.
 */
package layouts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.dialog2.WebDialog;
import app.floatball.WebTitleBar;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.runtime.AndroidBug5497Workaround;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.WebViewJsControl;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 全屏网页：顶部标题栏（返回上一页 / 关闭），内容为注入了 JS 桥的 WebView
 */
public class WebLayout extends BaseLayout implements WebTitleBar.LeftClickListener, WebTitleBar.RightClickListener {
    /**
     * Holds the runtime class name, so log lines name the subclass, for example GiftWebLayout
     * rather than WebLayout.
     */
    protected final String tag = getClass().getSimpleName();

    protected final WebDialog dialog;
    protected final String url;
    protected WebTitleBar titleBar;
    protected WebView webView;

    public WebLayout(WebDialog dialog, Activity act, String url) {
        super(act);
        this.dialog = dialog;
        this.url = url;
    }

    /**
     * @return 标题栏文字
     */
    protected String getTitle() {
        return "";
    }

    @Override
    protected void initView() {
        BlackLog.showLogD(tag, "initView() url:" + url);
        // Makes a plain page cancelable; a subclass that must not be cancelled resets this after
        // calling super.
        dialog.setCancelable(true);
        // Must run before the listeners are set, because showPage is what assigns titleBar.
        LinearLayout contentLayout = showPage();
        titleBar.setOnIvLeftClickListener(this);
        titleBar.setOnIvRightClickListener(this);

        webView = createWebView();
        contentLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 创建供网页 JavaScript 调用的接口对象
        WebDialog.JSInterface jsInterface = dialog.new JSInterface(webView);
        // webView is reassigned from configureWebView's return value, and that reference is what
        // loading, history and the lifecycle calls use from here on.
        webView = dialog.configureWebView(webView, jsInterface);
        AndroidBug5497Workaround.assistActivity(mGameAct);

        // A null or empty URL closes the dialog at once. The WebView has already been created and
        // configured by then, so onDestroy still has a view to hand to resetWebView.
        if (TextUtils.isEmpty(url)) {
            dialog.dismiss();
        } else {
            WebViewJsControl.loadSecureUrl(webView, url, jsInterface);
        }
    }

    /**
     * 设置页面布局与标题栏
     * @return 放置 WebView 的容器
     */
    protected LinearLayout showPage() {
        // setContentView replaces the dialog's whole content, so each call rebuilds the title bar
        // and container from the layout.
        dialog.setContentView(R.layout.tjsdk_layout_web);
        titleBar = (WebTitleBar) dialog.findViewById(R.id.layout_web_title_wtb);
        titleBar.setTitleContent(getTitle());
        return (LinearLayout) dialog.findViewById(R.id.layout_web_content_ll);
    }

    protected WebView createWebView() {
        return new WebView(mGameAct);
    }

    @Override
    public void onLeftClick(View v) {
        // History comes first. Example: after the first page and two followed links, two left
        // clicks step back to the first page, and a third closes the dialog.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRightClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The title bar buttons have their own listeners, so the generic click handler does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo info) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // webView is still null here if initView never ran.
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
}
