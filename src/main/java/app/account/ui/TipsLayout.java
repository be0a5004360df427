/*
 * Builds and drives one prompt dialog whose title, body text, visible buttons and click actions
 * all depend on the tip type string passed to the constructor. initView loads the layout into the
 * owning PromptDialog and finds the title, the body, a row of positive, neutral and negative
 * buttons, and a separate confirm button. It gives them shared defaults and then reshapes them for
 * the tip type. Each click handler switches on the same tip type again, so any button that
 * initView shows for a type needs a matching case in that button's handler. onClick picks the
 * handler by view identity, and most actions are handed back to the dialog.
 */
package app.account.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.ixbevia.tools.runtime.LanguageUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import app.dialog2.PromptDialog;

import java.util.Locale;

/**
 * Handles clicks and touches for its own buttons. It passes itself to setOnClickListener and
 * setOnTouchListener, so BaseLayout must supply both listener interfaces.
 */
public class TipsLayout extends BaseLayout {

    /**
     * The host dialog. It supplies the content view, the permission flags and text, and every
     * action a button triggers.
     */
    private PromptDialog dialog;
    /**
     * Drives every per-type switch below. It must be non-null, because switching on a null String
     * throws NullPointerException.
     */
    private String tipType;
    private TextView titleText;
    private TextView contentText;
    private LinearLayout buttonLayout;
    private Button positiveBtn;
    private Button neutralBtn;
    private Button negativeBtn;
    /**
     * A stand-alone button outside buttonLayout. Most tip types show either it or the button row,
     * but prompt_app_user_terms shows both.
     */
    private Button confirmBtn;

    /**
     * Only stores its arguments; no view is touched until initView runs.
     */
    public TipsLayout(PromptDialog dialog, Activity mGameAct, String tipType) {
        super(mGameAct);
        this.dialog = dialog;
        this.tipType = tipType;
    }

