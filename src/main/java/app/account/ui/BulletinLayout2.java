/*
 * Shows the bulletin dialog: a column of title tabs on the left and a rounded web view on the
 * right that displays the chosen bulletin. initView inflates the layout into the WebDialog2, adds
 * the web view and calls restoreState. restoreState loads the items from BulletinInfo, builds one
 * tab per item and selects the first. Clicking a tab passes its stored index to selectItem, which
 * recolours the tabs and loads the item's URL or HTML text. In crash mode only the single crash
 * bulletin is used, the tab column is hidden and the dialog cannot be cancelled.
 */
package app.account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.WebDialog2;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.data.entity.BulletinEntity;
import com.tj.sdk.core.data.info.BulletinInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告：左侧为公告标题列表，右侧显示所选公告的网页；维护（崩溃）公告只显示一条
 */
public class BulletinLayout2 extends BaseLayout {
    private static final String TAG = "BulletinLayout2";

    private final WebDialog2 dialog;
    /**
     * 维护公告模式（只显示一条，加载时显示 loading）
     */
    private final boolean crashMode;
    /**
     * Bulletins in display order; an item's position in this list is the index stored as the tag
     * of its tab.
     */
    private final List<BulletinInfo.BulletinItem> items = new ArrayList<>();
    /**
     * Tabs kept parallel to items, index for index; the list stays empty in crash mode because
     * buildTabs is not called there.
     */
    private final List<TextView> tabViews = new ArrayList<>();

    private ImageView closeIv;
    private TextView titleTv;
    private LinearLayout tabLayout;
    private LinearLayout contentLayout;
    private BulletinLayout.CornersWebView webView;

    public BulletinLayout2(WebDialog2 dialog, Activity activity, boolean crashMode) {
        super(activity);
        this.dialog = dialog;
        this.crashMode = crashMode;
    }

    @Override
    protected void initView() {
        BlackLog.showLogI(TAG, "initView: crashMode = " + crashMode);
        // A crash bulletin can then be closed only through the close button, since the dialog is
        // made non-cancelable.
        dialog.setCancelable(!crashMode);
        dialog.setContentView(R.layout.tjsdk_layout_bulletin);
        closeIv = (ImageView) dialog.findViewById(R.id.layout_bulletin_close_iv);
        closeIv.setOnClickListener(this);
        closeIv.setOnTouchListener(this);
        titleTv = (TextView) dialog.findViewById(R.id.layout_bulletin_title_tv);
        tabLayout = (LinearLayout) dialog.findViewById(R.id.layout_bulletin_tab_ll);
        contentLayout = (LinearLayout) dialog.findViewById(R.id.layout_bulletin_content_ll);

        // The web view is built in code rather than inflated, then handed to the dialog for its
        // settings before it is added to the content area.
        webView = new BulletinLayout.CornersWebView(mCtx);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.configureWebView(webView);
        contentLayout.addView(webView);
        restoreState();
    }

    @Override
    protected void restoreState() {
        // Cleared first so that a repeated call replaces the list instead of appending a second
        // copy of every bulletin.
        items.clear();
        if (crashMode) {
            BulletinInfo.BulletinItem crash = BulletinInfo.getInstance().getBulletinCrash();
            if (crash != null) {
                items.add(crash);
            }
            ((View) tabLayout.getParent()).setVisibility(View.GONE);
        } else {
            List<BulletinInfo.BulletinItem> list = BulletinInfo.getInstance().getBulletinList();
            if (list != null) {
                items.addAll(list);
            }
            buildTabs();
        }
        // With no bulletin nothing is selected, so the title stays unset and the web view stays
        // blank.
        if (items.isEmpty()) {
            BlackLog.showLogE(TAG, "restoreState: no bulletin");
            return;
        }
        selectItem(0);
    }

    private void buildTabs() {
        // Old tabs are removed before rebuilding so that tabViews and the children of tabLayout
        // stay in step with items.
        tabLayout.removeAllViews();
        tabViews.clear();
        int padding = DensityUtils.dip2px(mCtx, 8);
        for (int i = 0; i < items.size(); i++) {
            BulletinInfo.BulletinItem item = items.get(i);
            TextView tab = new TextView(mGameAct);
            tab.setText(tabText(item));
            tab.setGravity(Gravity.CENTER_VERTICAL);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setPadding(padding, padding, padding, padding);
            // The Integer tag is how onClick tells a tab from the close button and which item to
            // show.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tab.setOnTouchListener(this);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tabViews.add(tab);
        }
    }

    /**
     * Prefixes the title with a marker for the new, hot and event types; a NEW item titled Update
     * gives "[NEW] Update", and any other type gives the bare title.
     */
    private String tabText(BulletinInfo.BulletinItem item) {
        String prefix;
        switch (item.getType()) {
            case BulletinEntity._BULLETIN_TYPE_NEW:
                prefix = "[NEW] ";
                break;
            case BulletinEntity._BULLETIN_TYPE_HOT:
                prefix = "[HOT] ";
                break;
            case BulletinEntity._BULLETIN_TYPE_EVENT:
                prefix = "[EVENT] ";
                break;
            default:
                prefix = "";
                break;
        }
        return prefix + item.getTitle();
    }

    private void selectItem(int index) {
        // Out-of-range indexes are ignored, which also covers index 0 on an empty list.
        if (index < 0 || index >= items.size()) {
            return;
        }
        // Only the chosen tab is marked selected and coloured orange; every other tab gets the
        // gray text colour.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            tab.setSelected(i == index);
            tab.setTextColor(mGameAct.getResources().getColor(i == index ? R.color.vsdk_orange : R.color.vsdk_gray_text));
        }
        BulletinInfo.BulletinItem item = items.get(index);
        titleTv.setText(item.getTitle());
        String url = item.getUrl();
        BlackLog.showLogD(TAG, "selectItem: " + index + " url = " + url);
        // Web addresses are loaded as pages; anything else falls back to the item's description
        // rendered as HTML, with a null description shown as empty.
        if (StringUtil.isHttpUrl(url)) {
            if (crashMode) {
                // The loading indicator is shown only for the crash bulletin's web page;
                // dismissLoading in onDestroy takes it down.
                showLoading();
            }
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, item.getDesc() == null ? "" : item.getDesc(), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            dialog.dismissIfShowing();
        } else if (v.getTag() instanceof Integer) {
            selectItem((Integer) v.getTag());
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {
    }

    /**
     * Pause, resume and destroy are forwarded so that the dialog pauses, resumes and releases the
     * web view together with this layout.
     */
    @Override
    public void onPause() {
        super.onPause();
        dialog.pauseWeb(webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        dialog.resumeWeb(webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        dialog.destroyWeb(webView);
    }
}
