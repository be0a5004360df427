/*
 * Builds and drives the points panel shown inside a floating-ball dialog: a header with the user's
 * point total, sign-in, double-points, detail, inspect and store buttons, and a two-row menu of
 * shortcuts to other SDK features. The view is set up in initView, which first creates a
 * main-thread Handler, then fires the info request and registers a broadcast receiver, then
 * inflates the layout for the current orientation. Network callbacks and a one-minute Runnable
 * write shared fields such as userPoint and the countdown arrays, then post a message code to the
 * Handler, which redraws the matching views. Sub-dialogs hide the parent dialog and show it again
 * when they are dismissed. onDestroy unregisters the receiver and clears the Handler.
 */
package app.account.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog2.AccountDialog;
import app.dialog2.IntegralDialog;
import app.dialog2.LayoutDialog;
import app.dialog2.PromptDialog;
import app.dialog2.WebDialog;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.BulletinControl;
import com.tj.sdk.core.control.CustomerServiceControl;
import com.tj.sdk.core.control.FloatBallControl;
import com.tj.sdk.core.control.GamControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.IntegralDetailInfo;
import com.tj.sdk.core.data.info.IntegralInspectInfo;
import com.tj.sdk.core.data.info.IntegralStoreInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.DateUtil;
import com.tj.sdk.core.util.StringUtil;
import com.tj.sdk.core.util.TipUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;

/**
 * 积分商城悬浮球布局
 */
public class IntegralFloatBallLayout extends BaseLayout {
    /**
     * Tag passed to every BlackLog call in this class.
     */
    private String logTag = "BC";

    /**
     * Main-looper handler; it receives the redraw messages and runs countDownRunnable. It is
     * created in initHandler and set to null in onDestroy.
     */
    private Handler handler;

    /**
     * Looked up in initView but not read again in this class.
     */
    private HorizontalScrollView menuScrollView;

    private LinearLayout menuLayout;
    /**
     * Second menu row; it gets the items that do not fit in menuLayoutFirst, and is hidden when
     * few items are visible.
     */
    private LinearLayout menuLayoutTwo;    //第二行布局
    /**
     * First menu row, filled up to maxFirstRowCount items by sortMenuItems.
     */
    private LinearLayout menuLayoutFirst;    //第一行布局

    private ImageView helpIconIv;
    private TextView pointCountTv;
    private TextView countDownTv;
    private LinearLayout detailLayout;
    private ImageView detailIcon;
    private LinearLayout signInLayout;
    private ImageView signInIcon;
    private TextView signInText;
    private LinearLayout doubleLayout;
    private ImageView doubleIcon;
    private TextView doubleText;
    private LinearLayout inspectLayout;
    private ImageView inspectIcon;
    private LinearLayout storeLayout;
    private ImageView storeIcon;

    private LinearLayout userCenterLayout;    //用户中心菜单布局
    private LinearLayout gamGiftLayout;    //GAM礼包菜单布局
    private LinearLayout customerServiceLayout;    //客服菜单布局
    private LinearLayout hideFloatballLayout;    //隐藏悬浮球菜单布局
    private LinearLayout gameWebsiteLayout;    //游戏官网菜单布局
    private LinearLayout ugCoinLayout;        //UG币兑换菜单布局
    private LinearLayout noticeLayout;        //公告菜单布局
    private LinearLayout gameEventLayout;    //游戏活动菜单布局
    private LinearLayout redBagLayout;        //福利中心菜单布局
    private LinearLayout naverGameLayout;    //Naver游戏菜单布局
    private LinearLayout facebookPageLayout;    //喜欢游戏菜单布局
    private LinearLayout fivestarPraiseLayout;    //给5星好评菜单布局
    private LinearLayout userBindAccountLayout;    //用户绑定帐号菜单

    //关闭按钮
    private ImageView closeIcon;

    /**
     * The three message codes tell handleMessage which views to redraw; they must stay distinct,
     * because the handler checks them with plain equality.
     */
    private int signMessageWhat = 101;
    /**
     * Full redraw: points, double state, clear countdown and sign-in label.
     */
    private int refreshMessageWhat = 102;
    /**
     * Posted by countDownRunnable once a minute; it redraws only the clear countdown.
     */
    private int countDownMessageWhat = 103;

    /**
     * Current point total. It is set by the info and sign-in responses and reduced by
     * deductPoints; an empty point string from the server gives 0.
     */
    private int userPoint;
    private ArrayList<IntegralDetailInfo> detailList;
    private ArrayList<IntegralInspectInfo> inspectList;
    private ArrayList<IntegralStoreInfo> storeList;

    /**
     * Value from the info response, written to shared preferences under "integral_hot_dot_time"
     * when it differs from the stored one.
     */
    private String hotDot;
    /**
     * Text for the help popup; while it is null or empty, tapping the help icon does nothing.
     */
    private String helpDescription;
    private boolean hasDoublePoint = false;            //是否双倍积分
    /**
     * A remaining value above zero means the user has already signed in; only a unit of 1
     * (minutes) is counted down by countDownRunnable.
     */
    private Integer[] signTimeInfo = {1, 0};        //签到倒计时。格式：[单位(0为小时,1为分钟)，剩余数值]
    /**
     * The countdown label is shown only while index 1 is above zero.
     */
    private Integer[] clearPointInfo = {1, 0};        //积分清零倒计时。格式：[单位(0为小时,1为分钟)，剩余数值]

    /**
     * Registered in initView and unregistered in onDestroy; it turns "com.integral.update"
     * broadcasts into deductPoints calls.
     */
    private UpdateReceiver updateReceiver;