    /**
     * Only invalid_username_or_password does work here; every other type leaves this method empty.
     */
    @Override
    protected void initPresenter() {
        switch (tipType) {
            case "invalid_username_or_password": {
                // Close the prompt automatically after five seconds
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5 * 1000);
                            // The isShowing check means a dialog the user already closed within
                            // the five seconds is not dismissed a second time.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt during the sleep skips the dismissal; the stack trace
                            // is only printed.
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            }
        }
    }

    /**
     * Sets the content view first, because every findViewById below searches that view tree. All
     * four buttons then get the same normal and pressed text-colour selector and are wired to this
     * object. After that, the switch overrides labels, visibility and sizes for the tip type.
     */
    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_tips);
        titleText = dialog.findViewById(R.id.layout_tips_title_tv);
        this.contentText = dialog.findViewById(R.id.layout_tips_content_tv);
        this.buttonLayout = dialog.findViewById(R.id.layout_tips_btn_ll);
        this.positiveBtn = dialog.findViewById(R.id.layout_tips_positive_btn);
        // invalid_username_or_password keeps these default labels (retrieve password, try again
        // and confirm); the other cases overwrite the labels of the buttons they show.
        this.positiveBtn.setText(R.string.vsdk_tips_btn_retrieve_password);
        this.positiveBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_tips_btn_text_color, R.color.vsdk_tips_btn_text_pressed_color));
        this.positiveBtn.setOnClickListener(this);
        this.positiveBtn.setOnTouchListener(this);
        this.neutralBtn = dialog.findViewById(R.id.layout_tips_neutral_btn);
        this.neutralBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_tips_btn_text_color, R.color.vsdk_tips_btn_text_pressed_color));
        this.neutralBtn.setOnClickListener(this);
        this.neutralBtn.setOnTouchListener(this);
        // Hidden by default. Only google_play_praise shows it, and only that type has a neutral
        // click action.
        this.neutralBtn.setVisibility(View.GONE);
        this.negativeBtn = dialog.findViewById(R.id.layout_tips_negative_btn);
        this.negativeBtn.setText(R.string.vsdk_tips_btn_try_again);
        this.negativeBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_tips_btn_text_color, R.color.vsdk_tips_btn_text_pressed_color));
        this.negativeBtn.setOnClickListener(this);
        this.negativeBtn.setOnTouchListener(this);
        this.confirmBtn = dialog.findViewById(R.id.layout_tips_confirm_btn);
        this.confirmBtn.setText(R.string.vsdk_btn_confirm);
        this.confirmBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_tips_btn_text_color, R.color.vsdk_tips_btn_text_pressed_color));
        this.confirmBtn.setOnTouchListener(this);
        this.confirmBtn.setOnClickListener(this);
        switch (tipType) {
            case "google_play_praise": {
                // Finds the title by id again instead of using titleText; both refer to the same
                // view.
                dialog.findViewById(R.id.layout_tips_title_tv).setVisibility(View.GONE);
                this.contentText.setText(R.string.vsdk_tips_content_inspiring_testimonials);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.confirmBtn.setVisibility(View.GONE);
                this.positiveBtn.setText(R.string.vsdk_tips_btn_praise);
                this.neutralBtn.setText(R.string.vsdk_tips_btn_feedback);
                this.neutralBtn.setVisibility(View.VISIBLE);
                this.negativeBtn.setText(R.string.vsdk_tips_btn_pending);
                break;
            }
            case "already_binding_account": {
                this.buttonLayout.setVisibility(View.GONE);
                this.confirmBtn.setVisibility(View.VISIBLE);
                this.contentText.setText(R.string.vsdk_tips_content_already_binding_account);
                break;
            }
            case "invalid_username_or_password": {
                // With the qualification flag on, only the confirm button shows, labelled try
                // again. Its click maps to operation 6 in handleConfirmClick and just dismisses.
                // With the flag off, the row shows retrieve password and try again.
                if (IConfig.getQualificationSafetyControl()) {
                    this.buttonLayout.setVisibility(View.GONE);
                    this.confirmBtn.setVisibility(View.VISIBLE);
                    this.confirmBtn.setText(R.string.vsdk_tips_btn_try_again);
                } else {
                    this.confirmBtn.setVisibility(View.GONE);
                    this.buttonLayout.setVisibility(View.VISIBLE);
                }
                this.contentText.setText(R.string.vsdk_tips_content_invalid_username_or_password);
                break;
            }
            case "app_force_update": {
                dialog.initTextViewText(R.id.layout_tips_title_tv, R.string.vsdk_tips_title_notice);
                // Uses the note held by VersionInfo when it is non-empty, otherwise the packaged
                // update text. TextUtils.isEmpty treats null as empty.
                String forceUpdateNote = VersionInfo.ForceUpdateVersionInfo.getForceUpdateNote();
                if (TextUtils.isEmpty(forceUpdateNote)) {
                    this.contentText.setText(R.string.vsdk_tips_content_update_version);
                } else {
                    this.contentText.setText(forceUpdateNote);
                }
                // Only the confirm button is shown. Its click calls forceUpdate without
                // dismissing, so no button in this dialog closes it.
                this.buttonLayout.setVisibility(View.GONE);
                this.confirmBtn.setVisibility(View.VISIBLE);
                this.confirmBtn.setText(R.string.vsdk_tips_btn_app_update_now);
                break;
            }
            case "app_non_force_update": {
                dialog.initTextViewText(R.id.layout_tips_title_tv, R.string.vsdk_tips_title_notice);
                String forceUpdateNote = VersionInfo.ForceUpdateVersionInfo.getForceUpdateNote();
                if (TextUtils.isEmpty(forceUpdateNote)) {
                    this.contentText.setText(R.string.vsdk_tips_content_update_version);
                } else {
                    this.contentText.setText(forceUpdateNote);
                }
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                // Positive starts the update. Negative dismisses the dialog and then calls
                // continueWithoutUpdate.
                this.positiveBtn.setText(R.string.vsdk_tips_btn_app_update_now);
                this.negativeBtn.setText(R.string.vsdk_selectbinding_button_content);
                break;
            }
            case "app_force_update_pay_tip": {
                dialog.initTextViewText(R.id.layout_tips_title_tv, R.string.vsdk_tips_title_notice);
                // The text falls back in three steps: pay tip, then update note, then packaged
                // text. For example, an empty pay tip with the note "v2 fixes" shows "v2 fixes".
                String forceUpdatePayTip = VersionInfo.ForceUpdateVersionInfo.getForceUpdatePayTip();
                if (TextUtils.isEmpty(forceUpdatePayTip)) {
                    String forceUpdateNote = VersionInfo.ForceUpdateVersionInfo.getForceUpdateNote();
                    if (TextUtils.isEmpty(forceUpdateNote)) {
                        this.contentText.setText(R.string.vsdk_tips_content_update_version);
                    } else {
                        this.contentText.setText(forceUpdateNote);
                    }
                } else {
                    this.contentText.setText(forceUpdatePayTip);
                }
                this.buttonLayout.setVisibility(View.GONE);
                this.confirmBtn.setVisibility(View.VISIBLE);
                this.confirmBtn.setText(R.string.vsdk_tips_btn_app_update_now);
                break;
            }
            case "app_non_force_update_pay_tip": {
                dialog.initTextViewText(R.id.layout_tips_title_tv, R.string.vsdk_tips_title_notice);
                String forceUpdatePayTip = VersionInfo.ForceUpdateVersionInfo.getForceUpdatePayTip();
                // Unlike the forced pay-tip case, an empty pay tip goes straight to the packaged
                // text and skips the update note.
                if (TextUtils.isEmpty(forceUpdatePayTip)) {
                    this.contentText.setText(R.string.vsdk_tips_content_update_version);
                } else {
                    this.contentText.setText(forceUpdatePayTip);
                }
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.positiveBtn.setText(R.string.vsdk_tips_btn_app_update_now);
                this.negativeBtn.setText(R.string.vsdk_selectbinding_button_content);
                break;
            }
            case "clear_app_guest_info": {
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                // Labels and body are fixed Japanese strings rather than resources, so they do not
                // follow the device language.
                this.positiveBtn.setText("確定");
                this.negativeBtn.setText("戻る");
                // API 24 added the Html.fromHtml overload that takes flags; older versions use the
                // one-argument form. The <font color> tag makes the last line red.
                if (Build.VERSION.SDK_INT >= 24) {
                    this.contentText.setText(Html.fromHtml("本当にユーザーデータを削除しますか？<br><br>引継ぎ準備をせずにユーザーデータを削除した場合、これまでプレイしたデームデータが失われる恐れがあります。<br><font color='#FF0000'>※復元できない場合があります！</font>", 0x0000003F));
                } else {
                    this.contentText.setText(Html.fromHtml("本当にユーザーデータを削除しますか？<br><br>引継ぎ準備をせずにユーザーデータを削除した場合、これまでプレイしたデームデータが失われる恐れがあります。<br><font color='#FF0000'>※復元できない場合があります！</font>"));
                }
                this.contentText.setGravity(Gravity.LEFT);
                break;
            }
            case "request_permissions": {
                this.titleText.setText(R.string.vsdk_request_permission_title);
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.positiveBtn.setText(R.string.vsdk_permission_to_allow);
                // The negative button has three states. With showRationale it is labelled exit but
                // is invisible and unclickable. Without a rationale and with no restart needed, it
                // is a visible cancel. Otherwise cancel is invisible and unclickable. INVISIBLE
                // keeps the button's space in the row.
                if (this.dialog.showRationale) {
                    this.negativeBtn.setText(R.string.vsdk_exitgame_exit_game);
                    this.negativeBtn.setVisibility(View.INVISIBLE);
                    this.negativeBtn.setClickable(false);
                } else if (!this.dialog.needsRestart) {
                    this.negativeBtn.setText(R.string.vsdk_tips_btn_cancel);
                    this.negativeBtn.setVisibility(View.VISIBLE);
                    this.negativeBtn.setClickable(true);
                } else {
                    this.negativeBtn.setText(R.string.vsdk_tips_btn_cancel);
                    this.negativeBtn.setVisibility(View.INVISIBLE);
                    this.negativeBtn.setClickable(false);
                }
                // The game config returns a string resource id. A value of zero or less means
                // none, and the rationale stays empty.
                int permission_requestNecessaryPermissionsRationale = GameConfig.getGameRequestNecessaryPermissionsRationale(mGameAct);
                String permissionTipRationale = "";
                if (permission_requestNecessaryPermissionsRationale > 0) {
                    permissionTipRationale = mGameAct.getString(permission_requestNecessaryPermissionsRationale);
                }
                String tipMsg1 = dialog.permissionTip;
                BlackLog.showLogW("mDialog.tipMsg1 = " + tipMsg1);
                // The extra rationale is appended only when it differs from the dialog's own tip,
                // so the same text never shows twice. permissionTip must be non-null here, because
                // equals is called on it.
                if (!TextUtils.isEmpty(permissionTipRationale) && !dialog.permissionTip.equals(permissionTipRationale)) {
                    tipMsg1 = tipMsg1 + "\n\n" + permissionTipRationale;
                    // getTextSize returns pixels, so 2sp is converted to pixels, subtracted, and
                    // the result is converted back to sp. A 16sp text becomes 14sp.
                    this.contentText.setTextSize(DensityUtils.px2sp(mGameAct, contentText.getTextSize() - DensityUtils.sp2px(mGameAct, 2.0f)));
                }
                BlackLog.showLogW("mDialog.tipMsg1 = " + tipMsg1);
                this.contentText.setText(tipMsg1);
                // The length test uses dialog.permissionTip, not the combined tipMsg1. A Japanese
                // default locale with more than 120 characters shrinks the text by another 2sp.
                // With an appended rationale as well, a 16sp text ends at 12sp.
                if (!TextUtils.isEmpty(dialog.permissionTip) && dialog.permissionTip.length() > 120) {
                    BlackLog.showLogW("mDialog.rationale.length() = " + dialog.permissionTip.length());
                    //日本語版は内容が大きくなるので、フォントサイズを小さくする
                    String language = LanguageUtils.getLocaleDefault().getLanguage();
                    if (Locale.JAPANESE.getLanguage().equals(language)) {
                        this.contentText.setTextSize(DensityUtils.px2sp(mGameAct, contentText.getTextSize() - DensityUtils.sp2px(mGameAct, 2.0f)));
                    }
                }
                this.contentText.setGravity(Gravity.START);
                break;
            }
            case "ask_remove_userinfo": {
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.contentText.setText(R.string.vsdk_tips_content_ask_remove_userinfo);
                this.positiveBtn.setText(R.string.vsdk_tips_btn_clear_account);
                this.negativeBtn.setText(R.string.vsdk_tips_btn_cancel);
                break;
            }
            case "ask_redeem_promo": {
                // productId must be non-null, because endsWith is called on it below.
                String promoName = dialog.getProductId();
                // The product title is wrapped in brackets, so Gems becomes [Gems]; a missing
                // title becomes an empty string. For ids ending in .rew, this text is then
                // overwritten with the ask_play_points_promo wording.
                this.contentText.setText(String.format(mCtx.getString(R.string.vsdk_tips_content_ask_redeem_promo)
                        , TextUtils.isEmpty(dialog.getProductTitle()) ? "" : ("[" + dialog.getProductTitle() + "]")));
                if (promoName.endsWith(".rew")) {
                    this.contentText.setText(String.format(mCtx.getString(R.string.vsdk_tips_content_ask_play_points_promo)
                            , TextUtils.isEmpty(dialog.getProductTitle()) ? "" : ("[" + dialog.getProductTitle() + "]")));
                }
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.positiveBtn.setText(R.string.vsdk_tips_btn_redeem_now);
                this.negativeBtn.setText(R.string.vsdk_tips_btn_redeem_cancel);
                break;
            }
            case "jump_app_settings_page": {
                String appDetails = mGameAct.getString(R.string.vsdk_permission_ask_app_settings);
                // The settings hint is appended directly after permissionTip, with no separator.
                String tip = dialog.permissionTip + appDetails;
                int permission_requestNecessaryPermissionsRationale = GameConfig.getGameRequestNecessaryPermissionsRationale(mGameAct);
                String permissionTipRationale = "";
                if (permission_requestNecessaryPermissionsRationale > 0) {
                    permissionTipRationale = mGameAct.getString(permission_requestNecessaryPermissionsRationale);
                }
                if (!TextUtils.isEmpty(permissionTipRationale) && !dialog.permissionTip.equals(permissionTipRationale)) {
                    tip = tip + "\n\n" + permissionTipRationale;
                    // Shrinks the text by 2sp, the same conversion as in request_permissions.
                    this.contentText.setTextSize(DensityUtils.px2sp(mGameAct, contentText.getTextSize() - DensityUtils.sp2px(mGameAct, 2.0f)));
                }
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.contentText.setText(tip);
                this.positiveBtn.setText(R.string.vsdk_permission_to_open);
                // Unlike request_permissions, the negative button stays visible and clickable
                // here. With showRationale, its click ends the process.
                if (this.dialog.showRationale) {
                    this.negativeBtn.setText(R.string.vsdk_exitgame_exit_game);
                } else {
                    this.negativeBtn.setText(R.string.vsdk_tips_btn_cancel);
                }
                this.contentText.setGravity(Gravity.START);
                break;
            }
            case "ask_disconnect_outer": {
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.positiveBtn.setText("確定");
                this.positiveBtn.setTextSize(14f);
                this.negativeBtn.setText("戻る");
                this.negativeBtn.setTextSize(14f);
                // The dialog builds the message as HTML, and it is rendered the same way as in
                // clear_app_guest_info.
                String content = dialog.buildUnlinkMessage();
                if (Build.VERSION.SDK_INT >= 24) {
                    this.contentText.setText(Html.fromHtml(content, 0x0000003F));
                } else {
                    this.contentText.setText(Html.fromHtml(content));
                }
                // Padding is 12dp on the sides and 8dp at top and bottom, converted to pixels for
                // the current density.
                int paddingTop = DensityUtils.dip2px(mCtx, 8);
                int paddingLR = DensityUtils.dip2px(mCtx, 12);
                this.contentText.setPadding(paddingLR, paddingTop, paddingLR, paddingTop);
                this.contentText.setTextSize(14f);
                this.contentText.setGravity(Gravity.LEFT);
                break;
            }
            case "ask_import_outer": {
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.positiveBtn.setText("確定");
                this.positiveBtn.setTextSize(14f);
                this.negativeBtn.setText("戻る");
                this.negativeBtn.setTextSize(14f);
                String content = dialog.buildConnectMessage();
                if (Build.VERSION.SDK_INT >= 24) {
                    this.contentText.setText(Html.fromHtml(content, 0x0000003F));
                } else {
                    this.contentText.setText(Html.fromHtml(content));
                }
                int paddingTop = DensityUtils.dip2px(mCtx, 8);
                int paddingLR = DensityUtils.dip2px(mCtx, 12);
                this.contentText.setPadding(paddingLR, paddingTop, paddingLR, paddingTop);
                this.contentText.setTextSize(14f);
                this.contentText.setGravity(Gravity.LEFT);
                break;
            }
            case "ask_external_link_jump": {
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.contentText.setText(R.string.vsdk_ask_external_link_jump);
                this.positiveBtn.setText(R.string.vsdk_to_open);
                this.negativeBtn.setText(R.string.vsdk_tips_btn_cancel);
                break;
            }
            case "prompt_app_user_terms": {
                // The terms prompt shows the confirm button and the button row together. Confirm
                // opens the terms page and leaves the dialog open. Positive records agreement and
                // negative reports refusal, and both of those dismiss.
                dialog.initTextViewText(R.id.layout_tips_title_tv, "利用規約");
                this.contentText.setText("この規約に同意してゲームを開始する必要があります。");
                this.contentText.setMinHeight(DensityUtils.dip2px(mCtx, 20));
                int padding = DensityUtils.dip2px(mCtx, 16);
                this.contentText.setPadding(padding, 0, padding, 0);
                this.confirmBtn.setText("利用規約を読む");
                this.confirmBtn.setTextColor(Color.WHITE);
                this.confirmBtn.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
                // Assumes the confirm button's parent is a LinearLayout, since the cast fails
                // otherwise. The margins are reset in pixels converted from dp.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(mCtx, 30);
                layoutParams.bottomMargin = DensityUtils.dip2px(mCtx, 10);
                this.confirmBtn.setLayoutParams(layoutParams);
                int paddingTop = DensityUtils.dip2px(mCtx, 3);
                int paddingLR = DensityUtils.dip2px(mCtx, 5);
                this.confirmBtn.setPadding(paddingLR, paddingTop, paddingLR, paddingTop);
                this.confirmBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                this.confirmBtn.setVisibility(View.VISIBLE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.positiveBtn.setText("同意する");
                this.negativeBtn.setText("拒否する");
                break;
            }
            case "ask_authorize_float_ball_permission": {
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.contentText.setText(R.string.vsdk_authorize_floatball_rationale);
                this.positiveBtn.setText(R.string.vsdk_permission_to_open);
                this.negativeBtn.setText(R.string.vsdk_tips_btn_cancel);
                break;
            }
            case "ask_hide_float_ball": {
                this.confirmBtn.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.contentText.setText(R.string.vsdk_ask_hide_float_ball);
                this.positiveBtn.setText(R.string.vsdk_btn_confirm);
                this.negativeBtn.setText(R.string.vsdk_tips_btn_cancel);
                break;
            }
            // Unknown tip types show the confirm button with the invalid-credentials text and
            // leave buttonLayout as the layout file sets it. Confirm then only dismisses.
            default: {
                this.confirmBtn.setVisibility(View.VISIBLE);
                this.contentText.setText(R.string.vsdk_tips_content_invalid_username_or_password);
                break;
            }
        }
    }

    /**
     * Maps the tip type to an operation code, then dispatches on that code. Unlisted types keep -1
     * and, like code 6, fall to the default branch, which only dismisses. Codes 2 and 3 share
     * forceUpdate; for example, app_force_update_pay_tip gives 3, which updates without
     * dismissing.
     */
    private void handleConfirmClick() {
        int Operation = -1;
        switch (tipType) {
            case "already_binding_account":
                Operation = 4;
                break;
            case "invalid_username_or_password":
                Operation = 6;
                break;
            case "request_permissions":
                Operation = 1;
                break;
            case "jump_app_settings_page":
                Operation = 0;
                break;
            case "app_force_update":
                Operation = 2;
                break;
            case "app_force_update_pay_tip":
                Operation = 3;
                break;
            case "prompt_app_user_terms":
                Operation = 5;
                break;
        }
        switch (Operation) {
            case 0: {
                dialog.openAppSettings();
                break;
            }
            case 1: {
                dialog.requestPermissions();
                break;
            }
            case 2:
            case 3: {
                dialog.forceUpdate();
                break;
            }
            case 4: {
                try {
                    // Waits 300 ms on the calling thread before dismissing. For a click this is
                    // the UI thread. An interrupt only cuts the wait short.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismissSafely();
                break;
            }
            case 5: {
                // Opens the terms page and keeps the dialog showing, so the user can still agree
                // or refuse.
                OpenUrlControl.openUserServiceTerm(mGameAct, null);
                break;
            }
            default: {
                dialog.dismissSafely();
                break;
            }
        }
    }

    /**
     * Each case either hands off to the dialog and stays open, or performs its action and then
     * dismisses. The types that stay open are praise, non-forced update, permissions, settings,
     * guest clearing and float ball authorisation. Types without a case do nothing.
     */
    private void handlePositiveClick() {
        switch (tipType) {
            case "google_play_praise":
                dialog.openGoogleReviews();
                break;
            case "invalid_username_or_password":
                // Shows password retrieval before this prompt is dismissed.
                dialog.showRetrievePassword();
                dialog.dismissSafely();
                break;
            case "app_non_force_update":
            case "app_non_force_update_pay_tip":
                dialog.forceUpdate();
                break;
            case "request_permissions":
                dialog.requestPermissions();
                break;
            case "jump_app_settings_page":
                dialog.openAppSettings();
                break;
            case "clear_app_guest_info":
                // The flag tells the two buttons apart: false here for confirm-delete, true from
                // the negative button. This layout dismisses in neither case.
                dialog.clearGuestInfo(false);
                break;
            case "ask_remove_userinfo":
                dialog.removeUserInfo();
                dialog.dismissSafely();
                break;
            case "ask_redeem_promo":
                dialog.notifyPositive();
                dialog.dismissSafely();
                break;
            case "ask_external_link_jump":
                dialog.openLinks();
                dialog.dismissSafely();
                break;
            case "ask_hide_float_ball":
                dialog.hideFloatBall();
                dialog.dismissSafely();
                break;
            case "ask_disconnect_outer":
                dialog.disconnectOuter();
                dialog.dismissSafely();
                break;
            case "ask_import_outer":
                dialog.importTakeOver();
                dialog.dismissSafely();
                break;
            case "prompt_app_user_terms":
                dialog.notifyAgreeTerms();
                dialog.dismissSafely();
                break;
            case "ask_authorize_float_ball_permission":
                dialog.confirmSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Only google_play_praise shows the neutral button, so every other type ignores it.
     */
    private void handleNeutralClick() {
        switch (tipType) {
            case "google_play_praise":
                dialog.showFeedback();
                break;
        }
    }

    /**
     * Plain prompts just dismiss. Non-forced updates dismiss before calling continueWithoutUpdate.
     * In the two permission cases, showRationale decides between ending the whole process and a
     * soft cancel.
     */
    private void handleNegativeClick() {
        switch (tipType) {
            case "google_play_praise":
            case "invalid_username_or_password":
            case "ask_redeem_promo":
            case "ask_disconnect_outer":
            case "ask_import_outer":
            case "ask_remove_userinfo":
            case "ask_external_link_jump":
            case "ask_hide_float_ball":
            case "ask_authorize_float_ball_permission":
                dialog.dismissSafely();
                break;
            case "app_non_force_update":
            case "app_non_force_update_pay_tip":
                dialog.dismissSafely();
                dialog.continueWithoutUpdate();
                break;
            case "prompt_app_user_terms":
                dialog.reportRefused();
                dialog.dismissSafely();
                break;
            case "clear_app_guest_info":
                dialog.clearGuestInfo(true);
                break;
            case "jump_app_settings_page":
                if (dialog.showRationale) {
                    //退出应用
                    android.os.Process.killProcess(android.os.Process.myPid());
                    // System.exit runs only if killProcess returns.
                    System.exit(0);
                } else {
                    dialog.dismissSafely();
                }
                break;
            case "request_permissions":
                if (dialog.showRationale) {
                    //退出应用
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else {
                    // Without a rationale, the cancel goes to onPermissionCancel and the dialog is
                    // not dismissed here.
                    dialog.onPermissionCancel();
                }
                break;
        }
    }

    /**
     * This layout uses no loading dialog and makes no presenter requests, so these overrides are
     * empty.
     */
    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentSuccess(int method, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int method, ErrorInfo errorInfo) {

    }

    /**
     * There is nothing to save or restore, because initView rebuilds all view state from tipType.
     */
    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    /**
     * Matches the clicked view by reference against the four buttons; clicks on any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (positiveBtn == v) {
            handlePositiveClick();
        } else if (neutralBtn == v) {
            handleNeutralClick();
        } else if (negativeBtn == v) {
            handleNegativeClick();
        } else if (confirmBtn == v) {
            handleConfirmClick();
        }
    }

}
