/*
 * Shows a draggable floating logo in a panel window over the current activity and opens a menu of
 * SDK entries beside it. attachTo must run first. It inflates the view, keeps every menu item and
 * red-dot view, builds the main-looper handler and adds the window with its layout params. showAt
 * or showDefault then makes the ball visible, sizes the menu and starts the idle thread.
 * refreshMenuItems decides which items appear, their order and their red dots from FloatBallInfo
 * and the user state, each time the menu opens. The idle thread and the touch listeners share
 * idleSeconds and the window params, and after ten quiet seconds the logo collapses into a dimmed,
 * half-width edge tab.
 */
package app.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.dialog2.AccountDialog;
import app.dialog2.PromptDialog;
import app.dialog2.WebDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.runtime.ThreadUtils;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.BulletinControl;
import com.tj.sdk.core.control.CustomerServiceControl;
import com.tj.sdk.core.control.FloatBallControl;
import com.tj.sdk.core.control.GamControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.StringUtil;
import com.tj.sdk.core.util.TouchHighlighter;
import com.welnemex.sdk.R;

import java.util.ArrayList;

/**
 * 悬浮球控制类
 */
public class FloatBallView implements View.OnClickListener, View.OnTouchListener {
    private static final String logTag = "K";
    /**
     * Keys that may appear in FloatBallInfo's sort list. getMenuItem maps each one to its menu
     * item view; any other key yields null and layoutMenu skips it.
     */
    private static final String userCenterKey = "user_center";
    private static final String gameWebsiteKey = "game_website";
    private static final String ugCoinKey = "ug_coin";
    private static final String facebookPageKey = "facebook_page";
    private static final String fiveStarPraiseKey = "fivestar_praise";
    private static final String gamGiftKey = "gam_gift";
    private static final String customerServiceKey = "customer_service";
    private static final String hideFloatBallKey = "hide_floatball";
    private static final String noticeKey = "notice";
    private static final String gameEventKey = "game_event";
    private static final String redBagKey = "red_bag";
    private static final String naverGameKey = "naver_game";
    private static final String userBindAccountKey = "user_bind_account";

    /**
     * Lazily created single instance; all window, view and timer state lives on it until destroy
     * drops the window references.
     */
    private static FloatBallView instance;
    /**
     * Message codes for handler: MSG_COLLAPSE_BALL is sent by the idle thread and
     * MSG_UPDATE_RED_DOT by refreshRedDot.
     */
    private final int MSG_COLLAPSE_BALL = 100;
    //刷新红点
    private final int MSG_UPDATE_RED_DOT = 101;
    //default offset
    private final int defaultOffset = 50;
    /**
     * Window and menu height in dp when more than five items are visible and the second row is
     * shown; 86 dp becomes 172 px at density 2.
     */
    private final int expandedHeightDp = 86;
    /**
     * Menu width in dp for five items. refreshMenuItems subtracts itemSizeDp for each missing
     * item, so three visible items give 228 - 2 * 40 = 148 dp.
     */
    private final int menuWidthDp = 228;
    private final int itemSizeDp = 40;
    /**
     * Params of the added window, created at the end of attachTo and null after destroy. x and y
     * are pixel offsets from the top-left corner. Every method that moves or resizes the ball
     * edits this object and then calls updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private Activity activity;
    private ViewGroup floatView;
    private WindowManager windowManager;
    /**
     * Pixel sizes. The screen size is read in attachTo and again on configuration change. logoSize
     * is 50 dp in pixels. collapsedHeight is the current window height, which refreshMenuItems
     * switches between 50 dp and 86 dp.
     */
    private int screenWidth = 0, screenHeight = 0, logoSize = 0, collapsedHeight = 0;
    private RelativeLayout logoLayout;
    private ImageButton logoButton;
    private ImageView logoRedDot;
    /**
     * isDragging is set once a move passes 20 px and decides whether ACTION_UP snaps the ball to
     * an edge or toggles the menu. isOnRightSide picks the side the menu opens toward.
     */
    private boolean isDragging = false, isOnRightSide;
    /**
     * Idle counter shared by the idle thread and the touch code. A positive value counts up once a
     * second; zero or below pauses counting. It is set to -2 on finger down, after a collapse, and
     * whenever isFloatShown finds the ball hidden, and to 1 on finger up.
     */
    private int idleSeconds = 1;
    /**
     * Stop flag for the idle thread, set by destroy and cleared when a new thread starts.
     */
    private boolean isDestroyed = false;
    /**
     * Number of visible menu items; refreshMenuItems resets it to 0 and countVisibleItem adds to
     * it.
     */
    private int visibleCount = 0;
    private boolean isMenuOpen = false;
    /**
     * The menu is a horizontal scroll view holding menuLayout with two rows; layoutMenu
     * distributes the item views between the rows.
     */
    private LinearLayout menuLayout, firstRowLayout, secondRowLayout;
    private HorizontalScrollView menuScrollView;
    private Handler handler;
    /**
     * The single idle thread. A non-null value stops startIdleTimer from starting another, and the
     * loop exits once this field no longer points to it.
     */
    private Thread idleThread;
    private LinearLayout userCenterLayout, websiteLayout, ugCoinLayout, facebookLayout, praiseLayout, gamGiftLayout, feedbackLayout, hideLayout,
            bulletinLayout, eventLayout, earningsLayout, naverGameLayout, bindAccountLayout;
    private ImageView userRedDot, websiteRedDot, ugCoinRedDot, facebookRedDot, praiseRedDot, gamGiftRedDot, feedbackRedDot, hideRedDot, bulletinRedDot,
            eventRedDot, earningsRedDot, naverGameRedDot, bindAccountRedDot;
    private final int iconSizeDp = 22;
    private final int logoInsetDp = 22;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private FloatBallView() {
    }