    private LayoutDialog parentDialog;
    /**
     * The sub-dialog now on screen. It is set just before hideDialogUntilPopupDismissed and
     * cleared in onPopupDismissed.
     */
    private IntegralDialog popup;

    /**
     * Last hot-dot value read from shared preferences in the info response.
     */
    private String savedHotDotTime;

    /**
     * Worked out as signTimeInfo[1] > 0; cleared by countDownRunnable when the minute count
     * reaches zero.
     */
    private boolean hasSignedToday;

    //菜单红点
    private ImageView ugCoinRedDot;
    private ImageView facebookPageRedDot;
    private ImageView userCenterRedDot;
    private ImageView gameWebsiteRedDot;
    private ImageView fivestarPraiseRedDot;
    private ImageView gamGiftRedDot;
    private ImageView noticeRedDot;
    private ImageView gameEventRedDot;
    private ImageView customerServiceRedDot;
    private ImageView hideFloatballRedDot;
    private ImageView redBagRedDot;
    private ImageView naverGameRedDot;

    /**
     * Repeating one-minute tick built in initHandler; it reposts itself, so it must be removed
     * before being scheduled again.
     */
    private Runnable countDownRunnable;
    /**
     * 60000 ms is one minute, which matches the minute unit that countDownRunnable takes one from
     * on each run.
     */
    private static final int refreshIntervalMs = 60000;    //刷新间隔
    /**
     * Reset at the start of each refreshMenuState and raised by countVisibleItem, once per menu
     * item made visible.
     */
    private int visibleCount = 0;    //用于记录可见菜单项的个数
    /**
     * Set to 8 in landscape and 6 in portrait by initView; items after this many go to the second
     * row.
     */
    private int maxFirstRowCount = 6;    //第一排最多显示的数目

    /**
     * Menu keys matched against the strings in FloatBallInfo's sort list by getMenuView; a key not
     * listed here is skipped when sorting.
     */
    private static final String userCenterTag = "user_center";
    private static final String gamGiftTag = "gam_gift";
    private static final String customerServiceTag = "customer_service";
    private static final String hideFloatballTag = "hide_floatball";
    private static final String gameWebsiteTag = "game_website";
    private static final String ugCoinTag = "ug_coin";
    private static final String noticeTag = "notice";
    private static final String gameEventTag = "game_event";
    private static final String redBagTag = "red_bag";
    private static final String naverGameTag = "naver_game";
    private static final String facebookPageTag = "facebook_page";
    private static final String fivestarPraiseTag = "fivestar_praise";
    private static final String userBindAccountTag = "user_bind_account";

    /**
     * Keeps the dialog that hosts this layout; every view is looked up through it, and it is
     * shown, hidden and dismissed from here.
     */
    public IntegralFloatBallLayout(LayoutDialog dialog, Activity activity) {
        super(activity);
        parentDialog = dialog;
    }

    protected void initPresenter() {

    }

    protected void saveState() {

    }

    /**
     * The handler must exist before requestIntegralInfo, because its success callback posts to it
     * and schedules countDownRunnable. The redraw code checks each view for null in case a message
     * arrives before the views are looked up.
     */
    protected void initView() {
        initHandler();

        requestIntegralInfo();

        registerUpdateReceiver();

        // The orientation picks the layout resource and the first-row capacity together, so the
        // two always match.
        int orientation = mGameAct.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            parentDialog.setContentView(R.layout.tjsdk_view_new_floatball_landscape);
            maxFirstRowCount = 8;
        } else {
            parentDialog.setContentView(R.layout.tjsdk_view_new_floatball_portrait);
            maxFirstRowCount = 6;
        }

        helpIconIv = parentDialog.findViewById(R.id.view_floatball_integral_help_iv);
        pointCountTv = parentDialog.findViewById(R.id.view_floatball_integral_count_tv);
        countDownTv = parentDialog.findViewById(R.id.view_floatball_integral_count_down_tv);
        // Starts hidden; the handler shows it only when clearPointInfo has a positive remaining
        // value.
        countDownTv.setVisibility(View.GONE);
        detailLayout = parentDialog.findViewById(R.id.view_floatball_integral_detail_ll);
        detailIcon = parentDialog.findViewById(R.id.view_floatball_integral_detail_iv);
        signInLayout = parentDialog.findViewById(R.id.view_floatball_integral_signin_ll);
        signInIcon = parentDialog.findViewById(R.id.view_floatball_integral_signin_iv);
        signInText = parentDialog.findViewById(R.id.view_floatball_integral_signin_tv);
        doubleLayout = parentDialog.findViewById(R.id.view_floatball_integral_double_ll);
        doubleIcon = parentDialog.findViewById(R.id.view_floatball_integral_double_iv);
        doubleText = parentDialog.findViewById(R.id.view_floatball_integral_double_tv);
        inspectLayout = parentDialog.findViewById(R.id.view_floatball_integral_inspect_ll);
        inspectIcon = parentDialog.findViewById(R.id.view_floatball_integral_inspect_iv);
        storeLayout = parentDialog.findViewById(R.id.view_floatball_integral_store_ll);
        storeIcon = parentDialog.findViewById(R.id.view_floatball_integral_store_iv);
        closeIcon = parentDialog.findViewById(R.id.close_iv);

        // Every tappable view shares this object as click and touch listener; onClick tells them
        // apart by reference.
        helpIconIv.setOnClickListener(this);
        helpIconIv.setOnTouchListener(this);
        detailLayout.setOnClickListener(this);
        detailLayout.setOnTouchListener(this);
        signInLayout.setOnClickListener(this);
        signInLayout.setOnTouchListener(this);
        doubleLayout.setOnClickListener(this);
        doubleLayout.setOnTouchListener(this);
        inspectLayout.setOnClickListener(this);
        inspectLayout.setOnTouchListener(this);
        storeLayout.setOnClickListener(this);
        storeLayout.setOnTouchListener(this);

