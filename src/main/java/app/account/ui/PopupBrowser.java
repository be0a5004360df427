/*
 * Lays out the in-app browser popup. It inflates its own layout into the WebDialog, sizes the
 * frame to the screen, rounds its corners and returns the content container, while createWebView
 * supplies the rounded web view.
 */
package app.account.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.dialog2.WebDialog;
import app.floatball.WebTitleBar;
import layouts.WebLayout;

import com.tj.sdk.core.util.DimensionUtils;
import com.welnemex.sdk.R;

/**
 * 应用内浏览器弹窗（条款、客服、应用内打开的链接）：标题栏 + 圆角 WebView，横屏占屏幕宽度 3/4，竖屏占高度 3/4
 */
public class PopupBrowser extends WebLayout {

    public PopupBrowser(WebDialog dialog, Activity act, String url) {
        super(dialog, act, url);
    }

    @Override
    protected LinearLayout showPage() {
        dialog.setContentView(R.layout.tjsdk_layout_popup_browser);

        View browserLayout = dialog.findViewById(R.id.layout_popup_browser_ll);
        ViewGroup.LayoutParams params = browserLayout.getLayoutParams();
        int screenWidth = DimensionUtils.getScreenWidth();
        int screenHeight = DimensionUtils.getScreenHeight();
        // When JudgeScreenOrientation() is true, the frame takes three quarters of the width and
        // the height less 40dp; otherwise it takes the width less 30dp and three quarters of the
        // height. The division comes first, so a width of 1922 pixels gives 480 × 3 = 1440.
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
        titleBar.setTitleContent(getTitle());
        return (LinearLayout) dialog.findViewById(R.id.layout_popup_browser_content_ll);
    }

    @Override
    protected WebView createWebView() {
        return new EventLayout.CornersWebView(mGameAct);
    }
}
