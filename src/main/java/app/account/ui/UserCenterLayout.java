/*
 * Builds the account-center screen inside a BindDialog, choosing a portrait or landscape layout
 * from the activity's orientation when initView runs. initView binds the shared views, fills in
 * the UID and account type, hides three of the six tab rows and shows the user-center tab. Each
 * tab click sets selectedTab, resizes the dialog window and calls showTab, which clears the
 * content area, releases the stored panel's handler and adds the view built by a fresh
 * AccountCenterDialog. The show and dismiss listeners round the landscape header corners and
 * release the panel handler, so selectedTab must be set before showTab reads it.
 */
package app.account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog2.BindDialog;
import com.ixbevia.tools.res.DensityUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.DimensionUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.util.RoundViewUtil;

/**
 * The tab rows and the close icon register this instance as their click listener, so clicks are
 * handled in onClick. The presenter, state and loading hooks inherited from BaseLayout are left
 * empty.
 */
public class UserCenterLayout extends BaseLayout {
    /**
     * One constant per tab row. showTab compares selectedTab with each constant in turn, and
     * exactly one branch adds a content view.
     */
    enum Tab {
        USER_CENTER, CONTACT, NOTIFY, EVENT, SHOP, VIP
    }

    private BindDialog dialog;
    private Tab selectedTab; // 当前选中的tab
    /**
     * Captured once in initView and never updated afterwards. It drives the layout choice, the
     * window size, the tab styling and the corner rounding.
     */
    private int orientation;// 横竖屏模式

    /**
     * Only found in the portrait layout. titleLayout and titleText are found only in landscape and
     * stay null in portrait, so every use of them sits behind an orientation check.
     */
    private LinearLayout topLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView uidText;
    private TextView uidTypeText;
    private ImageView closeIcon;

    private LinearLayout contentContainer;
    /**
     * Assigned only in the USER_CENTER branches of showTab, so releaseHandler reaches the most
     * recent user-center panel and not the panels of other tabs.
     */
    private AccountCenterDialog currentPanel;

    private LinearLayout userCenterLayout;
    private TextView userCenterText;
    private ImageView userCenterIcon;
    private LinearLayout contactLayout;
    private TextView contactText;
    private ImageView contactIcon;

    private LinearLayout notifyLayout;
    private TextView notifyText;
    private ImageView notifyIcon;

    private LinearLayout eventLayout;
    private TextView eventText;
    private ImageView eventIcon;
    private LinearLayout shopLayout;
    private TextView shopText;
    private ImageView shopIcon;
    private LinearLayout vipLayout;
    private TextView vipText;
    private ImageView vipIcon;

    /**
     * The dialog is the window whose content view initView replaces, so every view lookup in this
     * class goes through it.
     */
    public UserCenterLayout(BindDialog dialog, Activity ctx) {
        super(ctx);
        this.dialog = dialog;
    }

    @Override
    protected void initView() {
        // Set before showTab is called below, because showTab decides what to display from this
        // field alone.
        selectedTab = Tab.USER_CENTER;

        orientation = mGameAct.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog.setContentView(R.layout.tjsdk_layout_user_center_portrait);

            topLayout = dialog.findViewById(R.id.layout_center_ll_top);
        } else {
            dialog.setContentView(R.layout.tjsdk_layout_user_center_landscape);
            titleLayout = dialog.findViewById(R.id.layout_center_rl_title);
            titleText = dialog.findViewById(R.id.layout_center_tv_title);
        }

        // These IDs are looked up in both layouts, so the lines below run for either orientation.
        headerLayout = dialog.findViewById(R.id.layout_center_ll_header);
        uidText = dialog.findViewById(R.id.layout_center_tv_uid);
        uidTypeText = dialog.findViewById(R.id.layout_center_tv_uid_type);
        closeIcon = dialog.findViewById(R.id.layout_center_iv_close);

