/*
 * Shows a sequence of promotional image items inside a WebDialog2 host, one at a time, and acts on
 * taps. initView inflates a layout for the current orientation, binds the buttons to onClick, and
 * restoreState starts at item 0; showItem skips items whose image file is missing and dismisses
 * the host once the index passes the end. The jump button either hands a page to a game callback,
 * opens the store dialog on a gift, loads a URL into a lazily created rounded-corner WebView, or
 * opens the URL externally, while the close button advances pageIndex. The select toggle records a
 * per-item boolean in preferences keyed by role id, and lifecycle calls are forwarded to the
 * WebView once it exists.
 */
package app.account.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.BulletinControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.control.PreferencesControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.CustomerServiceEntity;
import com.tj.sdk.core.data.entity.IntegralEntity;
import com.tj.sdk.core.data.info.FacePaintingInfo;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.IntegralStoreInfo;
import com.tj.sdk.core.util.DateUtil;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.dialog2.IntegralDialog;
import app.dialog2.WebDialog2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * mGameAct and mCtx are not declared here and are inherited from BaseLayout; the inflated view is
 * handed to the host dialog through setContentView rather than added to this layout.
 */
public class FacePaintingView extends BaseLayout {
    private final static String TAG = "BA";
    private static final String EVENT_SHOW = "show";
    private static final String EVENT_CLICK = "click";

    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private ImageView contentImage;
    private ImageView closeButton;
    private ImageView selectButton;
    private ImageView jumpButton;
    private TextView hintText;
    /**
     * Used by FacePaintingWebClient to dismiss the layout's loading indicator when a page finishes
     * or fails.
     */
    private BaseLayout selfLayout = this;
    private WebDialog2 host;
    private WebView webView;
    /**
     * Never reassigned and may be null, which restoreState treats like an empty list before any
     * other method indexes into it.
     */
    private final ArrayList<FacePaintingInfo.FacePaintingItem> items;
    /**
     * Index of the item on screen. It can end up equal to items.size() after the close button
     * passes the last item, which handleJump checks for.
     */
    private int pageIndex;
    /**
     * State of the select toggle for the current item. It is cleared when the close button moves
     * on, and it is not read back from preferences when an item is shown.
     */
    private boolean agreed;

    public FacePaintingView(WebDialog2 host, ArrayList<FacePaintingInfo.FacePaintingItem> items, Activity act) {
        super(act);
        this.host = host;
        this.items = items;
    }

    @Override
    protected void saveState() {
    }

    /**
     * Entry point of the item sequence, called at the end of initView once the views are bound. A
     * null or empty list closes the host right away.
     */
    @Override
    protected void restoreState() {
        if (items != null && items.size() > 0) {
            showItem(0);
        } else {
            host.dismissIfShowing();
        }
    }

