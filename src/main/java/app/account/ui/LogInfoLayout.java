/*
 * Shows a log-info screen inside the login dialog: three tabs (IAB orders, network state, abnormal
 * error), a scrolling text area and a copy button. initView swaps the dialog's content to this
 * layout, wires click and touch listeners, and gives each tab's icon and label one shared tag;
 * restoreState then opens the first tab. Every tab handler first calls selectTab, which stops a
 * reload of the tab already shown; otherwise it clears contentText and logBuffer and refills them.
 * The order tab also records orderCount, which copyVisibleText uses to snap the copied range to
 * whole orders before it reports and copies the text.
 */
package app.account.ui;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbevia.tools.data.ClipBoardUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.SdCardFileControl;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.thirdparty.google.store.FailedOrderStore;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import app.dialog2.LoginDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LogInfoLayout extends BaseLayout {

    /**
     * Tag passed to the verbose and info log calls in showIabOrders.
     */
    private static final String LOG_TAG = "BJ";
    private final LoginDialog host;

    private ImageView backIcon;
    private TextView titleText;
    private ImageView iabOrderIcon;
    private TextView iabOrderText;
    private ImageView networkStateIcon;
    private TextView networkStateText;
    private ImageView abnormalErrorIcon;
    private TextView abnormalErrorText;
    private ScrollView scrollView;
    private TextView contentText;
    private Button copyButton;
    /**
     * The three tab icons, in a fixed order; restoreState opens the tab at index 0, and selectTab
     * walks this array to swap selected and unselected drawables.
     */
    private ImageView[] tabIcons = null;
    /**
     * Tag of the tab now shown; it starts empty, so the first selectTab call never matches and
     * always loads content. selectTab compares it by reference, and every value stored here is a
     * tag taken from the TagNames constants.
     */
    private String selectedTag = "";
    /**
     * Plain-text copy of what the current tab put on screen, built alongside contentText and
     * emptied on every tab switch.
     */
    private final StringBuffer logBuffer = new StringBuffer();
    /**
     * Number of orders rendered by showIabOrders; other tabs leave it at 0, and copyVisibleText
     * then falls back to 4 lines per block.
     */
    private int orderCount = 0;

    /**
     * Tag values set on both the icon and the label of a tab, so either view identifies the same
     * tab in selectTab.
     */
    private interface TagNames {
        String IAB_ORDER_TAG = "IAB_ORDER";
        String NETWORK_STATE_TAG = "NETWORK_STATE";
        String ABNORMAL_ERROR_TAG = "ABNORMAL_ERROR";
    }

    /**
     * The dialog is the host whose content view initView replaces and from which every view here
     * is looked up; ctx goes to BaseLayout.
     */
    public LogInfoLayout(final LoginDialog dialog, final Activity ctx) {
        super(ctx);
        host = dialog;
    }

    @Override
    protected void initView() {
        // Must run before the findViewById calls below, since those views exist only after this
        // layout is set on the dialog.
        host.setContentView(R.layout.tjsdk_layout_loginfo);

        backIcon = (ImageView) host.findViewById(R.id.layout_loginfo_back_iv);
        titleText = (TextView) host.findViewById(R.id.layout_loginfo_title_tv);
        iabOrderIcon = (ImageView) host.findViewById(R.id.layout_loginfo_iab_order_iv);
        iabOrderText = (TextView) host.findViewById(R.id.layout_loginfo_iab_order_tv);
        networkStateIcon = (ImageView) host.findViewById(R.id.layout_loginfo_network_state_iv);
        networkStateText = (TextView) host.findViewById(R.id.layout_loginfo_network_state_tv);
        abnormalErrorIcon = (ImageView) host.findViewById(R.id.layout_loginfo_abnormal_error_iv);
        abnormalErrorText = (TextView) host.findViewById(R.id.layout_loginfo_abnormal_error_tv);
        scrollView = (ScrollView) host.findViewById(R.id.layout_loginfo_scrollview);
        contentText = (TextView) host.findViewById(R.id.layout_loginfo_content_tv);
        copyButton = (Button) host.findViewById(R.id.layout_loginfo_confirmcopy_btn);

        TextView version_code_name = (TextView) host.findViewById(R.id.layout_loginfo_version_code_tv);

        // The order here decides the default tab: restoreState opens index 0, the IAB order tab.
        tabIcons = new ImageView[]{iabOrderIcon, networkStateIcon, abnormalErrorIcon};

        // Each tab view gets both listeners: clicks go to onClick, and touches go to onTouch,
        // which moves an icon's touch onto its label.
        backIcon.setOnClickListener(LogInfoLayout.this);
        backIcon.setOnTouchListener(this);
        iabOrderIcon.setOnClickListener(LogInfoLayout.this);
        iabOrderIcon.setOnTouchListener(this);
        iabOrderText.setOnClickListener(LogInfoLayout.this);
        iabOrderText.setOnTouchListener(this);
        networkStateIcon.setOnClickListener(LogInfoLayout.this);
        networkStateIcon.setOnTouchListener(this);
        networkStateText.setOnClickListener(LogInfoLayout.this);
        networkStateText.setOnTouchListener(this);
        abnormalErrorIcon.setOnClickListener(LogInfoLayout.this);
        abnormalErrorIcon.setOnTouchListener(this);
        abnormalErrorText.setOnClickListener(LogInfoLayout.this);
        abnormalErrorText.setOnTouchListener(this);
        contentText.setOnClickListener(LogInfoLayout.this);
        // White text normally and the theme's pressed colour while pressed.
        copyButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        copyButton.setOnClickListener(LogInfoLayout.this);
        copyButton.setOnTouchListener(LogInfoLayout.this);

        // Icon and label of one tab share the same constant, which lets selectTab store either
        // view's tag as the selected tab.
        iabOrderIcon.setTag(TagNames.IAB_ORDER_TAG);
        iabOrderText.setTag(TagNames.IAB_ORDER_TAG);
        networkStateIcon.setTag(TagNames.NETWORK_STATE_TAG);
        networkStateText.setTag(TagNames.NETWORK_STATE_TAG);
        abnormalErrorIcon.setTag(TagNames.ABNORMAL_ERROR_TAG);
        abnormalErrorText.setTag(TagNames.ABNORMAL_ERROR_TAG);

        host.initTextViewText(R.id.layout_loginfo_title_tv, R.string.vsdk_loginfo_tv_title);
        iabOrderText.setText(R.string.vsdk_iab_order);
        networkStateText.setText(R.string.vsdk_network_state);
        abnormalErrorText.setText(R.string.vsdk_abnormal_error);
        copyButton.setText(R.string.vsdk_btn_confirmcopy);

        host.initTextViewText(R.id.layout_loginfo_version_name_tv, R.string.vsdk_version_name);
        version_code_name.setText(getCoreVersionName());

        // A game-id label is built at runtime to match the version text; getTextSize returns
        // pixels while setTextSize expects sp, hence the px2sp conversion. It is added to the
        // version text's parent, which must be a LinearLayout, with a 5 dp left margin.
        TextView game_id = new TextView(mCtx);
        game_id.setText("[ " + GameConfig.getGameId() + " ]");
        game_id.setTextSize(DensityUtils.px2sp(mCtx, version_code_name.getTextSize()));
        game_id.setTextColor(version_code_name.getCurrentTextColor());
        LinearLayout linearLayout = (LinearLayout) version_code_name.getParent();
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.leftMargin = DensityUtils.dip2px(mCtx, 5f);
        linearLayout.addView(game_id, lParams);

        // Opens the default tab so the screen never starts with an empty content area.
        restoreState();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void restoreState() {
        // Picks tabIcons[0] and calls the matching handler; with the array built in initView this
        // is always the IAB order tab.
        if (tabIcons != null && tabIcons.length >= 1) {
            ImageView defaultTab = tabIcons[0];
            if (iabOrderIcon == defaultTab) {
                showStoredIabOrders(defaultTab);
            } else if (networkStateIcon == defaultTab) {
                selectNetworkState(defaultTab);
            } else if (abnormalErrorIcon == defaultTab) {
                selectAbnormalError(defaultTab);
            }
        }
    }

    @Override
    protected void saveState() {

    }


    @Override
    public void onClick(View v) {
        // Icon and label of the same tab lead to the same handler; contentText is registered for
        // clicks but matches no branch, so tapping it does nothing here.
        if (backIcon == v) {
            goBack();
        } else if (iabOrderIcon == v || iabOrderText == v) {
            showStoredIabOrders(v);
        } else if (networkStateIcon == v || networkStateText == v) {
            selectNetworkState(v);
        } else if (abnormalErrorIcon == v || abnormalErrorText == v) {
            selectAbnormalError(v);
        } else if (copyButton == v) {
            copyVisibleText();
        }
    }

    private void goBack() {
        saveState();
        host.showAccountLayout();
    }

    /**
     * Loads the stored IAB orders for the launch channel; only "google" and "onestore" read
     * anything, and any other channel leaves the area blank rather than showing "No info".
     */
    private void showStoredIabOrders(View fromTabView) {
        if (selectTab(fromTabView)) {
            return;
        }

        // Clears the previous tab's text and count before loading, so content from two tabs never
        // mixes.
        logBuffer.setLength(0);
        contentText.setText("");
        orderCount = 0;

        switch (LaunchState.defaultChannel) {
            case "google":
                showIabOrders(SdCardFileControl.getAllIabOrder(mCtx, "google"));
                break;
            case "onestore":
                showIabOrders(SdCardFileControl.getAllIabOrder(mCtx, "onestore"));
                break;
            default:
                break;
        }
    }

    /**
     * Lists every entry in FailedOrderStore numbered from 1, each with order id, original JSON and
     * purchase signature, shown as HTML on screen and mirrored as plain lines in logBuffer.
     */
    private void showFailedOrders(View fromTabView) {
        if (selectTab(fromTabView)) {
            return;
        }

        int order_num = 0;
        logBuffer.setLength(0);
        contentText.setText("");
        orderCount = 0;

        ArrayList<RechargeEntity.IabPayResultRequest> requests = new FailedOrderStore(mCtx).getFailedOrders();
        if (requests.size() > 0) {
            for (RechargeEntity.IabPayResultRequest request : requests) {
                String orderId = request.getOrderId();
                String originalJson = request.getOriginalJson();
                String purchaseSignature = request.getPurchaseSignature();
                order_num += 1;

                String html = "<font color='#000000'><small>[Num." + order_num
                        + "]<br></small></font><font color='#000000'><small>Order_id -> <br></small></font><font><small>"
                        + orderId
                        + "<br></small></font><font color='#000000'><small>Original_json -> <br></small></font><font><small>"
                        + originalJson
                        + "<br></small></font><font color='#000000'><small>Purchase_signature -> <br></small></font><font><small>"
                        + purchaseSignature + "<br><br></small></font>";
                contentText.append(Html.fromHtml(html));

                logBuffer.append("[Num.").append(order_num).append("]\n")
                        .append("Order_id -> ").append(orderId).append("\n")
                        .append("Original_json -> ").append(originalJson).append("\n")
                        .append("Purchase_signature -> ").append(purchaseSignature).append("\n");
            }
        } else {
            // An empty store shows and buffers "No info" instead of an empty area.
            BlackLog.showLogI("doFailedOrderInfo No info");
            contentText.append("No info");
            logBuffer.append("No info");
        }

        BlackLog.showLogD("doFailedOrderInfo Over");
    }

    /**
     * Null or empty input gives "No info"; orderCount then keeps the 0 set by the caller.
     */
    private void showIabOrders(HashMap<String, String> map) {
        if (map == null || map.size() <= 0) {
            CustomLog.showLogI("doIabOrderInfo No info");
            contentText.append("No info");
            logBuffer.append("No info");

        } else {
            int order_num = 0;
            // Empty keys are dropped, so numbering and orderCount count only the orders actually
            // shown.
            List<String> keys = new ArrayList<>();
            for (String orderId : map.keySet()) {
                if (!TextUtils.isEmpty(orderId)) {
                    keys.add(orderId);
                }
            }

            // newest first, by the timestamp at the start of each order key
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String key1, String key2) {
                    // Each key's first 14 characters are read as yyyyMMddHHmmss; a key shorter
                    // than 14 characters or one that fails to parse keeps 0, so it sorts after
                    // every key with a readable time.
                    long key1_ts = 0, key2_ts = 0;
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    if (!TextUtils.isEmpty(key1) && key1.length() >= 14) {
                        String ts_key1 = key1.substring(0, 14);
                        try {
                            Date parse = format.parse(ts_key1);
                            if (parse != null) {
                                key1_ts = parse.getTime();
                            }
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(key2) && key2.length() >= 14) {
                        String ts_key2 = key2.substring(0, 14);
                        try {
                            Date parse = format.parse(ts_key2);
                            if (parse != null) {
                                key2_ts = parse.getTime();
                            }
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // Comparing key2 before key1 gives descending order: a key whose time is
                    // larger returns a negative result and comes first.
                    return Long.compare(key2_ts, key1_ts);
                }
            });

            for (String key : keys) {
                BlackLog.showLogV(LOG_TAG, "list -> " + key);

                String value = map.get(key);
                // Numbering follows the sorted order, so [Num.1] is the newest order.
                order_num += 1;

                StringBuilder sb = new StringBuilder();
                sb.append("<font color='#000000'><small>[Num.").append(order_num).append("]<br></small></font>")
                        .append("<font color='#000000'><small>Sdk_Order_Id -> </small></font>").append("<font><small>").append(key).append("<br></small></font>")
                        .append("<font color='#000000'><small>Iab_Order_Info -> </small></font>").append("<font><small>").append(value).append("<br></small></font>");

                // On API 24 and above the flag-taking fromHtml is used; older devices only have
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentText.append(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_COMPACT));
                    BlackLog.showLogI(LOG_TAG, " API level >= 24 Html.FROM_HTML_MODE_COMPACT -> " + Html.FROM_HTML_MODE_COMPACT);
                } else {
                    contentText.append(Html.fromHtml(sb.toString()));
                }

                logBuffer.append("[Num.").append(order_num).append("]\n")
                        .append("Sdk_Order_id -> ").append(key).append("\n")
                        .append("Iab_Order_Info -> ").append(value).append("\n");

            }
            // Stored so copyVisibleText can work out how many text lines one order takes.
            orderCount = order_num;

        }

        BlackLog.showLogD("doIabOrderInfo Over");
    }

    /**
     * This tab has no data source here; it always shows "No info" and resets orderCount.
     */
    private void selectNetworkState(View fromTabView) {
        if (selectTab(fromTabView)) {
            return;
        }

        logBuffer.setLength(0);
        contentText.setText("");

        contentText.append("No info");
        logBuffer.append("No info");
        orderCount = 0;
    }

    /**
     * Same placeholder behaviour as the network-state tab.
     */
    private void selectAbnormalError(View fromTabView) {
        if (selectTab(fromTabView)) {
            return;
        }

        logBuffer.setLength(0);
        contentText.setText("");

        contentText.append("No info");
        logBuffer.append("No info");
        orderCount = 0;
    }


    /**
     * Splits the integer version code into three parts: for 10203, 10203 / 1000 = 10, 203 / 100 =
     * 2 and 203 % 100 = 3, giving "10.2.3". The last part is not padded, so 1050 becomes "1.0.50".
     */
    private String getCoreVersionName() {
        int versionCodeInt = VersionInfo.getCoreVersionCode();
        int firstCode = versionCodeInt / 1000;
        int restCode = versionCodeInt % 1000;
        int secondCode = restCode / 100;
        int thirdCode = restCode % 100;

        return firstCode + "." + secondCode + "." + thirdCode;
    }

    /**
     * Returns true when the clicked view's tab is already selected, which tells the caller to skip
     * reloading; otherwise it updates the tab drawables and selectedTag and returns false.
     */
    private boolean selectTab(View clicked) {
        if (clicked.getTag() == selectedTag) {
            return true;
        } else {
            // When an icon was clicked this loop marks it selected; when a label was clicked no
            // icon matches, all are marked unselected, and the branch below then selects the
            // paired icon.
            for (ImageView tabIcon : tabIcons) {
                if (tabIcon == clicked) {
                    tabIcon.setImageResource(R.drawable.vsdk_termservice_clicked);
                    selectedTag = (String) tabIcon.getTag();
                } else {
                    tabIcon.setImageResource(R.drawable.vsdk_termservice_unclicked);
                }
            }
            if (iabOrderText == clicked) {
                iabOrderIcon.setImageResource(R.drawable.vsdk_termservice_clicked);
                selectedTag = iabOrderIcon.getTag().toString();
            } else if (networkStateText == clicked) {
                networkStateIcon.setImageResource(R.drawable.vsdk_termservice_clicked);
                selectedTag = networkStateIcon.getTag().toString();
            } else if (abnormalErrorText == clicked) {
                abnormalErrorIcon.setImageResource(R.drawable.vsdk_termservice_clicked);
                selectedTag = abnormalErrorIcon.getTag().toString();
            }
            BlackLog.showLogD("LogInfo", "LogInfoType -> " + selectedTag);

            return false;
        }
    }

    /**
     * Uptime of the last allowed report; starting at 0 lets the first copy report once uptime
     * passes 10 seconds.
     */
    long lastCopyTime = 0;

    /**
     * Allows at most one report per 10 seconds of uptime: after an allowed call at 50000 ms, the
     * next is allowed only after 60000 ms.
     */
    private boolean isCopyAllowed() {
        if ((lastCopyTime + 10000L) < SystemClock
                .uptimeMillis()) {
            lastCopyTime = SystemClock.uptimeMillis();
            return true;
        }
        BlackLog.showLogE("BJ isCopyReportClicks -> false");

        return false;
    }

    /**
     * 复制当前可视区域文本到剪切板
     */
    private void copyVisibleText() {
        // Finds the first visible line from the scroll position, then snaps it back to the start
        // of an order block.
        Layout layout = contentText.getLayout();
        int startOffset = (int) scrollView.getScrollY();
        int startLineIndex = layout.getLineForVertical(startOffset);
        // Lines per order: for 13 lines and 3 orders, (13 - 1) / 3 = 4, the subtraction leaving
        // out the trailing line; with no orders a block of 4 lines is assumed.
        int son_line_num = orderCount > 0 ? (contentText.getLineCount() - 1) / orderCount : 4;
        if (startLineIndex > 0) {
            startLineIndex = startLineIndex - (startLineIndex % son_line_num);
        }
        BlackLog.showLogD("LogInfo", "son_line_num = " + son_line_num);

        // 获取当前可视区域的文本，存入clip
        int lineStart = layout.getOffsetForHorizontal(startLineIndex, 0f);
        int lastLinIdx = son_line_num * 3 - 1;
        if (startLineIndex + lastLinIdx >= contentText.getLineCount()) {
            lastLinIdx = contentText.getLineCount() - 1;
        } else {
            lastLinIdx += startLineIndex;
        }
        // Offset at horizontal 0 gives a line's first character and at the view's width its last,
        // so the slice runs from the start of the first line to the end of the last.
        int lineEnd = layout.getOffsetForHorizontal(lastLinIdx, contentText.getWidth());
        String clip = contentText.getText().subSequence(lineStart, lineEnd).toString();
        BlackLog.showLogD("LogInfo", "Other TextContent -> " + clip);

        // Reporting is throttled by isCopyAllowed, but the clipboard copy and toast below happen
        // on every press.
        if (isCopyAllowed()) {
            LogReportControl.reportLogInfo(mCtx, selectedTag, clip);
        }

        boolean setSuccess = ClipBoardUtils.setSysClipboardText(mCtx, clip);
        // The toast tells the user whether the clipboard write succeeded.
        int promptId = setSuccess ? R.string.vsdk_copy_info_success
                : R.string.vsdk_copy_info_fail;
        CustomLog.Toast(mCtx, promptId);
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    /**
     * A touch on a tab icon is passed on as a touch on its label, so the label gets the press
     * handling. A touch on the back icon is also passed to the title text, and the back icon
     * itself is then handled too.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (iabOrderIcon == v) {
            v = iabOrderText;
        } else if (networkStateIcon == v) {
            v = networkStateText;
        } else if (abnormalErrorIcon == v) {
            v = abnormalErrorText;
        } else if (backIcon == v) {
            super.onTouch(titleText, event);
        }
        return super.onTouch(v, event);
    }

    /**
     * Only logs; this screen makes no request that needs a result.
     */
    @Override
    public void onPresentSuccess(int method, BaseEntity.Response response) {
        BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    public void onPresentError(int method, ErrorInfo error) {

    }
}