        closeIcon.setOnClickListener(this);
        closeIcon.setOnTouchListener(this);

        menuScrollView = parentDialog.findViewById(R.id.view_floatball_menu_hsv);
        menuLayout = parentDialog.findViewById(R.id.view_floatball_menu_ll);
        menuLayoutTwo = parentDialog.findViewById(R.id.view_floatball_menu_ll_two);
        menuLayoutFirst = parentDialog.findViewById(R.id.view_floatball_menu_ll_first);
        userCenterLayout = parentDialog.findViewById(R.id.view_floatball_menu_user_ll);
        gamGiftLayout = parentDialog.findViewById(R.id.view_floatball_menu_gam_ll);
        customerServiceLayout = parentDialog.findViewById(R.id.view_floatball_menu_feedback_ll);
        hideFloatballLayout = parentDialog.findViewById(R.id.view_floatball_menu_hide_ll);
        gameWebsiteLayout = parentDialog.findViewById(R.id.view_floatball_menu_website_ll);
        ugCoinLayout = parentDialog.findViewById(R.id.view_floatball_menu_ugcoin_ll);
        noticeLayout = parentDialog.findViewById(R.id.view_floatball_menu_bulletin_ll);
        gameEventLayout = parentDialog.findViewById(R.id.view_floatball_menu_event_ll);
        redBagLayout = parentDialog.findViewById(R.id.view_floatball_menu_earnings_ll);
        naverGameLayout = parentDialog.findViewById(R.id.view_floatball_menu_navergame_ll);
        facebookPageLayout = parentDialog.findViewById(R.id.view_floatball_menu_fb_ll);
        fivestarPraiseLayout = parentDialog.findViewById(R.id.view_floatball_menu_praise_ll);
        userBindAccountLayout = parentDialog.findViewById(R.id.view_floatball_menu_bind_account_ll);

        //菜单红点
        ugCoinRedDot = parentDialog.findViewById(R.id.view_floatball_menu_ugcoin_red_dot_iv);
        facebookPageRedDot = parentDialog.findViewById(R.id.view_floatball_menu_fb_red_dot_iv);
        userCenterRedDot = parentDialog.findViewById(R.id.view_floatball_menu_user_red_dot_iv);
        gameWebsiteRedDot = parentDialog.findViewById(R.id.view_floatball_menu_website_red_dot_iv);
        fivestarPraiseRedDot = parentDialog.findViewById(R.id.view_floatball_menu_praise_red_dot_iv);
        gamGiftRedDot = parentDialog.findViewById(R.id.view_floatball_menu_gam_red_dot_iv);
        noticeRedDot = parentDialog.findViewById(R.id.view_floatball_menu_bulletin_red_dot_iv);
        gameEventRedDot = parentDialog.findViewById(R.id.view_floatball_menu_event_red_dot_iv);
        customerServiceRedDot = parentDialog.findViewById(R.id.view_floatball_menu_feedback_red_dot_iv);
        hideFloatballRedDot = parentDialog.findViewById(R.id.view_floatball_menu_hide_red_dot_iv);
        redBagRedDot = parentDialog.findViewById(R.id.view_floatball_menu_earnings_red_dot_iv);
        naverGameRedDot = parentDialog.findViewById(R.id.view_floatball_menu_navergame_red_dot_iv);

        gameWebsiteLayout.setOnClickListener(this);
        gameWebsiteLayout.setOnTouchListener(this);
        userCenterLayout.setOnClickListener(this);
        userCenterLayout.setOnTouchListener(this);
        facebookPageLayout.setOnTouchListener(this);
        fivestarPraiseLayout.setOnClickListener(this);
        fivestarPraiseLayout.setOnTouchListener(this);
        ugCoinLayout.setOnClickListener(this);
        ugCoinLayout.setOnTouchListener(this);

        facebookPageLayout.setOnClickListener(this);
        gamGiftLayout.setOnClickListener(this);
        hideFloatballLayout.setOnClickListener(this);
        noticeLayout.setOnTouchListener(this);
        gamGiftLayout.setOnTouchListener(this);
        customerServiceLayout.setOnClickListener(this);
        customerServiceLayout.setOnTouchListener(this);
        gameEventLayout.setOnClickListener(this);
        gameEventLayout.setOnTouchListener(this);
        hideFloatballLayout.setOnTouchListener(this);
        noticeLayout.setOnClickListener(this);
        redBagLayout.setOnClickListener(this);
        redBagLayout.setOnTouchListener(this);
        naverGameLayout.setOnClickListener(this);
        naverGameLayout.setOnTouchListener(this);
        userBindAccountLayout.setOnClickListener(this);
        userBindAccountLayout.setOnTouchListener(this);