        contentContainer = dialog.findViewById(R.id.layout_center_ll_right_cnetent);
        userCenterLayout = dialog.findViewById(R.id.layout_center_ll_user_center);
        userCenterText = dialog.findViewById(R.id.layout_center_tv_user_center);
        userCenterIcon = dialog.findViewById(R.id.layout_center_iv_user_center);
        contactLayout = dialog.findViewById(R.id.layout_center_ll_contact);
        contactText = dialog.findViewById(R.id.layout_center_tv_contact);
        contactIcon = dialog.findViewById(R.id.layout_center_iv_contact);
        notifyLayout = dialog.findViewById(R.id.layout_center_ll_notify);
        notifyText = dialog.findViewById(R.id.layout_center_tv_notify);
        notifyIcon = dialog.findViewById(R.id.layout_center_iv_notify);
        eventLayout = dialog.findViewById(R.id.layout_center_ll_event);
        eventText = dialog.findViewById(R.id.layout_center_tv_event);
        eventIcon = dialog.findViewById(R.id.layout_center_iv_event);
        shopLayout = dialog.findViewById(R.id.layout_center_ll_shop);
        shopText = dialog.findViewById(R.id.layout_center_tv_shop);
        shopIcon = dialog.findViewById(R.id.layout_center_iv_shop);
        vipLayout = dialog.findViewById(R.id.layout_center_ll_vip);
        vipText = dialog.findViewById(R.id.layout_center_tv_vip);
        vipIcon = dialog.findViewById(R.id.layout_center_iv_vip);

        uidText.setText("UID: " + SdkUserInfo.getInstance().getUserId());
        String userType = SdkUserInfo.getInstance().getUserTypeName();
        // The comparison ignores case, so "account" or "ACCOUNT" is shown as "Email". Any other
        // type name is shown exactly as returned.
        if (userType.equalsIgnoreCase("account")) {
            userType = "Email";
        }
        // getText returns a CharSequence, and concatenating it with userType produces a plain
        // String for the label.
        uidTypeText.setText(mGameAct.getResources().getText(R.string.vsdk_user_type_head) + userType);

        // These three rows are hidden, so only the user-center, contact and event rows can be
        // clicked, even though listeners are still attached below.
        notifyLayout.setVisibility(View.GONE);
        vipLayout.setVisibility(View.GONE);
        shopLayout.setVisibility(View.GONE);

        userCenterLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        eventLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        // The window is sized before the first content view is added, matching the
        // resize-then-show order used in onClick.
        updateWindowSize();
        showTab(R.string.vsdk_center_personal_center);