    /**
     * Recurses past items whose image file is absent. With three items where only item 2 has a
     * file, showItem(0) calls showItem(1) and then showItem(2). If no item has a file, the index
     * reaches size and the host is dismissed. pageIndex is assigned first so that later taps act
     * on the item actually shown.
     */
    private void showItem(int index) {
        pageIndex = index;
        if (index >= items.size()) {
            host.dismissIfShowing();
        } else {
            FacePaintingInfo.FacePaintingItem item = items.get(index);
            File file = item.getImageFile();
            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                contentImage.setImageBitmap(bitmap);
                File file0 = item.getJumpFile();
                String jumpType = item.getJumpType();
                String jumpPage = item.getJumpPage();
                // The jump button appears when the item has a jump image file and either a
                // non-empty link or a game/ugpoint type with a page. For example, an empty link,
                // type "ugpoint", page "g1" and a present file give VISIBLE; any other case hides
                // it.
                if (!TextUtils.isEmpty(item.getJumpLink()) && file0 != null && file0.exists()) {
                    Bitmap bitmap0 = BitmapFactory.decodeFile(file0.getAbsolutePath());
                    jumpButton.setImageBitmap(bitmap0);
                    jumpButton.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(jumpType) && jumpType.equals("game") && !TextUtils.isEmpty(jumpPage)
                        && file0 != null && file0.exists()) {
                    Bitmap bitmap0 = BitmapFactory.decodeFile(file0.getAbsolutePath());
                    jumpButton.setImageBitmap(bitmap0);
                    jumpButton.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(jumpType) && jumpType.equals("ugpoint") && !TextUtils.isEmpty(jumpPage)
                        && file0 != null && file0.exists()) {
                    Bitmap bitmap0 = BitmapFactory.decodeFile(file0.getAbsolutePath());
                    jumpButton.setImageBitmap(bitmap0);
                    jumpButton.setVisibility(View.VISIBLE);
                } else {
                    jumpButton.setVisibility(View.GONE);
                }
                // Every newly shown item starts with the unchecked image, although agreed itself
                // is not reset here.
                selectButton.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(),
                        R.drawable.vsdk_termservice_unclicked));
                // A show event is reported for each item actually displayed, with its id, title
                // and image URL.
                LogReportControl.reportFacePaintingLog(mGameAct, EVENT_SHOW, item.getImageId(),
                        item.getImageTitle(), item.getImageUrl());
            } else {
                // Uses the field rather than index + 1, so pageIndex stays in step with the
                // recursion.
                pageIndex++;
                showItem(pageIndex);
            }
        }
    }

    /**
     * Dispatches on the current item's jump type. With an empty link, an empty type or type
     * "game", only the game and ugpoint branches act. With a non-empty link and any other type,
     * only inside and outside act. So an item of type "ugpoint" with a non-empty link matches no
     * branch, and the tap does nothing. Any exception is printed and swallowed.
     */
    private void handleJump() {
        try {
            // Guards the get calls below, because pageIndex can equal items.size() once the
            // sequence has run past its end.
            if (pageIndex >= items.size()) {
                return;
            }
            String jumpLink = items.get(pageIndex).getJumpLink();
            String jumpType = items.get(pageIndex).getJumpType();
            if (TextUtils.isEmpty(jumpLink) || TextUtils.isEmpty(jumpType) || jumpType.equals("game")) {
                if (!TextUtils.isEmpty(jumpType) && jumpType.equals("game")) {
                    String jumpPage = items.get(pageIndex).getJumpPage();
                    // Without a registered callback or a page, the host stays open and only a
                    // warning is logged. The click is reported only when the page is delivered.
                    if (BulletinControl.getFacePaintingCallback() != null && !TextUtils.isEmpty(jumpPage)) {
                        BulletinControl.getFacePaintingCallback().onSuccess(jumpPage);
                        FacePaintingInfo.FacePaintingItem item = items.get(pageIndex);
                        LogReportControl.reportFacePaintingLog(mGameAct, EVENT_CLICK, item.getImageId(),
                                item.getImageTitle(), item.getImageUrl());
                        host.dismissIfShowing();
                    } else {
                        BlackLog.showLogW(TAG, "Page Error");
                    }
                } else if (!TextUtils.isEmpty(jumpType) && jumpType.equals("ugpoint")) {
                    // Proceeds only when the integral state is positive. Both buttons stay
                    // disabled until redeemGift's request completes, so a second tap cannot start
                    // another request or move to the next item mid-request.
                    if (FloatBallInfo.getInstance().getIntegralState() > 0) {
                        jumpButton.setEnabled(false);
                        closeButton.setEnabled(false);
                        String jumpPage = items.get(pageIndex).getJumpPage();
                        redeemGift(jumpPage);
                    }
                }
            } else {
                // Inside links load into the embedded WebView over the hidden image, on a white
                // background. Outside links are handed to OpenUrlControl and keep the image shown.
                if (jumpType.equals("inside")) {
                    String url0 = buildUrl(jumpLink);
                    if (!TextUtils.isEmpty(url0)) {
                        contentImage.setVisibility(View.GONE);
                        contentLayout.setBackgroundColor(Color.WHITE);
                        loadWebUrl(url0);
                        FacePaintingInfo.FacePaintingItem item = items.get(pageIndex);
                        LogReportControl.reportFacePaintingLog(mGameAct, EVENT_CLICK, item.getImageId(),
                                item.getImageTitle(), item.getImageUrl());
                    }
                } else if (jumpType.equals("outside")) {
                    String url0 = buildUrl(jumpLink);
                    if (!TextUtils.isEmpty(url0)) {
                        contentImage.setVisibility(View.VISIBLE);
                        contentLayout.setBackgroundColor(Color.TRANSPARENT);
                        OpenUrlControl.openLinks(mGameAct, url0);
                        FacePaintingInfo.FacePaintingItem item = items.get(pageIndex);
                        LogReportControl.reportFacePaintingLog(mGameAct, EVENT_CLICK, item.getImageId(),
                                item.getImageTitle(), item.getImageUrl());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the store list and, if a gift's id equals code, opens IntegralDialog on that gift
     * and dismisses the host. With no match or an unsuccessful response, the host stays open.
     * Every callback path re-enables the two buttons disabled in handleJump.
     */
    private void redeemGift(final String code) {
        IntegralEntity.IntegralStoreRequest request = new IntegralEntity.IntegralStoreRequest(mGameAct);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                IntegralEntity.IntegralStoreResponse response = new IntegralEntity.IntegralStoreResponse(s);
                if (response.isSuccess()) {
                    ArrayList<IntegralStoreInfo> list = response.getList();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String giftId = list.get(i).getGiftId();
                            // The first matching gift wins, and break stops the scan.
                            if (giftId.equals(code)) {
                                IntegralDialog.createDialog(mGameAct)
                                        .showStoreWithTitle(list, null, giftId).show();
                                host.dismissIfShowing();
                                break;
                            }
                        }
                    }
                }
                jumpButton.setEnabled(true);
                closeButton.setEnabled(true);
            }

            @Override
            public void onCancel() {
                jumpButton.setEnabled(true);
                closeButton.setEnabled(true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                jumpButton.setEnabled(true);
                closeButton.setEnabled(true);
            }
        });
    }

    /**
     * Compares the tapped view by identity against the views bound in initView.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Clears the toggle for the next item. The pre-increment updates pageIndex before
            // switchToPage reads it, and past the last item the host is dismissed.
            agreed = false;
            switchToPage(++pageIndex);
        } else if (v == jumpButton) {
            handleJump();
        } else if (v == selectButton) {
            // Tapping either the select image or the hint text toggles agreed and immediately
            // writes the new value for the current item, so the stored value follows the last tap.
            if (agreed) {
                agreed = false;
                saveTodayShowState(pageIndex, false);
                selectButton.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(),
                        R.drawable.vsdk_termservice_unclicked));
            } else {
                agreed = true;
                saveTodayShowState(pageIndex, true);
                selectButton.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(),
                        R.drawable.vsdk_termservice_clicked));
            }
        } else if (v == hintText) {
            if (agreed) {
                agreed = false;
                saveTodayShowState(pageIndex, false);
                selectButton.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(),
                        R.drawable.vsdk_termservice_unclicked));
            } else {
                agreed = true;
                saveTodayShowState(pageIndex, true);
                selectButton.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(),
                        R.drawable.vsdk_termservice_clicked));
            }
        }
    }

    /**
     * Restores image mode before showing the next item: it hides the WebView if an inside link
     * created one and resets the background that handleJump set to white.
     */
    private void switchToPage(int index) {
        if (index >= items.size()) {
            host.dismissIfShowing();
        } else {
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            contentImage.setVisibility(View.VISIBLE);
            showItem(index);
        }
    }

    /**
     * Appends the suffix produced by a CheckTokenRequest for the current activity to the link via
     * StringUtil.buildUrl. The result is computed once for the log and again for the return value.
     */
    private String buildUrl(String url) {
        CustomerServiceEntity.CheckTokenRequest checkTokenRequest = new CustomerServiceEntity.CheckTokenRequest(mGameAct);
        BlackLog.showLogD(TAG, "complet url:" + StringUtil.buildUrl(url, checkTokenRequest.getUrlSuffix()));
        return StringUtil.buildUrl(url, checkTokenRequest.getUrlSuffix());
    }

    /**
     * Creates the CornersWebView on first use only, configures it through the host, attaches
     * FacePaintingWebClient and adds it to contentLayout to fill it. Later calls reuse the same
     * view and just load the new URL.
     */
    protected void loadWebUrl(String jumpUrl) {
        if (webView == null) {
            webView = new CornersWebView(mCtx);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams);
            host.configureWebView(webView);
            webView.setWebViewClient(new FacePaintingWebClient());
            contentLayout.addView(webView);
        }
        webView.loadUrl(jumpUrl);
    }

    /**
     * Logs page events and dismisses the layout's loading indicator when a page finishes or fails.
     * Navigation to http and https stays inside this WebView.
     */
    class FacePaintingWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BlackLog.showLogD("webView = " + view + " onPageFinished() url = " + url);
            selfLayout.dismissLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BlackLog.showLogD("webView = " + view + " onPageStarted() url = " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BlackLog.showLogE("webView = " + view + " onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
            selfLayout.dismissLoading();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Logging and dismissLoading run only on API levels above M; otherwise only the
            // superclass is called.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BlackLog.showLogE("webView = " + view +
                        " onReceivedHttpError request -> [ url = " + request.getUrl() +
                        " isForMainFrame = " + request.isForMainFrame() +
                        " hasGesture = " + request.hasGesture() + " ]" +
                        " response -> [ StatusCode = " + errorResponse.getStatusCode() +
                        " MimeType = " + errorResponse.getMimeType() +
                        " ReasonPhrase = " + errorResponse.getReasonPhrase() +
                        " Encoding = " + errorResponse.getEncoding() + " ]");
                selfLayout.dismissLoading();
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // http and https URLs are loaded again in the same view, and any other scheme goes to
            // OpenUrlControl. Returning true tells the WebView not to load the request itself.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BlackLog.showLogD("request webView = " + view + " shouldOverrideUrlLoading -> url:" + request.getUrl().toString());
                try {
                    final String url = request.getUrl().toString();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        OpenUrlControl.openLinks(mGameAct, url);
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception ww) {
                }
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BlackLog.showLogE("webView = " + view +
                        " onReceivedError request -> [ url = " + request.getUrl() +
                        " isForMainFrame = " + request.isForMainFrame() +
                        " hasGesture = " + request.hasGesture() + " ]" +
                        " error -> [ ErrorCode = " + error.getErrorCode() +
                        " Description = " + error.getDescription() + " ]");
                selfLayout.dismissLoading();
                // Main-frame failures are also passed to the four-argument overload, which logs
                // again and calls dismissLoading a second time.
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        }

        /**
         * Older-API counterpart of the request overload, with the same scheme routing and no
         * version check.
         */
        @Deprecated
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BlackLog.showLogD("webView = " + view + " shouldOverrideUrlLoading -> url:" + url);
            try {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    OpenUrlControl.openLinks(mGameAct, url);
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception xx) {
            }
            return true;
        }
    }

    @Override
    protected void initPresenter() {
    }

    /**
     * Each lifecycle forward runs only if an inside link has created the WebView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onPresentError(int i, ErrorInfo info) {
    }

    @Override
    public void onPresentSuccess(int i, BaseEntity.Response response) {
    }

    /**
     * The views are bound and their listeners set before restoreState, because showItem writes to
     * contentImage, jumpButton and selectButton.
     */
    @Override
    protected void initView() {
        BlackLog.showLogI(TAG, "initView:");
        // On API 28 and above, the host window may draw into the short-edge display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = host.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            host.getWindow().setAttributes(params);
        }
        LayoutInflater inflater = LayoutInflater.from(mGameAct);
        View view;
        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            view = inflater.inflate(R.layout.tjsdk_layout_face_paint_landscape, null);
        } else {//竖屏
            view = inflater.inflate(R.layout.tjsdk_layout_face_paint_portrait, null);
        }

        rootLayout = view.findViewById(R.id.layout_face_rl);
        contentLayout = view.findViewById(R.id.layout_face_content_ll);
        contentImage = view.findViewById(R.id.layout_face_content_iv);
        closeButton = view.findViewById(R.id.layout_face_close_iv);
        selectButton = view.findViewById(R.id.layout_face_select_iv);
        jumpButton = view.findViewById(R.id.layout_face_jump_iv);
        hintText = view.findViewById(R.id.layout_face_hint_tv);
        closeButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
        hintText.setOnClickListener(this);
        host.setContentView(view);
        restoreState();
    }

    /**
     * Does a read-modify-write of one JSON string per role id. Entries for other items are kept,
     * the entry for this item's image id is set to state, and tpInputTime is overwritten with the
     * current time. For example, toggling on an item with image id 7 stores the key
     * fpTadayShowPrefix7 as true. Parse or put failures are printed and logged, and nothing is
     * written.
     */
    private void saveTodayShowState(int currentItem, boolean state) {
        String preferencesStr0 = PreferencesControl.getString(mGameAct, "facePaintTodayShow" + GameRoleInfo.getInstance().getRoleId(), "");
        try {
            JSONObject jsonObject0;
            if (!TextUtils.isEmpty(preferencesStr0)) {
                jsonObject0 = new JSONObject(preferencesStr0);
            } else {
                jsonObject0 = new JSONObject();
            }
            jsonObject0.put("fpTadayShowPrefix" + items.get(currentItem).getImageId(), state);
            jsonObject0.put("tpInputTime", DateUtil.nowDateTime());
            PreferencesControl.putString(mGameAct, "facePaintTodayShow" + GameRoleInfo.getInstance().getRoleId(), jsonObject0.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
            BlackLog.showLogD(TAG, "updateTodayShowState:" + exception.toString());
        }
    }

    /**
     * WebView whose drawing is clipped to a rounded rectangle with the same radius on all four
     * corners.
     */
    public static class CornersWebView extends WebView {
        protected final String logTag = "CornersWebView";
        /**
         * Holds eight values, an x and a y radius per corner in the order top-left, top-right,
         * bottom-right, bottom-left, as Path.addRoundRect expects.
         */
        private final float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        private int measuredWidth;
        private int measuredHeight;

        public CornersWebView(Context context) {
            super(context);
            setupCorners(context);
        }

        /**
         * Only the radius takes effect: dip2px converts 8dp to pixels for the current density, and
         * the result is applied to every corner.
         */
        private void setupCorners(Context context) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            Paint clearPaint = new Paint();
            clearPaint.setXfermode(null);
            float radius = DensityUtils.dip2px(context, 8.0F);
            setCornerRadii(radius, radius, radius, radius);
        }

        /**
         * Builds the clip each frame from the cached measured size. The top and bottom are offset
         * by scrollY so that the rounded edges follow the visible area while content scrolls.
         */
        @Override
        public void onDraw(Canvas canvas) {
            final int getScrollX = getScrollX();
            final int getScrollY = getScrollY();
            BlackLog.showLogI(logTag, "onDraw -> getScrollX:" + getScrollX + " getScrollY:" + getScrollY);
            final Path clipPath = new Path();
            final RectF rectF = new RectF(0, getScrollY, getScrollX + measuredWidth, getScrollY + measuredHeight);
            clipPath.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
        }

        /**
         * Caches the measured size for onDraw; before the first measure, both values are zero.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            BlackLog.showLogI(logTag, "onMeasure -> widthMeasureSpec:" + widthMeasureSpec + " getMeasuredWidth:" + measuredWidth);
            BlackLog.showLogI(logTag, "onMeasure -> heightMeasureSpec:" + heightMeasureSpec + " getMeasuredHeight:" + measuredHeight);
        }

        /**
         * Each corner radius is written to both its x and y slot, so every corner is circular.
         */
        public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius,
                                   float bottomLeftRadius) {
            this.cornerRadii[0] = topLeftRadius;
            this.cornerRadii[1] = topLeftRadius;
            this.cornerRadii[2] = topRightRadius;
            this.cornerRadii[3] = topRightRadius;
            this.cornerRadii[4] = bottomRightRadius;
            this.cornerRadii[5] = bottomRightRadius;
            this.cornerRadii[6] = bottomLeftRadius;
            this.cornerRadii[7] = bottomLeftRadius;
        }
    }
}
