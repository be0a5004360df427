package app.account.ui;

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
import com.tj.sdk.core.util.DimensionUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 应用内浏览器弹窗（条款、客服、应用内打开的链接）：标题栏 + 圆角 WebView，横屏占屏幕宽度 3/4，竖屏占高度 3/4
 */
public class PopupBrowser extends BaseLayout implements WebTitleBar.LeftClickListener, WebTitleBar.RightClickListener {
    protected final String tag = "PopupBrowser";

    protected final WebDialog dialog;
    protected final String url;
    protected WebTitleBar titleBar;
    protected WebView webView;

    public PopupBrowser(WebDialog dialog, Activity act, String url) {
        super(act);
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    protected void initView() {
        BlackLog.showLogD(tag, "initView() url:" + url);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.tjsdk_layout_popup_browser);

        View browserLayout = dialog.findViewById(R.id.layout_popup_browser_ll);
        ViewGroup.LayoutParams params = browserLayout.getLayoutParams();
        int screenWidth = DimensionUtils.getScreenWidth();
        int screenHeight = DimensionUtils.getScreenHeight();
        if (JudgeScreenOrientation()) {
            params.width = screenWidth / 4 * 3;
            params.height = screenHeight - DimensionUtils.dp2px(40);
        } else {
            params.width = screenWidth - DimensionUtils.dp2px(30);
            params.height = screenHeight / 4 * 3;
        }
        browserLayout.setLayoutParams(params);
        EventLayout.roundCorners(browserLayout);

        titleBar = (WebTitleBar) dialog.findViewById(R.id.layout_popup_browser_title_wtb);
        titleBar.setTitleContent("");
        titleBar.setOnIvLeftClickListener(this);
        titleBar.setOnIvRightClickListener(this);
        LinearLayout contentLayout = (LinearLayout) dialog.findViewById(R.id.layout_popup_browser_content_ll);

        webView = new EventLayout.CornersWebView(mGameAct);
        contentLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 创建供网页 JavaScript 调用的接口对象
        WebDialog.JSInterface jsInterface = dialog.new JSInterface(webView);
        webView = dialog.configureWebView(webView, jsInterface);
        AndroidBug5497Workaround.assistActivity(mGameAct);

        if (TextUtils.isEmpty(url)) {
            dialog.dismiss();
        } else {
            WebViewJsControl.loadSecureUrl(webView, url, jsInterface);
        }
    }

    @Override
    public void onLeftClick(View v) {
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