    /**
     * Gets the FloatBallView singleton object.
     *
     * @return FloatBallView object
     */
    public static FloatBallView getInstance() {
        // Double-checked: the unlocked test skips the lock once created, and the test inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (FloatBallView.class) {
                if (instance == null) {
                    instance = new FloatBallView();
                }
            }
        }
        return instance;
    }

    /**
     * 悬浮球是否显示
     */
    public boolean isFloatShown() {
        // isShown is true only when the view and all its ancestors are visible and it is attached
        // to a window.
        if (floatView != null && floatView.isShown()) {
            return true;
        }
        // Besides answering, a hidden or missing ball sets idleSeconds to -2, which pauses the
        // idle count until the next finger up writes 1.
        idleSeconds = -2;
        return false;
    }

    /**
     * 悬浮球是否已添加到窗口
     */
    private boolean isAttached() {
        // The view gets its parent from windowManager.addView in attachTo and loses it in destroy.
        if (windowManager != null && floatView != null && floatView.getParent() != null) {
            return true;
        }
        return false;
    }

    /**
     * 启动空闲计时线程，空闲超过 10 秒后收起悬浮球
     */
    private void startIdleTimer() {
        // Requires a visible ball, so showAt sets visibility before calling this.
        if (!isFloatShown())
            return;
        // Only one idle thread runs; repeated showAt calls find it already started.
        if (null != idleThread) {
            return;
        }
        // Cleared here because an earlier destroy may have left it set.
        isDestroyed = false;
        idleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(logTag, "floatViewIdelTime = " + idleSeconds);
                while (true) {
                    try {
                        // Ticks once a second. The stop checks come after the sleep, so a
                        // destroyed or replaced thread may run up to one more second.
                        Thread.sleep(1000);
                        // The identity check ends a thread that destroy orphaned, even if a later
                        // startIdleTimer has reset isDestroyed and started a new one.
                        if (isDestroyed || idleThread != Thread.currentThread()) {
                            break;
                        }
                        // Counting from 1, the value reaches 11 on the tenth tick, so the ball
                        // collapses after about ten seconds without a touch. Setting -2 then stops
                        // further messages until the next finger up.
                        if (idleSeconds > 0 && isFloatShown()) {
                            idleSeconds++;
                            if (idleSeconds > 10) {
                                // The collapse itself runs through handler on the main looper,
                                // since views may only be changed on the UI thread.
                                handler.sendEmptyMessage(MSG_COLLAPSE_BALL);
                                idleSeconds = -2;
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop keeps running until one of the
                        // stop checks breaks it.
                        BlackLog.showLogE(logTag, e.toString());
                    }
                }
            }
        });
        idleThread.start();
    }

    /**
     * 隐藏菜单(悬浮球还在)
     */
    private void hideMenu() {
        // Returns early when the menu is already closed, so callers need not check first.
        if (!isMenuOpen) {
            return;
        }
        if (menuScrollView != null) {
            menuScrollView.setVisibility(View.GONE);
        }
        isMenuOpen = false;
        // The logo's red dot is only refreshed while the menu is closed, so it is queued after
        // isMenuOpen is cleared.
        refreshRedDot();
    }

    /**
     * 统计可见菜单项数量，并返回 VISIBLE
     */
    private int countVisibleItem() {
        // Side effect: each call adds one to visibleCount. It must only be used in
        // refreshMenuItems, after the count is reset to 0.
        visibleCount++;
        return View.VISIBLE;
    }

    /**
     * 按排序列表将可见菜单项放入两行，第一行最多 5 个
     */
    private void layoutMenu() {
        // The order comes only from the sort list. With a null or empty list, the rows keep
        // whatever children they already have.
        ArrayList<String> sortList = FloatBallInfo.getInstance().getSortList();
        if (null != sortList && sortList.size() > 0) {
            // Both rows are emptied, so an item whose key is not in the list ends up in neither
            // row. Each key should appear once, because adding a view that already has a parent
            // throws IllegalStateException.
            secondRowLayout.removeAllViews();
            firstRowLayout.removeAllViews();
            for (int i = 0; i < sortList.size(); i++) {
                View childView = getMenuItem(sortList.get(i));
                BlackLog.showLogD(logTag, "sortList::get::" + sortList.get(i));
                BlackLog.showLogD(logTag, "sortItem::childView::" + childView);
                // Unknown keys give null and hidden items are skipped, so only items that
                // refreshMenuItems made visible take a slot.
                if (null != childView && childView.getVisibility() == View.VISIBLE) {
                    // The first five visible items fill the first row and the rest go to the
                    // second; with seven items, five go on top and two below.
                    if (firstRowLayout.getChildCount() >= 5) {
                        secondRowLayout.addView(childView);
                    } else {
                        firstRowLayout.addView(childView);
                    }
                }
            }
        }
    }

    /**
     * 根据 key 获取对应的菜单项
     */
    private View getMenuItem(String key) {
        // Returns null for any key not listed in the switch, including null-free but unknown
        // strings.
        View v = null;
        switch (key) {
            case userCenterKey:
                v = userCenterLayout;
                break;
            case gameWebsiteKey:
                v = websiteLayout;
                break;
            case ugCoinKey:
                v = ugCoinLayout;
                break;
            case facebookPageKey:
                v = facebookLayout;
                break;
            case fiveStarPraiseKey:
                v = praiseLayout;
                break;
            case gamGiftKey:
                v = gamGiftLayout;
                break;
            case customerServiceKey:
                v = feedbackLayout;
                break;
            case hideFloatBallKey:
                v = hideLayout;
                break;
            case noticeKey:
                v = bulletinLayout;
                break;
            case gameEventKey:
                v = eventLayout;
                break;
            case redBagKey:
                v = earningsLayout;
                break;
            case naverGameKey:
                v = naverGameLayout;
                break;
            case userBindAccountKey:
                v = bindAccountLayout;
                break;
        }
        return v;
    }

    private WindowManager.LayoutParams createLayoutParams() {

        // A panel window layered over the activity's own window, not a system overlay.
        WindowManager.LayoutParams windowManagerLayoutParams = new WindowManager.LayoutParams();
        windowManagerLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowManagerLayoutParams.format = PixelFormat.TRANSLUCENT;

        // NOT_TOUCH_MODAL sends touches outside the ball to the windows behind it, and
        // NOT_FOCUSABLE keeps key input with the activity.
        windowManagerLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // With top-left gravity, x and y are plain pixel offsets from the screen corner, which all
        // the edge-snapping arithmetic in this class assumes.
        windowManagerLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        windowManagerLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // Starts at the collapsed 50 dp height; refreshMenuItems may later raise it to 86 dp.
        windowManagerLayoutParams.height = collapsedHeight;
        windowManagerLayoutParams.x = 0;
        // The starting spot is the left edge, one logo height above the middle: with a 1920 px
        // screen and a 100 px logo, y = 960 - 100 = 860.
        windowManagerLayoutParams.y = (screenHeight / 2) - logoSize;
        return windowManagerLayoutParams;
    }

    /**
     * Toggles the menu, then restores the full-size logo at full alpha and pushes the params to
     * the window.
     */
    private void refreshLayout() {
        if (menuScrollView != null) {
            if (isMenuOpen) {
                hideMenu();
            } else {
                showMenu();
            }
        }

        // Stops before touching the window when the ball has not been attached or was destroyed.
        if (layoutParams == null) {
            return;
        }

        applyLogoAlpha(1.0F);
        windowManager.updateViewLayout(floatView, layoutParams);
        return;

    }

    private void hideLogoRedDot() {
        if (logoRedDot != null) {
            logoRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * 展示菜单项UI
     */
    public void showMenu() {
        // The logo's red dot is hidden while the menu is open; hideMenu queues it again when the
        // menu closes.
        hideLogoRedDot();
        if (menuScrollView != null) {
            //刷新菜单数据
            refreshMenuItems();
            // Items and sizes are recomputed before the menu becomes visible, so it opens with the
            // current state and side.
            menuScrollView.setVisibility(View.VISIBLE);
            // The menu is shifted by 50 toward the logo's side: +50 on the right, -50 on the left.
            if (isOnRightSide) {
                TouchHighlighter.translate(menuScrollView, defaultOffset, 0.0);
            } else {
                TouchHighlighter.translate(menuScrollView, -defaultOffset, 0.0);
            }
        }

        // Set even when the menu view is missing, so the next toggle takes the hide path.
        isMenuOpen = true;
    }

    /**
     * 刷新菜单中的item
     */
    public void refreshMenuItems() {
        // Needs attachTo to have run: the menu views, windowManager and layoutParams are all used
        // without null checks.
        FrameLayout.LayoutParams menuScrollViewLayoutParams = (FrameLayout.LayoutParams) menuScrollView.getLayoutParams();
        FrameLayout.LayoutParams logoButtonLayoutParams = (FrameLayout.LayoutParams) logoLayout.getLayoutParams();
        // The logo moves to the end or the start of the frame, and the menu gets half a logo of
        // margin on that side; with a 100 px logo that is 50 px.
        if (isOnRightSide) {
            logoButtonLayoutParams.gravity = Gravity.END;
            menuScrollViewLayoutParams.leftMargin = 0;
            menuScrollViewLayoutParams.rightMargin = logoSize / 2;
        } else {
            logoButtonLayoutParams.gravity = Gravity.START;
            menuScrollViewLayoutParams.leftMargin = logoSize / 2;
            menuScrollViewLayoutParams.rightMargin = 0;
        }
        // The inner padding mirrors the margin on the logo's side and is zeroed on the other side.
        menuLayout.setPadding(menuScrollViewLayoutParams.leftMargin, menuLayout.getPaddingTop(), menuScrollViewLayoutParams.rightMargin,
                menuLayout.getPaddingBottom());
        logoLayout.setLayoutParams(logoButtonLayoutParams);

        // Must be reset before the checks below, since each visible item adds one through
        // countVisibleItem.
        visibleCount = 0;
        //对菜单项进行显隐
        if (userCenterLayout != null) {
            // Each item follows the same rule. It shows when its FloatBallInfo state is above 0
            // and its extra condition holds (here a non-empty user token). Its red dot shows when
            // the state is exactly 2, decided from the state alone.
            userCenterLayout.setVisibility(FloatBallInfo.getInstance().getUserCenterState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance()
                    .getUserToken()) ? countVisibleItem() : View.GONE);
            userRedDot.setVisibility(FloatBallInfo.getInstance().getUserCenterState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (websiteLayout != null) {
            // Link items also need their URL to pass StringUtil.isHttpUrl.
            websiteLayout.setVisibility(FloatBallInfo.getInstance().getGameWebsiteState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance()
                    .getGameWebsiteUrl()) ? countVisibleItem() : View.GONE);
            websiteRedDot.setVisibility(FloatBallInfo.getInstance().getGameWebsiteState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (ugCoinLayout != null) {
            ugCoinLayout.setVisibility(FloatBallInfo.getInstance().getUGCoinState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken
                    ()) ? countVisibleItem() : View.GONE);
            ugCoinRedDot.setVisibility(FloatBallInfo.getInstance().getUGCoinState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (facebookLayout != null) {
            facebookLayout.setVisibility(FloatBallInfo.getInstance().getFacebookPageState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance()
                    .getFacebookPageUrl()) ? countVisibleItem() : View.GONE);
            facebookRedDot.setVisibility(FloatBallInfo.getInstance().getFacebookPageState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (naverGameLayout != null) {
            naverGameLayout.setVisibility(FloatBallInfo.getInstance()
                    .getNaverGameState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance().getNaverGameUrl()) ? countVisibleItem() : View.GONE);
            naverGameRedDot.setVisibility(FloatBallInfo.getInstance().getNaverGameState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (bindAccountLayout != null) {
            // Besides a state above 0 and a token, this item is also hidden when the user type is
            // 12.
            bindAccountLayout.setVisibility(FloatBallInfo.getInstance()
                    .getUserBindAccountState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken()) && SdkUserInfo.getInstance()
                    .getUserType() != 12 ? countVisibleItem() : View.GONE);
            BlackLog.showLogD(logTag, "bindAccountLl = " + bindAccountLayout.getVisibility());
            bindAccountRedDot.setVisibility(FloatBallInfo.getInstance().getUserBindAccountState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (praiseLayout != null) {
            // Only the one channel named in this switch can show the praise item. Every other
            // channel hides it and leaves its red dot as it was.
            switch (LaunchState.defaultChannel) {
                case "google":
                    praiseLayout.setVisibility(FloatBallInfo.getInstance().getFiveStarPraiseState() > 0 ? countVisibleItem() : View.GONE);
                    praiseRedDot.setVisibility(FloatBallInfo.getInstance().getFiveStarPraiseState() == 2 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    praiseLayout.setVisibility(View.GONE);
                    break;
            }
        }

        if (gamGiftLayout != null) {
            // Also needs GamInfo to be non-empty.
            gamGiftLayout.setVisibility(FloatBallInfo.getInstance().getGamGiftState() > 0 && !GamInfo.getInstance().isEmpty() ? countVisibleItem() :
                    View.GONE);
            gamGiftRedDot.setVisibility(FloatBallInfo.getInstance().getGamGiftState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (feedbackLayout != null) {
            // Also needs a non-empty URL from CustomerServiceControl.getGetUrl for this activity.
            feedbackLayout.setVisibility(FloatBallInfo.getInstance().getCustomerServiceState() > 0 && !TextUtils.isEmpty(CustomerServiceControl.getGetUrl(activity)) ? countVisibleItem() :
                    View.GONE);
            feedbackRedDot.setVisibility(FloatBallInfo.getInstance().getCustomerServiceState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (hideLayout != null) {
            hideLayout.setVisibility(FloatBallInfo.getInstance().getHideFloatBallState() > 0 ? countVisibleItem() : View.GONE);
            hideRedDot.setVisibility(FloatBallInfo.getInstance().getHideFloatBallState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (bulletinLayout != null) {
            bulletinLayout.setVisibility(FloatBallInfo.getInstance()
                    .getBulletinState() > 0 ? countVisibleItem() : View.GONE);
            bulletinRedDot.setVisibility(FloatBallInfo.getInstance().getBulletinState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (eventLayout != null) {
            eventLayout.setVisibility(FloatBallInfo.getInstance()
                    .getEventState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance().getEventPageUrl()) ? countVisibleItem() : View.GONE);
            eventRedDot.setVisibility(FloatBallInfo.getInstance().getEventState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (earningsLayout != null) {
            earningsLayout.setVisibility(FloatBallInfo.getInstance()
                    .getRedBagState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance().getRedBagPageUrl()) ? countVisibleItem() : View.GONE);
            earningsRedDot.setVisibility(FloatBallInfo.getInstance().getRedBagState() == 2 ? View.VISIBLE : View.GONE);
        }

        // Up to five items fit one row: the menu narrows by 40 dp per missing item, the logo sits
        // at the top and the window is 50 dp high. More than five uses the full 228 dp width, an
        // 86 dp window and the second row.
        if (visibleCount <= 5) {
            int diffMenuWidth = (5 - visibleCount) * itemSizeDp;
            menuScrollViewLayoutParams.width = DensityUtils.dip2px(activity, menuWidthDp - diffMenuWidth);
            logoButtonLayoutParams.topMargin = 0;
            logoLayout.setLayoutParams(logoButtonLayoutParams);
            DisplayMetrics metric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metric);
            // 50 dp in pixels, e.g. 150 px at density 3. The window is resized right away so that
            // the menu height matches it.
            collapsedHeight = (int) (defaultOffset * metric.density);
            layoutParams.height = collapsedHeight;
            windowManager.updateViewLayout(floatView, layoutParams);
            menuScrollViewLayoutParams.height = collapsedHeight;
            secondRowLayout.setVisibility(View.GONE);
        } else {
            menuScrollViewLayoutParams.width = DensityUtils.dip2px(activity, menuWidthDp);
            DisplayMetrics metric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metric);
            // 18 dp equals (86 - 50) / 2, which centres a 50 dp logo vertically in the 86 dp
            // window.
            logoButtonLayoutParams.topMargin = (int) (18 * metric.density);
            logoLayout.setLayoutParams(logoButtonLayoutParams);
            collapsedHeight = (int) (expandedHeightDp * metric.density);
            layoutParams.height = collapsedHeight;
            windowManager.updateViewLayout(floatView, layoutParams);
            menuScrollViewLayoutParams.height = collapsedHeight;
            secondRowLayout.setVisibility(View.VISIBLE);
        }

        // Rows are rebuilt after visibility is settled, since layoutMenu only places items that
        // are now visible.
        layoutMenu();
        // The width, height and margins edited above take effect only once the params are set back
        // here.
        menuScrollView.setLayoutParams(menuScrollViewLayoutParams);
    }

    /**
     * 重新加载布局。若展示则隐藏，若隐藏则展示；
     */
    public void reloadLayout() {
        // Public entry to refreshLayout; before attachTo it leaves the window untouched.
        refreshLayout();
    }

    /**
     * 默认靠左显示，纵向位于屏幕高度的 40% 处
     */
    public boolean showDefault() {
        // Anchor 0 is the left edge; 0.4 of a 1920 px screen puts the top of the window at 768 px.
        return showAt(0, 0.4);
    }

    /**
     * 菜单未展开时刷新悬浮球上的红点
     */
    public void refreshRedDot() {
        // Only queues the update; handler then sets the dot from FloatBallInfo.hasRedDot on the
        // main looper.
        if (isFloatShown() && logoRedDot != null && !isMenuOpen) {
            handler.sendEmptyMessage(MSG_UPDATE_RED_DOT);
        }
    }

    /**
     * Hides without removing the window, so showAt can bring it back. The idle thread keeps
     * running but stops counting, since isFloatShown now fails.
     */
    public void hideFloatView() {
        if (isAttached()) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * 创建悬浮球并添加到窗口
     */
    public boolean attachTo(final Activity ac) {
        // A ball that is still attached is kept as is, so a later call with another activity keeps
        // the first activity.
        if (floatView != null && windowManager != null && floatView.getParent() != null) {
            return true;
        }
        this.activity = ac;
        // Sizes come from the default display in pixels. logoSize and the first collapsed height
        // are both 50 dp, e.g. 150 px at density 3.
        windowManager = (WindowManager) ac.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;
        screenWidth = metric.widthPixels;
        logoSize = collapsedHeight = (int) (defaultOffset * metric.density);
        LayoutInflater inflater = LayoutInflater.from(ac);
        // Inflated without a parent; its parent becomes the window added at the end of this
        // method.
        floatView = (ViewGroup) inflater.inflate(R.layout.tjsdk_view_floatball, null);
        menuScrollView = (HorizontalScrollView) floatView.findViewById(R.id.view_floatball_menu_hsv);
        FrameLayout.LayoutParams menuScrollViewLayoutParams = (FrameLayout.LayoutParams) menuScrollView.getLayoutParams();
        // Until the first refreshMenuItems, the menu is laid out for the left side, with half a
        // logo of margin.
        menuScrollViewLayoutParams.leftMargin = logoSize / 2;
        menuScrollView.setLayoutParams(menuScrollViewLayoutParams);
        menuScrollView.setVisibility(View.GONE);
        menuScrollView.setAlpha(0.9f);

        menuLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_ll);
        menuLayout.setPadding(menuScrollViewLayoutParams.leftMargin, menuLayout.getPaddingTop(), menuLayout.getPaddingRight(), menuLayout.getPaddingBottom());
        secondRowLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_ll_two);
        firstRowLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_ll_first);
        logoLayout = (RelativeLayout) floatView.findViewById(R.id.view_floatball_logo_rl);
        logoButton = (ImageButton) floatView.findViewById(R.id.view_floatball_logo_ib);
        logoRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_logo_red_dot_iv);

        userCenterLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_user_ll);
        websiteLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_website_ll);
        ugCoinLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_ugcoin_ll);
        facebookLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_fb_ll);
        praiseLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_praise_ll);
        gamGiftLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_gam_ll);
        feedbackLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_feedback_ll);
        hideLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_hide_ll);
        bulletinLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_bulletin_ll);
        eventLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_event_ll);
        earningsLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_earnings_ll);
        naverGameLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_navergame_ll);
        bindAccountLayout = (LinearLayout) floatView.findViewById(R.id.view_floatball_menu_bind_account_ll);

        userRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_user_red_dot_iv);
        websiteRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_website_red_dot_iv);
        ugCoinRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_ugcoin_red_dot_iv);
        facebookRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_fb_red_dot_iv);
        praiseRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_praise_red_dot_iv);
        gamGiftRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_gam_red_dot_iv);
        feedbackRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_feedback_red_dot_iv);
        hideRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_hide_red_dot_iv);
        bulletinRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_bulletin_red_dot_iv);
        eventRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_event_red_dot_iv);
        earningsRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_earnings_red_dot_iv);
        naverGameRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_navergame_red_dot_iv);
        bindAccountRedDot = (ImageView) floatView.findViewById(R.id.view_floatball_menu_bind_account_dot_iv);

        // Every item gets the click handler and the press feedback from onTouch, both on this
        // object.
        userCenterLayout.setOnClickListener(this);
        userCenterLayout.setOnTouchListener(this);
        websiteLayout.setOnClickListener(this);
        websiteLayout.setOnTouchListener(this);
        ugCoinLayout.setOnClickListener(this);
        ugCoinLayout.setOnTouchListener(this);
        facebookLayout.setOnClickListener(this);
        facebookLayout.setOnTouchListener(this);
        praiseLayout.setOnClickListener(this);
        praiseLayout.setOnTouchListener(this);
        gamGiftLayout.setOnClickListener(this);
        gamGiftLayout.setOnTouchListener(this);
        feedbackLayout.setOnClickListener(this);
        feedbackLayout.setOnTouchListener(this);
        hideLayout.setOnClickListener(this);
        hideLayout.setOnTouchListener(this);
        bulletinLayout.setOnClickListener(this);
        bulletinLayout.setOnTouchListener(this);
        eventLayout.setOnClickListener(this);
        eventLayout.setOnTouchListener(this);
        earningsLayout.setOnClickListener(this);
        earningsLayout.setOnTouchListener(this);
        naverGameLayout.setOnClickListener(this);
        naverGameLayout.setOnTouchListener(this);
        bindAccountLayout.setOnClickListener(this);
        bindAccountLayout.setOnTouchListener(this);

        // Kept hidden after it is added; showAt makes it visible.
        floatView.setVisibility(View.GONE);
        // Bound to the main looper, so messages from the idle thread and refreshRedDot are handled
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg_what) {
                super.handleMessage(msg_what);
                BlackLog.showLogI(logTag, "Thread Name:" + Thread.currentThread()
                        .getName());
                try {
                    // Collapse shrinks the logo into a dimmed edge tab, pushes the params and
                    // closes the menu. The red-dot update shows the logo dot when
                    // FloatBallInfo.hasRedDot is true. Off the main thread, the same work is
                    // posted through the activity.
                    if (ThreadUtils.isMainThread()) {
                        BlackLog.showLogI(logTag, "Thread handler:");
                        // The collapse is skipped if the ball was destroyed or hidden after the
                        // message was sent.
                        if (msg_what.what == MSG_COLLAPSE_BALL && null != layoutParams && windowManager != null && isFloatShown()) {
                            applyLogoAlpha(0.6F);
                            windowManager.updateViewLayout(floatView, layoutParams);
                            hideMenu();
                            BlackLog.showLogI(logTag, "Thread handler Name:" + Thread.currentThread()
                                    .getName());
                        } else if (msg_what.what == MSG_UPDATE_RED_DOT) {
                            logoRedDot.setVisibility(FloatBallInfo.getInstance().hasRedDot() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        BlackLog.showLogI(logTag, "Thread runOnUi:");
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (msg_what.what == MSG_COLLAPSE_BALL && null != layoutParams && windowManager != null && isFloatShown()) {
                                        applyLogoAlpha(0.6F);
                                        windowManager.updateViewLayout(floatView, layoutParams);
                                        hideMenu();
                                    } else if (msg_what.what == MSG_UPDATE_RED_DOT) {
                                        logoRedDot.setVisibility(FloatBallInfo.getInstance().hasRedDot() ? View.VISIBLE : View.GONE);
                                    }
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    // Any exception from the update is printed and not rethrown.
                    e.printStackTrace();
                }
            }
        };
        //拖动悬浮球贴边，点击展开/收起菜单
        logoButton.setOnTouchListener(new View.OnTouchListener() {
            // Touch-down point in the button's own coordinates, used to decide when a press
            // becomes a drag.
            private float downX = 0, downY = 0;
            // Minimum change, in pixels summed over x and y, before a drag move updates the
            // window.
            final int touchSlop = 5;

            @Override public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                BlackLog.showLogE("onTouch -> action:" + action);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Pauses the idle count for as long as the finger is down.
                        idleSeconds = -2;
                        isDragging = false;
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float curX = event.getX();
                        float curY = event.getY();
                        float delX = curX - downX;
                        float delY = curY - downY;
                        // A move counts as a drag once it is more than 20 px from the down point
                        // on either axis.
                        boolean dragXDetected = Math.abs(delX) > 20.0F;
                        boolean dragYDetected = Math.abs(delY) > 20.0F;
                        if (dragXDetected || dragYDetected) {
                            isDragging = true;
                            // The window follows the raw screen point, offset by logoSize / 4 in x
                            // and logoSize / 2 in y. With a 100 px logo, a touch at (400, 900)
                            // puts the window at (375, 850).
                            int x = (int) event.getRawX() - logoSize / 2 / 2;
                            int y = (int) event.getRawY() - logoSize / 2;
                            // Skips window updates for small moves, e.g. 3 px in x plus 2 px in y
                            // is 5 and does not move the window.
                            if (Math.abs(layoutParams.x - x) + Math.abs(layoutParams.y - y) > touchSlop) {
                                layoutParams.x = x;
                                layoutParams.y = y;
                                applyLogoAlpha(1.0F);
                                windowManager.updateViewLayout(floatView, layoutParams);
                                // Dragging restores the full logo and closes the menu.
                                hideMenu();
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Finger up restarts the idle count from 1.
                        idleSeconds = 1;
                        if (isDragging) {
                            // The final y is clamped at both ends. With a 1920 px screen and a 100
                            // px logo, a release at y 1900 gives 1850, which leaves under 100 px,
                            // so y becomes 1920 - 150 = 1770. A release above 150 px sets y to 33.
                            layoutParams.y = (int) event.getRawY() - logoSize / 2;
                            if (screenHeight - layoutParams.y < logoSize) {
                                layoutParams.y = screenHeight - logoSize * 3 / 2;
                            }
                            if ((int) event.getRawY() < logoSize * 3 / 2) {
                                layoutParams.y = logoSize / 3;
                            }
                            // The red dot moves to the inner side of the logo: at the right edge
                            // it aligns with the logo's left edge, at the left edge with its right
                            // edge. Passing 0 as the anchor removes the opposite rule.
                            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(logoRedDot.getLayoutParams());
                            // A release in the right half snaps x to screenWidth - logoSize, e.g.
                            // 1080 - 100 = 980; otherwise x becomes 0.
                            if ((int) event.getRawX() > screenWidth / 2) {
                                layoutParams.x = screenWidth - logoSize;
                                rl.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                                rl.addRule(RelativeLayout.ALIGN_LEFT, logoButton.getId());
                            } else {
                                layoutParams.x = 0;
                                rl.addRule(RelativeLayout.ALIGN_LEFT, 0);
                                rl.addRule(RelativeLayout.ALIGN_RIGHT, logoButton.getId());
                            }
                            logoRedDot.setLayoutParams(rl);
                            refreshRedDot();
                            windowManager.updateViewLayout(floatView, layoutParams);
                        } else {
                            // A tap without a drag. Unless the menu is open on the right, the side
                            // comes from the tap's half of the screen, x is kept inside the
                            // screen, and the menu is toggled.
                            if (!isMenuOpen || !isOnRightSide) {
                                if ((int) event.getRawX() > screenWidth / 2) {
                                    if (layoutParams.x > (screenWidth - logoSize)) {
                                        layoutParams.x = screenWidth - logoSize;
                                    }
                                    isOnRightSide = true;
                                } else {
                                    if (layoutParams.x < 0) {
                                        layoutParams.x = 0;
                                    }
                                    isOnRightSide = false;
                                }
                                refreshLayout();
                            } else {
                                // Menu open on the right: the tap point plus 178 dp is compared
                                // with half the screen. At density 2 on a 1080 px screen, a tap at
                                // 200 gives 200 + 356 = 556 > 540, so the ball snaps right.
                                // refreshLayout then closes the menu.
                                int diffMenuWidth = DensityUtils.dip2px(activity, 178.0F);
                                if ((int) event.getRawX() + diffMenuWidth > screenWidth / 2) {
                                    layoutParams.x = (screenWidth - logoSize);
                                    isOnRightSide = true;
                                }
                                refreshLayout();
                            }
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        isDragging = false;
                        break;
                    default:
                        break;
                }

                // Returns false so the button's own touch handling still runs.
                return false;
            }

        });
        // The params are created only here, after the touch listener is set; the listener reads
        // the field when events arrive, so it sees them.
        windowManager.addView(floatView, layoutParams = createLayoutParams());
        return true;
    }

    /**
     * Precondition: attachTo has run. Anchor 0 docks the ball left at x = 0; any other value docks
     * it right at screenWidth - logoSize. heightProgress is a fraction of the screen height used
     * for y.
     */
    public boolean showAt(int anchor, double heightProgress) {
        if (isAttached()) {
            floatView.setVisibility(View.VISIBLE);
            if (anchor == 0) {
                layoutParams.x = anchor;
            } else {
                layoutParams.x = screenWidth - logoSize;
            }
            // Recomputes the items and the window height, which also pushes the params, before the
            // final y is written.
            refreshMenuItems();
            // Starts the idle thread only once; later calls find it already running.
            startIdleTimer();
            layoutParams.y = (int) (screenHeight * heightProgress);
            // Shows the full logo; the final updateViewLayout applies x, y, width and alpha
            // together.
            applyLogoAlpha(1.0F);
            refreshRedDot();
            windowManager.updateViewLayout(floatView, layoutParams);
            return true;
        } else {
            BlackLog.showLogE(logTag, "ShowFloatView Error : show_floatviwe_before_create");
            return false;
        }
    }

    /**
     * Removes the window if attached and drops the window references. Other fields, such as
     * activity, handler and the menu views, keep their values. attachTo can later add a fresh
     * view, because floatView is then null.
     */
    public void destroy() {
        if (isAttached()) {
            windowManager.removeView(floatView);
        }
        // The idle thread sees this flag after its next sleep, within about a second, and exits.
        isDestroyed = true;
        // Clearing the field lets a later startIdleTimer start a new thread, and the identity
        // check ends the old one.
        idleThread = null;
        floatView = null;
        windowManager = null;
        layoutParams = null;
    }

    /**
     * Re-reads the screen size after rotation or resize. y is kept; x is kept on the left side and
     * set to the new screen width on the right side.
     */
    public void onConfigurationChanged(Configuration config) {
        BlackLog.showLogD(logTag, "onConfigurationChanged called~");
        // Does nothing before attachTo or after destroy.
        if (windowManager != null && floatView != null && layoutParams != null) {
            DisplayMetrics metric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
            int x = layoutParams.x;
            int y = layoutParams.y;
            if (isOnRightSide) {
                layoutParams.x = screenWidth;
            } else {
                layoutParams.x = x;
            }
            layoutParams.y = y;
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    /**
     * 点击菜单项拉起SDK相关页面；
     */
    @Override public void onClick(View v) {
        // Most items follow one pattern: clear that item's red-dot flag in FloatBallInfo, close
        // the menu, then open the item's page or dialog with the current activity.
        if (v == userCenterLayout) {
            FloatBallInfo.getInstance().removeUserCenterRedDot();
            hideMenu();
            AccountDialog.create(activity).showAccountCenter().show();
        }
        else if (v == websiteLayout) {
            FloatBallInfo.getInstance().removeGameWebsiteRedDot();
            hideMenu();
            OpenUrlControl.openLinks(websiteLayout.getContext(), FloatBallInfo.getInstance().getGameWebsiteUrl());
        }
        else if (v == ugCoinLayout) {
            // This item only clears its red dot and closes the menu.
            FloatBallInfo.getInstance().removeUGCoinRedDot();
            hideMenu();
        }
        else if (v == facebookLayout) {
            FloatBallInfo.getInstance().removeFacebookPageRedDot();
            hideMenu();
            OpenUrlControl.openFacebookPage(activity, FloatBallInfo.getInstance().getFacebookPageUrl());
        }
        else if (v == praiseLayout) {
            FloatBallInfo.getInstance().removeFiveStarPraiseRedDot();
            hideMenu();
            OpenUrlControl.popUpGooglePlayPraiseDialog(activity);
        }
        else if (v == gamGiftLayout) {
            FloatBallInfo.getInstance().removeGamGiftRedDot();
            hideMenu();
            GamControl.popUpGamWindow(activity);
        }
        else if (v == feedbackLayout) {
            FloatBallInfo.getInstance().removeCustomerServiceRedDot();
            hideMenu();
            CustomerServiceControl.openPage(activity);
        }
        else if (v == hideLayout) {
            // The static hide flag is set before the confirmation dialog is shown.
            FloatBallControl.isHide = true;
            FloatBallInfo.getInstance().removeHideFloatBallRedDot();
            hideMenu();
            PromptDialog.create(activity).showAction("ask_hide_float_ball").show();
        }
        else if (v == bulletinLayout) {
            FloatBallInfo.getInstance().removeBulletinRedDot();

            BulletinControl.bulletinDialogPopUp(activity);

            hideMenu();
        }
        else if (v == eventLayout) {
            FloatBallInfo.getInstance().removeEventRedDot();
            WebDialog.create(activity).withEventLayout(FloatBallInfo.getInstance().getEventPageUrl(), null).show();
            hideMenu();
        }
        else if (v == naverGameLayout) {
            // This item opens its URL only when the URL is non-empty; it neither closes the menu
            // nor clears its red dot.
            if (!TextUtils.isEmpty(FloatBallInfo.getInstance().getNaverGameUrl())) {
                OpenUrlControl.openLinks(activity, FloatBallInfo.getInstance().getNaverGameUrl());
            }
        }
        else if (v == earningsLayout) {
            // No red-dot flag is cleared for this item or for the bind-account item; both only
            // open their dialog and close the menu.
            WebDialog.create(activity).withRedPacketPopup(FloatBallInfo.getInstance().getRedBagPageUrl(), null).show();
            hideMenu();
        }
        else if (v == bindAccountLayout) {
            hideMenu();
            AccountDialog.create(activity).showBindAccount().show();
        }

    }

    /**
     * 菜单项按下/松开时的触摸反馈
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        // Press feedback only; returning false lets the click listener still receive the tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchHighlighter.press(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TouchHighlighter.release(v);
                break;
        }
        return false;
    }

    /**
     * 切换 logo 的贴边半透明状态或正常状态
     */
    private void applyLogoAlpha(float alpha) {
        // Only edits views and layoutParams; callers must call updateViewLayout afterwards for the
        // window to change.
        try {
            ViewGroup.LayoutParams ll = (ViewGroup.LayoutParams) logoButton.getLayoutParams();
            // Below full alpha, the logo shrinks to half width and snaps to the nearer edge. On a
            // 1080 px screen with a 100 px logo it goes to x = 0 from the left half, or to x =
            // 1080 - 50 = 1030 from the right half.
            if (alpha < 1.0) {
                ll.width = logoSize / 2;
                if (layoutParams.x < screenWidth / 2) {
                    BlackLog.showLogI(logTag, "changeDiluteState alpha left Thread Name:" + Thread.currentThread().getName());
                    // Each side gets its own background resource for the half-width tab.
                    logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo_right);
                    layoutParams.x = 0;
                } else {
                    BlackLog.showLogI(logTag, "changeDiluteState alpha right Thread Name:" + Thread.currentThread().getName());
                    logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo_left);
                    layoutParams.x = screenWidth - ll.width;
                }
            } else {
                // Full alpha restores the full width and the normal logo background without moving
                // x.
                ll.width = logoSize;
                BlackLog.showLogI(logTag, "changeDiluteState logo Thread Name:" + Thread.currentThread().getName());
                logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo);
            }
            logoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logoButton.setLayoutParams(ll);
            // Window alpha: 0.6 when collapsed by the handler, 1.0 everywhere else.
            layoutParams.alpha = alpha;
        } catch (Exception e) {
            // Failures are printed and ignored, such as the null params or views this method meets
            // before attachTo or after destroy.
            e.printStackTrace();
        }
    }


}