        // The lambda parameter shadows the dialog field, so the handlers receive the
        // DialogInterface passed in by the listener.
        dialog.setOnShowListener(dialog -> onDialogShow(dialog));
        dialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
    }

    /**
     * Landscape only, because titleLayout is null in portrait. The header's left-top and the title
     * bar's right-top corners are rounded with an 8dp radius, using each view's width and height
     * as they stand when the dialog is shown.
     */
    private void onDialogShow(final DialogInterface dialog) {
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            Bitmap roundedBitmap = RoundViewUtil.roundOfLeftTop(mCtx, R.drawable.vsdk_center_bg_header, headerLayout.getWidth(), headerLayout.getHeight(), DensityUtils.dip2px(mCtx, 8.0F));
            Drawable drawable = new BitmapDrawable(mCtx.getResources(), roundedBitmap);
            headerLayout.setBackground(drawable);

            roundedBitmap = RoundViewUtil.roundOfRightTop(mCtx, R.drawable.vsdk_center_bg_header, titleLayout.getWidth(), titleLayout.getHeight(), DensityUtils.dip2px(mCtx, 8.0F));
            drawable = new BitmapDrawable(mCtx.getResources(), roundedBitmap);
            titleLayout.setBackground(drawable);
        }
    }

    /**
     * Releases the handler of the stored user-center panel when the dialog closes, whether it
     * closes by the close icon or by any other dismissal.
     */
    private void onDialogDismiss(final DialogInterface dialog) {
        if (currentPanel != null) {
            currentPanel.releaseHandler();
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onPresentError(int params, ErrorInfo error) {

    }

    @Override
    public void onPresentSuccess(int flag, BaseEntity.Response response) {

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

    /**
     * Every tab row follows the same steps: set selectedTab, resize, then showTab with that tab's
     * title string. Clicking the tab that is already selected still rebuilds its content. The
     * close icon only dismisses, which then triggers onDialogDismiss.
     */
    @Override
    public void onClick(View v) {
        if (v == userCenterLayout) {
            selectedTab = Tab.USER_CENTER;
            updateWindowSize();
            showTab(R.string.vsdk_center_personal_center);
        } else if (v == contactLayout) {
            selectedTab = Tab.CONTACT;
            updateWindowSize();
            showTab(R.string.vsdk_center_contact_us);
        } else if (v == notifyLayout) {
            selectedTab = Tab.NOTIFY;
            updateWindowSize();
            showTab(R.string.vsdk_center_game_information);
        } else if (v == eventLayout) {
            selectedTab = Tab.EVENT;
            updateWindowSize();
            showTab(R.string.vsdk_center_event);
        } else if (v == shopLayout) {
            selectedTab = Tab.SHOP;
            updateWindowSize();
            showTab(R.string.vsdk_center_piont_shop);
        } else if (v == vipLayout) {
            selectedTab = Tab.VIP;
            updateWindowSize();
            showTab(R.string.vsdk_center_vip_service);
        } else if (v == closeIcon) {
            dialog.dismiss();
        }
    }

    /**
     * In portrait, both width and height are the screen width minus 50dp. For example, a
     * 1080px-wide screen at density 3 gives 1080 − 150 = 930, so the window is 930×930. In
     * landscape, 2340×1080 at density 3 gives 2340 − 300 = 2040 by 1080 − 180 = 900.
     */
    private void updateWindowSize() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = DimensionUtils.getScreenWidth() - DensityUtils.dip2px(mCtx, 50.0F);
            params.height = DimensionUtils.getScreenWidth() - DensityUtils.dip2px(mCtx, 50.0F);
        } else {
            params.width = DimensionUtils.getScreenWidth() - DensityUtils.dip2px(mCtx, 100.0F);
            params.height = DimensionUtils.getScreenHeight() - DensityUtils.dip2px(mCtx, 60.0F);
        }
        window.setAttributes(params);
    }

    /**
     * removeAllViews runs first so the container holds only the new tab's view. The previous
     * user-center panel's handler is released before currentPanel can be replaced. titleResId is
     * used only in the landscape branch.
     */
    private void showTab(int titleResId) {
        contentContainer.removeAllViews();
        if (currentPanel != null) {
            currentPanel.releaseHandler();
        }

        // In portrait, the selected tab is marked only by making its icon visible and hiding the
        // others. Landscape instead restyles every row through styleTab.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 显示用户中心
            if (this.selectedTab == Tab.USER_CENTER) {
                currentPanel = new AccountCenterDialog();
                contentContainer.addView(currentPanel.createPersonCenterView(mGameAct, dialog));
                userCenterIcon.setVisibility(View.VISIBLE);

            } else {
                userCenterIcon.setVisibility(View.GONE);
            }
            // 显示联系我们
            if (this.selectedTab == Tab.CONTACT) {
                // This panel is created inline and not stored, so its handler is not reached by
                // later releaseHandler calls.
                contentContainer.addView(new AccountCenterDialog().createContactView(mGameAct, dialog));
                contactIcon.setVisibility(View.VISIBLE);
            } else {
                contactIcon.setVisibility(View.GONE);
            }
            // 显示游戏公告
            if (this.selectedTab == Tab.NOTIFY) {
                // The notify, shop and VIP tabs all call createWebView with the same arguments, so
                // nothing passed here tells their content apart.
                contentContainer.addView(new AccountCenterDialog().createWebView(mGameAct, dialog));
                notifyIcon.setVisibility(View.VISIBLE);
            } else {
                notifyIcon.setVisibility(View.GONE);
            }
            // 显示活动
            if (this.selectedTab == Tab.EVENT) {
                contentContainer.addView(new AccountCenterDialog().createEventView(mGameAct, dialog));
                eventIcon.setVisibility(View.VISIBLE);

            } else {
                eventIcon.setVisibility(View.GONE);
            }
            // 显示积分商城
            if (this.selectedTab == Tab.SHOP) {
                contentContainer.addView(new AccountCenterDialog().createWebView(mGameAct, dialog));
                shopIcon.setVisibility(View.VISIBLE);
            } else {
                shopIcon.setVisibility(View.GONE);
            }
            // 显示VIP服务
            if (this.selectedTab == Tab.VIP) {
                contentContainer.addView(new AccountCenterDialog().createWebView(mGameAct, dialog));
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        } else {
            // The title text exists only in the landscape layout, so the clicked tab's title
            // string is applied only here.
            titleText.setText(titleResId);

            // 显示用户中心
            if (this.selectedTab == Tab.USER_CENTER) {
                currentPanel = new AccountCenterDialog();
                contentContainer.addView(currentPanel.createPersonCenterView(mGameAct, dialog));
                styleTab(userCenterLayout, userCenterText, userCenterIcon,
                        R.drawable.vsdk_center_user_center_select, true);
            } else {
                styleTab(userCenterLayout, userCenterText, userCenterIcon,
                        R.drawable.vsdk_center_user_center, false);
            }
            // 显示联系我们
            if (this.selectedTab == Tab.CONTACT) {
                contentContainer.addView(new AccountCenterDialog().createContactView(mGameAct, dialog));
                styleTab(contactLayout, contactText, contactIcon,
                        R.drawable.vsdk_center_contact_select, true);
            } else {
                styleTab(contactLayout, contactText, contactIcon,
                        R.drawable.vsdk_center_contact, false);
            }
            // 显示游戏公告
            if (this.selectedTab == Tab.NOTIFY) {
                contentContainer.addView(new AccountCenterDialog().createWebView(mGameAct, dialog));
                styleTab(notifyLayout, notifyText, notifyIcon,
                        R.drawable.vsdk_center_notify_select, true);
            } else {
                styleTab(notifyLayout, notifyText, notifyIcon, R.drawable.vsdk_center_notify, false);
            }
            // 显示活动
            if (this.selectedTab == Tab.EVENT) {
                contentContainer.addView(new AccountCenterDialog().createEventView(mGameAct, dialog));
                styleTab(eventLayout, eventText, eventIcon,
                        R.drawable.vsdk_center_event_select, true);
            } else {
                styleTab(eventLayout, eventText, eventIcon, R.drawable.vsdk_center_event, false);
            }
            // 显示积分商城
            if (this.selectedTab == Tab.SHOP) {
                contentContainer.addView(new AccountCenterDialog().createWebView(mGameAct, dialog));
                styleTab(shopLayout, shopText, shopIcon,
                        R.drawable.vsdk_center_integral_select, true);
            } else {
                styleTab(shopLayout, shopText, shopIcon, R.drawable.vsdk_center_integral, false);
            }
            // 显示VIP服务
            if (this.selectedTab == Tab.VIP) {
                contentContainer.addView(new AccountCenterDialog().createWebView(mGameAct, dialog));
                styleTab(vipLayout, vipText, vipIcon,
                        R.drawable.vsdk_center_vip_select, true);
            } else {
                styleTab(vipLayout, vipText, vipIcon, R.drawable.vsdk_center_vip, false);
            }
        }
    }

    /**
     * A selected row gets an orange background with white text, and an unselected row gets a
     * transparent background with orange text. The caller picks the icon drawable: the "_select"
     * variant when selected, the plain one otherwise.
     */
    private void styleTab(LinearLayout layout, TextView textView, ImageView imageView, int resid, boolean isSelected) {
        if (isSelected) {
            layout.setBackgroundColor(mCtx.getResources().getColor(R.color.vsdk_orange));
            textView.setTextColor(Color.WHITE);
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(mCtx.getResources().getColor(R.color.vsdk_orange));
        }
        imageView.setBackground(mCtx.getResources().getDrawable(resid));
    }
}