        // Runs after all views are looked up, because it writes the double-points views and the
        // menu state.
        restoreState();
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the view by identity with a stored field, so a view not held in a
        // field is ignored.
        if (view == helpIconIv) {
            // The help description comes from the info response, so tapping the icon before that
            // response arrives does nothing.
            if (!TextUtils.isEmpty(helpDescription)) {
                popup = IntegralDialog.createDialog(mGameAct);
                popup.showMessage(helpDescription, parentDialog).show();
                hideDialogUntilPopupDismissed();
            }
        } else if (view == detailLayout) {
            // Disabled until the request's callback re-enables it on success, error or cancel,
            // which stops repeated taps from sending duplicate requests.
            detailLayout.setEnabled(false);
            requestIntegralDetail();
        } else if (view == signInLayout) {
            // When already signed in, the remaining wait is shown in hours if the unit is 0 and in
            // minutes otherwise, e.g. {1, 45} shows the minute text with "45".
            if (hasSignedToday) {
                if (signTimeInfo[0] == 0) {
                    TipUtil.showTip(mGameAct, signInLayout, String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_sign_hour), "" + signTimeInfo[1]), 40);
                } else {
                    TipUtil.showTip(mGameAct, signInLayout, String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_sign_minute), "" + signTimeInfo[1]), 40);
                }
            } else {
                // Disabled until doSignIn's callback turns it back on.
                signInLayout.setEnabled(false);
                doSignIn();
            }
        } else if (view == doubleLayout) {
            // Only shows a tip; which text appears depends on hasDoublePoint, which the info
            // response sets.
            if (hasDoublePoint) {
                TipUtil.showTip(mGameAct, doubleLayout, mGameAct.getResources().getString(R.string.vsdk_integral_gain_double_point_got), 40);
            } else {
                TipUtil.showTip(mGameAct, doubleLayout, mGameAct.getResources().getString(R.string.vsdk_integral_gain_double_point), 40);
            }
        } else if (view == inspectLayout) {
            inspectLayout.setEnabled(false);
            requestIntegralInspect();
        } else if (view == storeLayout) {
            storeLayout.setEnabled(false);
            requestIntegralStore();
        } else if (view == userCenterLayout) {
            // Red-dot removals change the shared FloatBallInfo state; the dots on screen are
            // redrawn only by the next refreshMenuState.
            FloatBallInfo.getInstance().removeUserCenterRedDot();
            // The parent dialog is dismissed, not hidden, so it does not come back after the
            // account dialog closes.
            parentDialog.dismiss();
            AccountDialog.create(mGameAct).withUserCenter().show();
        } else if (view == gameWebsiteLayout) {
            //游戏官网
            FloatBallInfo.getInstance().removeGameWebsiteRedDot();
            OpenUrlControl.openLinks(gameWebsiteLayout.getContext(), FloatBallInfo.getInstance().getGameWebsiteUrl());
        } else if (view == ugCoinLayout) {
            // Only clears the red dot; no other action follows.
            FloatBallInfo.getInstance().removeUGCoinRedDot();
            //UG币兑换
        } else if (view == facebookPageLayout) {
            FloatBallInfo.getInstance().removeFacebookPageRedDot();
            OpenUrlControl.openFacebookPage(mGameAct, FloatBallInfo.getInstance().getFacebookPageUrl());
        } else if (view == fivestarPraiseLayout) {
            FloatBallInfo.getInstance().removeFiveStarPraiseRedDot();
            OpenUrlControl.popUpGooglePlayPraiseDialog(mGameAct);
        } else if (view == gamGiftLayout) {
            FloatBallInfo.getInstance().removeGamGiftRedDot();
            GamControl.popUpGamWindow(mGameAct);
        } else if (view == customerServiceLayout) {
            FloatBallInfo.getInstance().removeCustomerServiceRedDot();
            CustomerServiceControl.openPage(mGameAct);

        } else if (view == hideFloatballLayout) {
            // Sets the static flag before asking the user with the prompt dialog.
            FloatBallControl.isHide = true;
            FloatBallInfo.getInstance().removeHideFloatBallRedDot();
            PromptDialog.create(mGameAct).showAction("ask_hide_float_ball").show();
        } else if (view == noticeLayout) {
            FloatBallInfo.getInstance().removeBulletinRedDot();
            BulletinControl.bulletinDialogPopUp(mGameAct);
        } else if (view == gameEventLayout) {
            FloatBallInfo.getInstance().removeEventRedDot();
            WebDialog.create(mGameAct).withEventLayout(FloatBallInfo.getInstance().getEventPageUrl(), null).show();
        } else if (view == redBagLayout) {
            WebDialog.create(mGameAct).withRedPacketPopup(FloatBallInfo.getInstance().getRedBagPageUrl(), null).show();
        } else if (view == naverGameLayout) {
            //Naver游戏
            if (!TextUtils.isEmpty(FloatBallInfo.getInstance().getNaverGameUrl())) {
                OpenUrlControl.openLinks(mGameAct, FloatBallInfo.getInstance().getNaverGameUrl());
            }
        } else if (view == closeIcon) {
            // Dismisses without running onDestroy here; how cleanup is triggered depends on the
            // dialog.
            parentDialog.dismiss();
        } else if (view == userBindAccountLayout) {
            // Same pattern as the user centre: close the panel, then open the account dialog in
            // bind mode.
            parentDialog.dismiss();
            AccountDialog.create(mGameAct).withBindAccount().show();
        }
    }

    @Override
    public void onPresentError(int what, ErrorInfo error) {

    }

    @Override
    public void onPresentSuccess(int what, BaseEntity.Response data) {

    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    /**
     * Cleanup after this point: the receiver is unregistered so no broadcast reaches a dead
     * layout. All callbacks and messages are cleared, which stops the countDownRunnable chain.
     * Setting handler to null makes deductPoints ignore later calls.
     */
    @Override
    public void onDestroy() {
        BlackLog.showLogD(logTag, "onDestroy");
        if (mGameAct != null && updateReceiver != null) {
            mGameAct.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void restoreState() {
        // Uses the same icon and text as the handler's refresh branch, so the double-points button
        // looks the same after initView and after a refresh.
        if (hasDoublePoint) {
            doubleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_not_double);
            doubleText.setText(R.string.vsdk_integral_sign_has_double);
        } else {
            doubleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_double);
            doubleText.setText(R.string.vsdk_integral_sign_double);
        }
        refreshMenuState();
    }

    /**
     * Sends the sign-in request and, on an accepted response, stores the new points and sign
     * timer, then posts signMessageWhat to redraw. The button is re-enabled on every path,
     * including a failed parse inside the try.
     */
    private void doSignIn() {
        com.tj.sdk.core.data.entity.IntegralEntity.SignRequest request = new com.tj.sdk.core.data.entity.IntegralEntity.SignRequest(mGameAct);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                com.tj.sdk.core.data.entity.IntegralEntity.SignResponse response = new com.tj.sdk.core.data.entity.IntegralEntity.SignResponse(result);
                // State 2 is accepted the same way as success, so both update the timer and points
                // and show the success toast.
                if (response.isSuccess() || response.getState() == 2) {
                    try {
                        BlackLog.showLogW(logTag, "point:" + response.getPoint());
                        BlackLog.showLogW(logTag, "signTime:" + response.getSignTime());
                        // Kept in a local first, so a parse exception leaves the field and
                        // hasSignedToday unchanged.
                        Integer[] signTimeInfo = DateUtil.getRemainingDayTime(response.getCurTime(), response.getSignTime());
                        hasSignedToday = signTimeInfo[1] > 0;
                        IntegralFloatBallLayout.this.signTimeInfo = signTimeInfo;
                        userPoint = response.getPoint();
                        //已经签到过

                        Message message = new Message();
                        message.what = signMessageWhat;
                        // Sent to the main-looper handler so the views are redrawn on the UI
                        // thread.
                        handler.sendMessage(message);
                        Toast.makeText(mGameAct, mGameAct.getResources().getString(R.string.vsdk_integral_sign_success), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                signInLayout.setEnabled(true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                signInLayout.setEnabled(true);
            }

            @Override
            public void onCancel() {
                signInLayout.setEnabled(true);
            }
        });
    }

    /**
     * Creates the handler only once, but rebuilds countDownRunnable on each call. If it is rebuilt
     * while an older one is queued, removeCallbacks with the new instance would not remove the old
     * one.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Full redraw, used after the info response and after deductPoints. It reads
                    // userPoint, hasDoublePoint, clearPointInfo and hasSignedToday, which the
                    // callbacks have just set.
                    if (msg.what == refreshMessageWhat) {
                        if (pointCountTv != null) {
                            pointCountTv.setText(mGameAct.getResources().getString(R.string.vsdk_integral_current_point) + ":" + userPoint);
                        }

                        if (doubleText != null) {
                            if (hasDoublePoint) {
                                doubleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_not_double);
                                doubleText.setText(R.string.vsdk_integral_sign_has_double);
                            } else {
                                doubleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_double);
                                doubleText.setText(R.string.vsdk_integral_sign_double);
                            }
                        }

                        // Label shown only while time remains: unit 0 shows hours and unit 1 shows
                        // minutes, e.g. {0, 5} shows the hour text with "5". At zero it is hidden.
                        if (countDownTv != null && clearPointInfo[1] > 0) {
                            countDownTv.setVisibility(View.VISIBLE);
                            if (clearPointInfo[0] == 0) {
                                countDownTv.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_clear_hour), clearPointInfo[1] + ""));
                            } else {
                                //就是剩下分钟
                                countDownTv.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_clear_minute), clearPointInfo[1] + ""));
                            }
                        } else {
                            if (countDownTv != null) {
                                countDownTv.setVisibility(View.GONE);
                            }
                        }

                        // The sign-in label is only ever set to the signed text here; it is not
                        // put back when hasSignedToday becomes false.
                        if (hasSignedToday) {
                            if (signInText != null) {
                                signInText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_has_sign));
                            }
                        }
                    }

                    // Sign-in result: redraws just the point total and the sign-in label, without
                    // touching the countdown or double state.
                    if (msg.what == signMessageWhat) {
                        //只刷新下积分和签到状态
                        if (pointCountTv != null) {
                            pointCountTv.setText(mGameAct.getResources().getString(R.string.vsdk_integral_current_point) + ":" + userPoint);
                        }
                        if (signInText != null) {
                            signInText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_has_sign));
                        }
                    } else if (msg.what == countDownMessageWhat) {
                        if (countDownTv != null && clearPointInfo[1] > 0) {
                            countDownTv.setVisibility(View.VISIBLE);
                            if (clearPointInfo[0] == 0) {
                                countDownTv.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_clear_hour), clearPointInfo[1] + ""));
                            } else {
                                //就是剩下分钟
                                countDownTv.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_clear_minute), clearPointInfo[1] + ""));
                            }
                        } else {
                            if (countDownTv != null) {
                                countDownTv.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };
        }

        // Each run takes one minute off any countdown whose unit is 1 and clamps it at 0. For
        // example, signTimeInfo {1, 2} becomes {1, 1} and then {1, 0}, which also clears
        // hasSignedToday. Hour-unit values are left unchanged. It then posts a redraw and
        // schedules itself one interval later.
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(logTag, " float mDownTimeRunnable");
                if (signTimeInfo[0] == 1) {
                    signTimeInfo[1]--;
                    if (signTimeInfo[1] <= 0) {
                        signTimeInfo[1] = 0;
                        hasSignedToday = false;
                    }
                }
                if (clearPointInfo[0] == 1) {
                    clearPointInfo[1]--;
                    if (clearPointInfo[1] <= 0) {
                        clearPointInfo[1] = 0;
                    }
                }
                Message message = new Message();
                message.what = countDownMessageWhat;
                handler.sendMessage(message);
                // Reposting here keeps the tick going until onDestroy clears the handler's queue.
                handler.postDelayed(this, refreshIntervalMs);
            }
        };
    }

    /**
     * Loads the whole points state in one response: clear countdown, hot dot, double-points day,
     * sign timer, point total and help text. It then posts a full redraw and restarts the minute
     * tick. Any parse failure inside the try skips the rest of the update, and errors and cancels
     * change nothing.
     */
    private void requestIntegralInfo() {
        com.tj.sdk.core.data.entity.IntegralEntity.IntegralInfoRequest request = new com.tj.sdk.core.data.entity.IntegralEntity.IntegralInfoRequest(mGameAct);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                com.tj.sdk.core.data.entity.IntegralEntity.IntegralInfoResponse response = new com.tj.sdk.core.data.entity.IntegralEntity.IntegralInfoResponse(result);
                if (response.isSuccess()) {
                    try {
                        String curTime = response.getCurTime();
                        //清零
                        clearPointInfo = DateUtil.getRemainingMinutes(curTime, response.getClearPointTime());
                        hotDot = response.getHotDot();
                        savedHotDotTime = SharedPreferencesControl.getString(mGameAct, "integral_hot_dot_time", "");
                        // Writes only when the value changed, so the same hot dot is not saved
                        // again on each open.
                        if (!hotDot.equals(savedHotDotTime)) {
                            SharedPreferencesControl.putString(mGameAct, "integral_hot_dot_time", hotDot);
                        }

                        FloatBallInfo.getInstance().removeIntegralStateRedDot();
                        String payTime = response.getPayTime();
                        // Empty or "0" means no purchase. Otherwise both second-based timestamps
                        // are scaled by 1000 to milliseconds and compared by day, so a purchase on
                        // an earlier day gives false.
                        if (TextUtils.isEmpty(payTime) || payTime.equals("0")) {
                            //没有双倍积分购买
                            hasDoublePoint = false;
                        } else {
                            //如果已经买过双倍积分,那么必需是同一天
                            hasDoublePoint = DateUtil.isSameDay(Long.parseLong(curTime) * 1000L, Long.parseLong(payTime) * 1000L);
                        }
                        //签到时间
                        Integer[] signTimeInfo = DateUtil.getRemainingDayTime(curTime, response.getSignTime());
                        hasSignedToday = signTimeInfo[1] > 0;
                        IntegralFloatBallLayout.this.signTimeInfo = signTimeInfo;
                        //积分
                        if (TextUtils.isEmpty(response.getUserPoint())) {
                            userPoint = 0;
                        } else {
                            // A non-numeric value throws NumberFormatException here, which skips
                            // the redraw and the tick scheduling that follow.
                            userPoint = Integer.parseInt(response.getUserPoint());
                        }
                        helpDescription = response.getHelpDes();
                        Message message = new Message();
                        message.what = refreshMessageWhat;
                        handler.sendMessage(message);

                        // Removing first means repeated info responses never leave two tick chains
                        // running, which would count down twice per minute.
                        handler.removeCallbacks(countDownRunnable);
                        handler.postDelayed(countDownRunnable, refreshIntervalMs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Fetches the points history and opens it in an IntegralDialog while the panel is hidden; the
     * button is re-enabled on every callback path.
     */
    private void requestIntegralDetail() {
        com.tj.sdk.core.data.entity.IntegralEntity.IntegralDetailRequest request = new com.tj.sdk.core.data.entity.IntegralEntity.IntegralDetailRequest(mGameAct);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                com.tj.sdk.core.data.entity.IntegralEntity.IntegralDetailResponse response = new com.tj.sdk.core.data.entity.IntegralEntity.IntegralDetailResponse(result);
                if (response.isSuccess()) {
                    detailList = response.getList();

                    //积分明细
                    popup = IntegralDialog.createDialog(mGameAct);
                    popup.showDetailList(detailList, parentDialog).show();
                    hideDialogUntilPopupDismissed();
                }
                detailLayout.setEnabled(true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                detailLayout.setEnabled(true);
            }

            @Override
            public void onCancel() {
                detailLayout.setEnabled(true);
            }
        });
    }

    /**
     * Same flow as requestIntegralDetail, but for the inspect list and showInspectList.
     */
    private void requestIntegralInspect() {
        com.tj.sdk.core.data.entity.IntegralEntity.IntegralInspectRequest request = new com.tj.sdk.core.data.entity.IntegralEntity.IntegralInspectRequest(mGameAct);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                com.tj.sdk.core.data.entity.IntegralEntity.IntegralInspectResponse response = new com.tj.sdk.core.data.entity.IntegralEntity.IntegralInspectResponse(result);
                if (response.isSuccess()) {
                    inspectList = response.getList();

                    //积分查看
                    popup = IntegralDialog.createDialog(mGameAct);
                    popup.showInspectList(inspectList, parentDialog).show();
                    hideDialogUntilPopupDismissed();
                }
                inspectLayout.setEnabled(true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                inspectLayout.setEnabled(true);
            }

            @Override
            public void onCancel() {
                inspectLayout.setEnabled(true);
            }
        });
    }

    /**
     * Needs both a role id and a role name from GameRoleInfo; if either is empty, only a hint tip
     * is shown and no request is sent.
     */
    private void requestIntegralStore() {
        if (!TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleId()) && !TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleName())) {
            //开启积分商城
            com.tj.sdk.core.data.entity.IntegralEntity.IntegralStoreRequest request = new com.tj.sdk.core.data.entity.IntegralEntity.IntegralStoreRequest(mGameAct);
            RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    com.tj.sdk.core.data.entity.IntegralEntity.IntegralStoreResponse response = new com.tj.sdk.core.data.entity.IntegralEntity.IntegralStoreResponse(result);
                    if (response.isSuccess()) {
                        storeList = response.getList();

                        // An empty or null store list opens no popup, so the panel stays visible
                        // with the button re-enabled.
                        if (storeList != null && storeList.size() > 0) {
                            //积分商城
                            popup = IntegralDialog.createDialog(mGameAct);
                            popup.showStoreList(storeList, parentDialog).show();
                            hideDialogUntilPopupDismissed();
                        }
                    }
                    storeLayout.setEnabled(true);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    storeLayout.setEnabled(true);
                }

                @Override
                public void onCancel() {
                    storeLayout.setEnabled(true);
                }
            });
        } else {
            TipUtil.showTip(mGameAct, storeLayout, mGameAct.getResources().getString(R.string.vsdk_integral_open_store_hint), 40);
        }
    }

    /**
     * Registers at most once and only with an activity, so calling initView again does not
     * register a second receiver.
     */
    private void registerUpdateReceiver() {
        if (updateReceiver == null) {
            if (mGameAct != null) {
                updateReceiver = new UpdateReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.integral.update");
                mGameAct.registerReceiver(updateReceiver, filter);
            }
        }
    }

    /**
     * Takes the amount from the local total and redraws, without asking the server. For example,
     * 500 points with 120 deducted shows 380. A negative amount adds points. Calls after onDestroy
     * do nothing because the handler is null.
     */
    protected void deductPoints(int pointsToDeduct) {
        if (handler != null) {
            userPoint = userPoint - pointsToDeduct;
            Message message = new Message();
            message.what = refreshMessageWhat;
            handler.sendMessage(message);
        }
    }

    /**
     * Static nested class that holds the layout by a plain field. The layout unregisters it in
     * onDestroy.
     */
    private static class UpdateReceiver extends BroadcastReceiver {

        private IntegralFloatBallLayout layout;

        public UpdateReceiver(IntegralFloatBallLayout layout) {
            super();
            this.layout = layout;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the "update_point" extra deducts 0, which only triggers a redraw.
            if (intent.getAction().equals("com.integral.update")) {
                if (layout != null) {
                    int pointToDeduct = intent.getIntExtra("update_point", 0);
                    layout.deductPoints(pointToDeduct);
                }
            }
        }
    }

    // 计数后返回 View.VISIBLE
    private int countVisibleItem() {
        // Raises visibleCount and returns 0, which equals View.VISIBLE, so the ternaries in
        // refreshMenuState count and show an item in one expression.
        visibleCount++;
        return 0;
    }

    /**
     * Reorders the visible menu items in the order of FloatBallInfo's sort list. The first
     * maxFirstRowCount go to row one and the rest to row two, so 10 visible items in landscape
     * give 8 and 2. With an empty or null list, the rows keep their inflated order. Keys that are
     * unknown or point to hidden items are skipped. A key listed twice would make addView throw,
     * because the view already has a parent.
     */
    private void sortMenuItems() {
        ArrayList<String> sortList = FloatBallInfo.getInstance().getSortList();
        if (sortList != null && sortList.size() > 0) {
            // Both rows are emptied first so every view is detached before it is added again;
            // addView rejects a view that still has a parent.
            menuLayoutTwo.removeAllViews();
            menuLayoutFirst.removeAllViews();
            for (int i = 0; i < sortList.size(); i++) {
                View menuView = getMenuView(sortList.get(i));
                if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                    if (menuLayoutFirst.getChildCount() >= maxFirstRowCount) {
                        menuLayoutTwo.addView(menuView);
                    } else {
                        menuLayoutFirst.addView(menuView);
                    }
                }
            }
        }
    }

    /**
     * Hides the panel rather than dismissing it, and brings it back when the popup closes. It must
     * be called after popup is assigned; with no popup it does nothing.
     */
    private void hideDialogUntilPopupDismissed() {
        if (popup != null && parentDialog != null) {
            parentDialog.hide();
            popup.setOnDismissListener((DialogInterface it) -> {
                onPopupDismissed(it);//it是子弹窗实例
            });
        }
    }

    /**
     * 刷新菜单显示状态
     */
    public void refreshMenuState() {
        // Each item below is shown when its FloatBallInfo state is above 0 and its extra condition
        // holds, and its red dot shows when the state is exactly 2. The count gathered here
        // decides whether the second row is visible.
        visibleCount = 0;
        if (userCenterLayout != null) {
            // User centre, UG coin and bind-account items also need a non-empty user token.
            userCenterLayout.setVisibility(FloatBallInfo.getInstance().getUserCenterState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken()) ? countVisibleItem() : View.GONE);
            userCenterRedDot.setVisibility(FloatBallInfo.getInstance().getUserCenterState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (gameWebsiteLayout != null) {
            // Link items also need StringUtil.isHttpUrl to accept their URL, so an empty or
            // non-http link hides the item even when its state is on.
            gameWebsiteLayout.setVisibility(FloatBallInfo.getInstance().getGameWebsiteState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance().getGameWebsiteUrl()) ? countVisibleItem() : View.GONE);
            gameWebsiteRedDot.setVisibility(FloatBallInfo.getInstance().getGameWebsiteState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (ugCoinLayout != null) {
            ugCoinLayout.setVisibility(FloatBallInfo.getInstance().getUGCoinState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken()) ? countVisibleItem() : View.GONE);
            ugCoinRedDot.setVisibility(FloatBallInfo.getInstance().getUGCoinState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (facebookPageLayout != null) {
            facebookPageLayout.setVisibility(FloatBallInfo.getInstance().getFacebookPageState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance().getFacebookPageUrl()) ? countVisibleItem() : View.GONE);
            facebookPageRedDot.setVisibility(FloatBallInfo.getInstance().getFacebookPageState() == 2 ? View.VISIBLE : View.GONE);
        }


        if (fivestarPraiseLayout != null) {
            // The five-star item appears only on the "google" channel; every other channel, listed
            // or not, hides it.
            switch (LaunchState.defaultChannel) {
                case "google":
                    fivestarPraiseLayout.setVisibility(FloatBallInfo.getInstance().getFiveStarPraiseState() > 0 ? countVisibleItem() : View.GONE);
                    fivestarPraiseRedDot.setVisibility(FloatBallInfo.getInstance().getFiveStarPraiseState() == 2 ? View.VISIBLE : View.GONE);
                    break;
                case "amazon":
                case "web":
                case "onestore":
                default:
                    fivestarPraiseLayout.setVisibility(View.GONE);
                    break;
            }
        }

        if (gamGiftLayout != null) {
            // The GAM item also needs GamInfo to be non-empty.
            gamGiftLayout.setVisibility(FloatBallInfo.getInstance().getGamGiftState() > 0 && !GamInfo.getInstance().isEmpty() ? countVisibleItem() : View.GONE);
            gamGiftRedDot.setVisibility(FloatBallInfo.getInstance().getGamGiftState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (customerServiceLayout != null) {
            // The customer service item also needs a non-empty URL from CustomerServiceControl.
            customerServiceLayout.setVisibility(FloatBallInfo.getInstance().getCustomerServiceState() > 0 && !TextUtils.isEmpty(CustomerServiceControl.getGetUrl(mGameAct)) ? countVisibleItem() : View.GONE);
            customerServiceRedDot.setVisibility(FloatBallInfo.getInstance().getCustomerServiceState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (hideFloatballLayout != null) {
            hideFloatballLayout.setVisibility(FloatBallInfo.getInstance().getHideFloatBallState() > 0 ? countVisibleItem() : View.GONE);
            hideFloatballRedDot.setVisibility(FloatBallInfo.getInstance().getHideFloatBallState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (noticeLayout != null) {
            noticeLayout.setVisibility(FloatBallInfo.getInstance().getBulletinState() > 0 ? countVisibleItem() : View.GONE);
            noticeRedDot.setVisibility(FloatBallInfo.getInstance().getBulletinState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (gameEventLayout != null) {
            gameEventLayout.setVisibility(FloatBallInfo.getInstance().getEventState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance().getEventPageUrl()) ? countVisibleItem() : View.GONE);
            gameEventRedDot.setVisibility(FloatBallInfo.getInstance().getEventState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (naverGameLayout != null) {
            naverGameLayout.setVisibility(FloatBallInfo.getInstance().getNaverGameState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance().getNaverGameUrl()) ? countVisibleItem() : View.GONE);
            naverGameRedDot.setVisibility(FloatBallInfo.getInstance().getNaverGameState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (redBagLayout != null) {
            redBagLayout.setVisibility(FloatBallInfo.getInstance().getRedBagState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance().getRedBagPageUrl()) ? countVisibleItem() : View.GONE);
            redBagRedDot.setVisibility(FloatBallInfo.getInstance().getRedBagState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (userBindAccountLayout != null) {
            // Besides the token, a user type of 12 hides the bind-account item. This item has no
            // red dot.
            userBindAccountLayout.setVisibility(FloatBallInfo.getInstance().getUserBindAccountState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken()) && SdkUserInfo.getInstance().getUserType() != 12 ? countVisibleItem() : View.GONE);
        }


        // The row-two check uses a fixed 6 rather than maxFirstRowCount; for example, 7 visible
        // items show the second row.
        if (visibleCount <= 6) {
            menuLayoutTwo.setVisibility(View.GONE);
        } else {
            menuLayoutTwo.setVisibility(View.VISIBLE);
        }
        // Sorting runs last, after every item's visibility has been set, because it moves only the
        // views that are VISIBLE.
        sortMenuItems();
    }

    /**
     * Dismiss listener set by hideDialogUntilPopupDismissed: shows the hidden panel again and
     * clears popup.
     */
    private void onPopupDismissed(DialogInterface it) {
        if (parentDialog != null) {
            parentDialog.show();
        }
        popup = null;
    }

    /**
     * Maps a sort-list key to its menu view; an unknown key gives null, which sortMenuItems skips.
     */
    private View getMenuView(String key) {
        View view = null;
        switch (key) {
            case userCenterTag:
                view = userCenterLayout;
                break;
            case noticeTag:
                view = noticeLayout;
                break;
            case gamGiftTag:
                view = gamGiftLayout;
                break;
            case customerServiceTag:
                view = customerServiceLayout;
                break;
            case hideFloatballTag:
                view = hideFloatballLayout;
                break;
            case ugCoinTag:
                view = ugCoinLayout;
                break;
            case gameWebsiteTag:
                view = gameWebsiteLayout;
                break;
            case gameEventTag:
                view = gameEventLayout;
                break;
            case redBagTag:
                view = redBagLayout;
                break;
            case naverGameTag:
                view = naverGameLayout;
                break;
            case facebookPageTag:
                view = facebookPageLayout;
                break;
            case fivestarPraiseTag:
                view = fivestarPraiseLayout;
                break;
            case userBindAccountTag:
                view = userBindAccountLayout;
                break;
        }
        return view;
    }
}
