/*
 * Builds the views of an account-center dialog: contact icons, event icons, an empty web view, and
 * a personal-center page. It routes clicks on every view it registers through one onClick
 * dispatcher. The personal-center view switches among three sub-pages inside one inflated layout:
 * a task list, a phone/email binding form, and a set/change-password form. Each show method hides
 * the other two and looks up its own widgets again. Server actions go through RequestControl and
 * write results into SdkUserInfo. Three countdowns driven by a shared Handler throttle code
 * sending. createPersonCenterView must run before any sub-page method, and releaseHandler clears
 * pending ticks.
 */
package app.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.AccountDialog;
import app.dialog2.LoginDialog;
import app.dialog2.MessageDialog2;
import app.dialog2.PromptDialog;
import app.dialog2.WebDialog;
import app.floatball.EditInputView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.config.CountryCodeUtil;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.CustomerServiceControl;
import com.tj.sdk.core.control.DialogControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.DimensionUtils;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Registers itself as the click listener on every view it creates, so onClick tells sources apart
 * by comparing against the stored fields. It also acts as the drop-state listener for the phone
 * input. Widget fields stay null until the create or show method that looks them up has run.
 */
public class AccountCenterDialog implements View.OnClickListener, EditInputView.DropStateListener {
    /**
     * Three distinct message codes, one per countdown channel (phone bind, mail bind, password
     * email), so handleMessage can tell the ticks apart.
     */
    private static final int MSG_PHONE_COUNTDOWN = 0x6f;
    private static final int MSG_MAIL_COUNTDOWN = 0xde;
    private static final int MSG_PWD_COUNTDOWN = 0x14d;
    private Activity activity;
    private Dialog dialog;
    private ImageView facebookIcon;
    private ImageView officialIcon;
    private ImageView serviceIcon;

    private ImageView fiveStarIcon;
    private ImageView redPackIcon;
    private ImageView otherEventIcon;

    private LinearLayout centerView;
    private LinearLayout taskLayout;
    private LinearLayout bindInfoLayout;
    private LinearLayout updatePwdLayout;
    private LinearLayout changePwdInputLayout;
    private LinearLayout checkEmailLayout;

    private EditInputView phoneInput;
    private EditInputView emailInput;
    private EditInputView codeInput;

    private EditInputView newPwdInput;

    private EditInputView confirmPwdInput;

    private Button confirmBtn;
    private Button cancelBtn;
    private Button sendCodeBtn;

    private TextView bindPhoneLabel;
    private TextView bindEmailLabel;

    /**
     * 0 selects the phone tab and 1 the email tab. sendCode, submitBind and
     * refreshCountdownButtons treat any value other than 1 as phone.
     */
    private int bindType;
    /**
     * False means the password page shows the email-verification step; true means it shows
     * new-password entry. submitChangePwd branches on this flag.
     */
    private boolean isChangePwdMode;
    private Button changePwdCancelBtn;
    private Button changePwdConfirmBtn;
    private LinearLayout taskPhoneLayout;
    private LinearLayout taskEmailLayout;
    private LinearLayout taskUidLayout;
    private Button bindPhoneBtn;
    private Button bindEmailBtn;
    private Button updatePwdBtn;
    private EditInputView checkEmailInput;
    private EditInputView checkEmailCodeInput;
    private Button checkEmailSendCodeBtn;
    private TextView bindPhoneText;
    private TextView bindEmailText;
    private TextView updatePwdTitle;
    private TextView updatePwdHint;
    /**
     * Email the last password code was requested for, recorded by sendCode(true). submitPwdCode
     * compares the current field against it. While it is still null, verification always fails
     * with the inconsistent-email toast, because equals(null) is false.
     */
    private String pendingEmail;


    /**
     * 120 is the idle value, meaning the send button is enabled. Any lower value means a countdown
     * is running, one step per 1000 ms tick. A full run therefore locks the button for about 120
     * seconds. The error path starts from 10 instead.
     */
    private int phoneCountdown = 120;
    private int mailCountdown = 120;
    private int pwdCountdown = 120;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the ticks and the view updates in refreshCountdownButtons run on that thread. Each tick
     * re-posts itself until its counter reaches 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace for one channel: the first message turns 120 into 119 and schedules the next
            // tick, and the button shows "119S". After 119 more ticks the counter is 0. The next
            // message resets it to 120 without re-posting, which re-enables the button.
            if (msg.what == MSG_PHONE_COUNTDOWN) {
                if (phoneCountdown > 0) {
                    phoneCountdown--;
                    handler.sendEmptyMessageDelayed(MSG_PHONE_COUNTDOWN, 1000);
                } else {
                    phoneCountdown = 120;
                }
                // Refreshes on every tick, including the reset tick, so the final message is the
                // one that restores the button text and enabled state.
                refreshCountdownButtons();
            } else if (msg.what == MSG_MAIL_COUNTDOWN) {
                if (mailCountdown > 0) {
                    mailCountdown--;
                    handler.sendEmptyMessageDelayed(MSG_MAIL_COUNTDOWN, 1000);
                } else {
                    mailCountdown = 120;
                }
                refreshCountdownButtons();
            } else if (msg.what == MSG_PWD_COUNTDOWN) {
                if (pwdCountdown > 0) {
                    pwdCountdown--;
                    handler.sendEmptyMessageDelayed(MSG_PWD_COUNTDOWN, 1000);
                } else {
                    pwdCountdown = 120;
                }
                refreshCountdownButtons();
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Matching is by reference identity. Fields for views that were never created are null and
        // can never equal the non-null clicked view.
        if (v == facebookIcon) {
            //facebook图标
            OpenUrlControl.openFacebookPage(activity, FloatBallInfo.getInstance().getFacebookPageUrl());
        } else if (v == officialIcon) {
            //官网图标
            OpenUrlControl.openLinks(activity, FloatBallInfo.getInstance().getGameWebsiteUrl());
        } else if (v == serviceIcon) {
            //客服图标
            CustomerServiceControl.openPage(activity);
        } else if (v == fiveStarIcon) {
            // The rating prompt opens only when LaunchState.defaultChannel is "google" and the
            // five-star state is positive. Every other combination shows the same placeholder
            // toast.
            if ("google".equals(LaunchState.defaultChannel)) {
                if (FloatBallInfo.getInstance().getFiveStarPraiseState() > 0) {
                    OpenUrlControl.popUpGooglePlayPraiseDialog(activity);
                } else {
                    CustomLog.Toast(activity, "敬请期待");
                }
            } else {
                CustomLog.Toast(activity, "敬请期待");
            }
        } else if (v == redPackIcon) {
            // The red-packet web popup needs a positive red-bag state and a page URL that passes
            // StringUtil.isHttpUrl. Otherwise it shows the placeholder toast.
            if (FloatBallInfo.getInstance().getRedBagState() > 0 && StringUtil.isHttpUrl(FloatBallInfo.getInstance().getRedBagPageUrl())) {
                WebDialog.create(activity).withRedPacketPopup(FloatBallInfo.getInstance().getRedBagPageUrl(), null).show();
            } else {
                CustomLog.Toast(activity, "敬请期待");
            }
        } else if (v == otherEventIcon) {
            // This icon has no action beyond the placeholder toast.
            CustomLog.Toast(activity, "敬请期待");
        } else if (v == bindPhoneBtn) {
            // The task-row buttons either open a form or claim a reward, depending on bind state.
            // See onBindPhoneClick, onBindMailClick and onChangePwdClick.
            onBindPhoneClick();
        } else if (v == bindEmailBtn) {
            onBindMailClick();
        } else if (v == updatePwdBtn) {
            onChangePwdClick();
        } else if (v == bindPhoneLabel) {
            //显示手机绑定输入视图
            switchBindType(0);
        } else if (v == bindEmailLabel) {
            //显示安全邮箱绑定输入视图
            switchBindType(1);
        } else if (v == sendCodeBtn) {
            // false sends a bind code for the current bindType. The password page's button below
            // passes true to use the verification email instead.
            sendCode(false);
        } else if (v == confirmBtn) {
            // The shared confirm button submits whichever tab bindType selects.
            submitBind();
        } else if (v == cancelBtn) {
            //返回任务
            showTaskPage();
        } else if (v == changePwdCancelBtn) {
            //返回任务
            showTaskPage();
        } else if (v == checkEmailSendCodeBtn) {
            //发送校验邮箱验证码
            sendCode(true);

        } else if (v == changePwdConfirmBtn) {
            //确认校验邮箱验证码/确认修改密码
            submitChangePwd();
        }
    }

    /**
     * First step of the password flow: checks the emailed code. It needs a non-empty code and an
     * email field that still equals pendingEmail, which stops the code from being checked against
     * a different address than the one it was sent to. The response is parsed as a
     * ChangePwdResponse. A check success clears the stored verification token and moves the page
     * into change-password mode. A send-type reply just confirms delivery. Any other type shows
     * the server's error message.
     */
    private void submitPwdCode() {
        String verCode = checkEmailCodeInput.getInputText().trim();
        if (TextUtils.isEmpty(verCode)) {
            CustomLog.Toast(activity, R.string.vsdk_first_get_vercode);
            return;
        }
        if (!checkEmailInput.getInputText().trim().equals(pendingEmail)) {
            CustomLog.Toast(activity, R.string.vsdk_vercode_email_inconsistent);
            return;
        }
        AuthAccountEntity.CheckPwdCodeRequest request = new AuthAccountEntity.CheckPwdCodeRequest(activity, verCode);
        // doPostAndLoadingView shows a loading view during the request. onError only toasts when
        // an ErrorInfo is present, and cancellation does nothing.
        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(final String data) {
                BlackLog.showLogD("changePwdCallback -> data:" + data);
                AuthAccountEntity.ChangePwdResponse response = new AuthAccountEntity.ChangePwdResponse(data);
                switch (response.getType()) {
                    default:
                        //失败
                        CustomLog.Toast(activity, response.getErrorMsg());
                        break;
                    case AuthAccountEntity.ChangePwdResponse.TYPE_SEND_PWD_CODE:
                        //成功
                        CustomLog.Toast(activity, R.string.vsdk_vercode_send_success, true);
                        break;
                    case AuthAccountEntity.ChangePwdResponse.TYPE_CHECK_PWD_CODE:
                        //校验成功
                        SdkUserInfo.getInstance().setVerificationCodeToken(null);
                        // The page switch is posted with runOnUiThread, so the view changes run on
                        // the main thread whichever thread delivers the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //展示修改密码部分
                                showChangePwdPage(true);
                            }
                        });
                        break;
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo != null) {
                    CustomLog.Toast(activity, errorInfo.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Returns the dial code typed in the area-code field, or 0 when the text does not parse, for
     * example when it is empty. Integer.parseInt accepts a leading plus sign, so "+12" yields 12.
     * Callers join the result as "<code>#<phone>" when building phone requests.
     */
    private int parseAreaCode() {
        try {
            return Integer.parseInt(phoneInput.getEtAreaCodeValue().trim().replaceAll("/+", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the personal center to its task list and refreshes the row texts. The visibility
     * changes use whatever references earlier calls stored. On the first call all three are null,
     * so the task layout keeps its XML visibility. Requires centerView from
     * createPersonCenterView. Bind, reward and password successes all call this to return to the
     * list.
     */
    private void showTaskPage() {
        if (taskLayout != null) {
            taskLayout.setVisibility(View.VISIBLE);
        }
        if (bindInfoLayout != null) {
            bindInfoLayout.setVisibility(View.GONE);
        }

        if (updatePwdLayout != null) {
            updatePwdLayout.setVisibility(View.GONE);
        }
        // The lookups repeat on every call. findViewById returns the same instances from
        // centerView, so registering the listeners again just replaces them with the same
        // listener.
        taskLayout = centerView.findViewById(R.id.layout_user_accountcenter_task_ll);
        taskPhoneLayout = centerView.findViewById(R.id.layout_user_accountcenter_task_phone_rl);
        taskEmailLayout = centerView.findViewById(R.id.layout_user_accountcenter_task_email_rl);
        taskUidLayout = centerView.findViewById(R.id.layout_user_accountcenter_task_uid_ll);
        bindPhoneText = centerView.findViewById(R.id.layout_binding_phone_tv);
        bindEmailText = centerView.findViewById(R.id.layout_persion_binding_email_tv);
        updatePwdTitle = centerView.findViewById(R.id.layout_persion_update_paw_title_tv);
        updatePwdHint = centerView.findViewById(R.id.layout_persion_update_paw_hint_tv);
        bindPhoneBtn = centerView.findViewById(R.id.layout_persion_binding_phone_bt);
        bindEmailBtn = centerView.findViewById(R.id.layout_persion_binding_email_bt);
        updatePwdBtn = centerView.findViewById(R.id.layout_persion_update_paw_bt);
        //设置监听
        bindPhoneBtn.setOnClickListener(this);
        bindEmailBtn.setOnClickListener(this);
        updatePwdBtn.setOnClickListener(this);
        //设置文字
        refreshBindTexts();
    }

    /**
     * One send button serves both bind tabs, so its state comes from the mail counter when
     * bindType is 1 and from the phone counter otherwise. The password page's button always
     * follows pwdCountdown. Example: bindType 1 with mailCountdown 57 gives a grey, disabled
     * "57S", whatever the phone counter holds. The null checks cover pages that have not been
     * shown yet.
     */
    private void refreshCountdownButtons() {
        int thisTimeCountdown = (bindType == 1 ? mailCountdown : phoneCountdown);
        if ((thisTimeCountdown >= 120) && sendCodeBtn != null) {
            sendCodeBtn.setText(R.string.vsdk_btn_sendcode);
            sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            sendCodeBtn.setEnabled(true);
        } else if (sendCodeBtn != null) {
            sendCodeBtn.setText(thisTimeCountdown + "S");
            sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            sendCodeBtn.setEnabled(false);
        }
        // Exits early when the password page was never opened, so the handler can tick before that
        // page exists.
        if (checkEmailSendCodeBtn == null) {
            return;
        }
        if (pwdCountdown >= 120) {
            checkEmailSendCodeBtn.setText(R.string.vsdk_btn_sendcode);
            checkEmailSendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            checkEmailSendCodeBtn.setEnabled(true);
        } else {
            checkEmailSendCodeBtn.setText(pwdCountdown + "S");
            checkEmailSendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            checkEmailSendCodeBtn.setEnabled(false);
        }
    }

    /**
     * 用绑定信息来显示文字和按钮文字
     */
    private void refreshBindTexts() {
        // Row texts come from the SdkUserInfo bind values and the LaunchState gift states. For
        // phone and mail, a gift state of 2 hides the claim button, matching receiveReward, which
        // treats 2 as already received. For the password row, state 2 shows the change-password
        // label instead of a claim label. The fields used here are assigned by showTaskPage.
        String bindPhone = SdkUserInfo.getInstance().getBindPhone();
        String bindMail = SdkUserInfo.getInstance().getBindMail();
        String bindUid = SdkUserInfo.getInstance().getBindUid();
        if (TextUtils.isEmpty(bindPhone)) {
            bindPhoneText.setText("绑定手机");
            bindPhoneBtn.setText("礼包领取");
        } else {
            bindPhoneText.setText("已绑定手机:" + bindPhone);
            if (LaunchState.bindPhoneGiftState == 2) {
                bindPhoneBtn.setVisibility(View.GONE);
            } else {
                bindPhoneBtn.setText("领取");
            }
        }
        if (TextUtils.isEmpty(bindMail)) {
            bindEmailText.setText("绑定安全邮箱");
            bindEmailBtn.setText("升级奖励");
        } else {
            bindEmailText.setText("已绑定安全邮箱:" + bindMail);
            if (LaunchState.bindMailGiftState == 2) {
                bindEmailBtn.setVisibility(View.GONE);
            } else {
                bindEmailBtn.setText("领取");
            }
        }
        if (TextUtils.isEmpty(bindUid)) {
            updatePwdTitle.setText("设置密码");
            updatePwdBtn.setText("设置密码");
        } else {
            updatePwdTitle.setText("修改密码");
            if (LaunchState.bindUidGiftState == 2) {
                updatePwdBtn.setText("修改密码");
            } else {
                updatePwdBtn.setText("领取");
            }
        }
    }

    /**
     * Validates the code field, then the email format or a phone of at least five digits,
     * depending on bindType. It builds the matching bind request, with phones sent as
     * "<areaCode>#<phone>". bindType is copied into a final local so the callback knows which kind
     * was submitted, even if the user switches tabs while the request runs.
     */
    private void submitBind() {
        String verCode = codeInput.getInputText().trim();
        if (TextUtils.isEmpty(verCode)) {
            CustomLog.Toast(activity, R.string.vsdk_first_get_vercode);
            return;
        }
        final int type = bindType;
        final String email;
        final String phone;
        BaseEntity.Request request;
        if (type == 1) {
            email = emailInput.getInputText().trim();
            if (!StringUtil.isEmail(email)) {
                CustomLog.Toast(activity, R.string.vsdk_login_email_format_error);
                return;
            }
            request = new AuthAccountEntity.BindSafeMailRequest(activity, email, verCode);
        } else {
            phone = phoneInput.getInputText().trim();
            if (!StringUtil.isDigitsOfFiveOrMore(phone)) {
                CustomLog.Toast(activity, R.string.vsdk_login_phone_format_error);
                return;
            }
            request = new AuthAccountEntity.BindPhoneRequest(activity, parseAreaCode() + "#" + phone, verCode);
        }
        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AuthAccountEntity.AuthAccountResponse response = new AuthAccountEntity.AuthAccountResponse(data);
                // Success needs both isSuccess and the bind-flag response type. Any other outcome
                // shows the server's error message and leaves the form as it is.
                if (!response.isSuccess() || response.getType() != AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_BIND_FLAG) {
                    CustomLog.Toast(activity, response.getErrorMsg());
                } else {
                    if (type == 1) {
                        //bind mail
                        emailInput.setEnabled(false);
                        SdkUserInfo.getInstance().setBindMail(emailInput.getInputText().trim());
                        // The bind is recorded in any case. The form only closes back to the task
                        // page when the user is still on the tab that was submitted.
                        if (bindType != 1) {
                            return;
                        }
                        sendCodeBtn.setVisibility(View.INVISIBLE);
                        showTaskPage();
                    } else {
                        //bind phone
                        phoneInput.setEnabled(false);
                        phoneInput.setEtAreaCodeDropIvVisibility(View.INVISIBLE);
                        SdkUserInfo.getInstance().setBindPhone(phoneInput.getInputText().trim());
                        // Same rule for phone: after switching to the email tab mid-request, the
                        // user stays on the form.
                        if (bindType == 1) {
                            return;
                        }
                        sendCodeBtn.setVisibility(View.INVISIBLE);
                        showTaskPage();
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo != null) {
                    CustomLog.Toast(activity, errorInfo.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Dispatches on isChangePwdMode: the verification step hands off to submitPwdCode, and the
     * entry step checks and posts the new password. After a change, a missing current user id
     * opens the login dialog. A present id has the bound uid recorded only when it equals the uid
     * in the response, and then returns to the task page. Response types other than the change
     * type give no feedback.
     */
    private void submitChangePwd() {
        if (!isChangePwdMode) {
            //提交验证码。
            submitPwdCode();
            return;
        }
        final String newPwd = newPwdInput.getInputText().trim();
        String confirmPwd = confirmPwdInput.getInputText().trim();
        // The match check runs before the format check, so a mismatched pair gets the mismatch
        // toast even when the passwords also have an invalid length.
        if (!newPwd.equals(confirmPwd)) {
            CustomLog.Toast(activity, R.string.vsdk_password_notmatch_content);
            return;
        }
        // isPasswordValid shows its own format toast, so this return needs none.
        if (!isPasswordValid(newPwd)) {
            //提示密码格式不正确。
            return;
        }

        AuthAccountEntity.ChangePwdRequest request = new AuthAccountEntity.ChangePwdRequest(activity, newPwd);
        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AuthAccountEntity.ChangePwdResponse response = new AuthAccountEntity.ChangePwdResponse(data);
                String uid = response.getUID();
                switch (response.getType()) {
                    case AuthAccountEntity.ChangePwdResponse.TYPE_CHANGE_PWD:
                        //成功
                        SdkUserInfo.getInstance().setChangePwdToken(null);
                        CustomLog.Toast(activity, R.string.vsdk_account_change_pwd_success);
                        String curUid = SdkUserInfo.getInstance().getUserId();
                        if (TextUtils.isEmpty(curUid)) {
                            // DialogControl can return null here, and in that case nothing is
                            // shown after the success toast.
                            LoginDialog loginDialog = DialogControl.getLoginDialog(activity);
                            if (loginDialog != null) {
                                loginDialog.show();
                            }
                        } else {
                            // The bound uid is set only for the logged-in user's own account. A
                            // different uid still leads back to the task page without changing
                            // SdkUserInfo.
                            if (curUid.equals(uid)) {
                                SdkUserInfo.getInstance().setBindUid(uid);
                            }
                            showTaskPage();
                        }
                        break;
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo != null) {
                    CustomLog.Toast(activity, errorInfo.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Stores the activity and dialog that later click handling uses, and returns a new WebView
     * with nothing loaded.
     */
    public View createWebView(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
        return new WebView(activity);
    }

    /**
     * Inflates the event panel and gives its three icons one square size. Example: on a 1080 px
     * wide portrait screen where dip2px(120) gives 360 px, each side is (1080 - 360) / 3 = 240 px.
     * Landscape divides by 5 instead, so more icons fit across the row.
     */
    public View createEventView(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.tjsdk_layout_center_event, null, false);
        fiveStarIcon = view.findViewById(R.id.layout_center_event_fivestar);
        redPackIcon = view.findViewById(R.id.layout_center_event_red_pack);
        otherEventIcon = view.findViewById(R.id.layout_center_other_event);
        // A single LayoutParams instance, taken from the red-pack icon, is assigned to all three
        // icons, so they share the same width and height. The cast requires the icon's parent to
        // be a LinearLayout.
        LinearLayout.LayoutParams redPackLayoutParams = (LinearLayout.LayoutParams) redPackIcon.getLayoutParams();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            redPackLayoutParams.width = (DimensionUtils.getScreenWidth() - DensityUtils.dip2px(activity, 120)) / 3;
            redPackLayoutParams.height = (DimensionUtils.getScreenWidth() - DensityUtils.dip2px(activity, 120)) / 3;
        } else {
            redPackLayoutParams.width = (DimensionUtils.getScreenWidth() - DensityUtils.dip2px(activity, 120)) / 5;
            redPackLayoutParams.height = (DimensionUtils.getScreenWidth() - DensityUtils.dip2px(activity, 120)) / 5;
        }
        fiveStarIcon.setLayoutParams(redPackLayoutParams);
        redPackIcon.setLayoutParams(redPackLayoutParams);
        otherEventIcon.setLayoutParams(redPackLayoutParams);
        fiveStarIcon.setOnClickListener(this);
        redPackIcon.setOnClickListener(this);
        otherEventIcon.setOnClickListener(this);
        return view;
    }

    /**
     * Inflates the root that every later sub-page lookup searches, so this must run before any
     * task, bind or password method. It opens on the task list.
     */
    public View createPersonCenterView(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
        // Inflated with a null parent and no attachment, so the root's own layout parameters only
        // take effect once the caller adds it to a container.
        centerView = (LinearLayout) LayoutInflater.from(dialog.getContext()).inflate(R.layout.tjsdk_layout_persion_center, null, false);
        //显示任务界面
        showTaskPage();
        return centerView;
    }

    /**
     * Same sizing as createEventView: the width and height come from the official icon's
     * LayoutParams instance, which all three contact icons then share.
     */
    public View createContactView(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.tjsdk_layout_center_contact, null, false);
        facebookIcon = view.findViewById(R.id.layout_center_contact_facebook);
        officialIcon = view.findViewById(R.id.layout_center_contact_official);
        serviceIcon = view.findViewById(R.id.layout_center_contact_service);
        LinearLayout.LayoutParams redPackLayoutParams = (LinearLayout.LayoutParams) officialIcon.getLayoutParams();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            redPackLayoutParams.width = (DimensionUtils.getScreenWidth() - DensityUtils.dip2px(activity, 120)) / 3;
            redPackLayoutParams.height = (DimensionUtils.getScreenWidth() - DensityUtils.dip2px(activity, 120)) / 3;
        } else {
            redPackLayoutParams.width = (DimensionUtils.getScreenWidth() - DensityUtils.dip2px(activity, 120)) / 5;
            redPackLayoutParams.height = (DimensionUtils.getScreenWidth() - DensityUtils.dip2px(activity, 120)) / 5;
        }
        facebookIcon.setLayoutParams(redPackLayoutParams);
        officialIcon.setLayoutParams(redPackLayoutParams);
        serviceIcon.setLayoutParams(redPackLayoutParams);
        facebookIcon.setOnClickListener(this);
        officialIcon.setOnClickListener(this);
        serviceIcon.setOnClickListener(this);
        return view;
    }

    /**
     * 绑定手机按钮点击
     */
    private void onBindPhoneClick() {
        // With no bound phone this opens the phone tab of the binding form. With a bound phone, it
        // claims the reward only while the gift state is not 2. Once the gift is claimed, a click
        // does nothing.
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())) {
            switchBindType(0);
        } else {
            if (LaunchState.bindPhoneGiftState != 2) {
                bindPhoneBtn.setText("领取");
                receiveReward("bind_phone");
            }
        }
    }

    /**
     * 安全邮箱绑定按钮点击
     */
    private void onBindMailClick() {
        // Same rule as the phone row, using the bound mail and the mail gift state, and opening
        // the email tab when nothing is bound.
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
            switchBindType(1);
        } else {
            if (LaunchState.bindMailGiftState != 2) {
                bindEmailBtn.setText("领取");
                receiveReward("bind_mail");
            }
        }
    }

    /**
     * 修改密码按钮点击
     */
    private void onChangePwdClick() {
        //领取或显示修改密码界面
        String bindUid = SdkUserInfo.getInstance().getBindUid();
        String bindPhone = SdkUserInfo.getInstance().getBindPhone();
        String bindMail = SdkUserInfo.getInstance().getBindMail();
        // With no bound uid and neither phone nor mail bound, the user is sent to the email
        // binding tab with a toast. With only a phone or mail bound, the password page opens at
        // its verification step. With a bound uid, an unclaimed gift is claimed first, and after
        // that the page opens for changing.
        if (TextUtils.isEmpty(bindUid)) {
            //未绑定。
            if (TextUtils.isEmpty(bindPhone) && TextUtils.isEmpty(bindMail)) {
                //未绑定任何账号。显示绑定。默认为邮箱
                CustomLog.Toast(activity, "先绑定账号才能修改密码");
                switchBindType(1);
            } else {
                //已绑定手机或邮箱，显示设置密码界面
                showChangePwdPage(false);
            }
        } else {
            //已绑定。
            if (LaunchState.bindUidGiftState != 2) {
                //未领取，领取奖励
                updatePwdBtn.setText("领取");
                receiveReward("bind_uid");
            } else {
                //显示修改界面
                updatePwdBtn.setText("修改密码");
                showChangePwdPage(false);
            }
        }
    }

    /**
     * 切换绑定类型
     *
     * @param type 绑定类型。0：手机绑定 1：安全邮箱绑定
     */
    private void switchBindType(int type) {
        // Assigns bindType first, so that refreshCountdownButtons at the end reads the counter for
        // this tab. It hides the other pages through stored references, then looks up and
        // reconfigures every binding widget on each call. The area-code field defaults to the
        // first entry of LaunchState.countryCodeArray when that array exists. The code picker
        // opens through PromptDialog.
        bindType = type;
        //隐藏任务界面
        if (taskLayout != null) {
            taskLayout.setVisibility(View.GONE);
        }
        //显示绑定信息界面
        if (bindInfoLayout != null) {
            bindInfoLayout.setVisibility(View.VISIBLE);
        }
        //隐藏修改密码界面
        if (updatePwdLayout != null) {
            updatePwdLayout.setVisibility(View.GONE);
        }

        // Looked up and made visible again here, so the form also appears on the first call, when
        // the null check above skipped it.
        bindInfoLayout = centerView.findViewById(R.id.layout_center_binding_info_ll);
        bindInfoLayout.setVisibility(View.VISIBLE);
        bindPhoneLabel = centerView.findViewById(R.id.layout_user_bindcenter_label_bindphone_tv);
        bindEmailLabel = centerView.findViewById(R.id.layout_user_bindcenter_label_bindemail_tv);
        phoneInput = centerView.findViewById(R.id.layout_user_bindcenter_bindphone_eiv);
        emailInput = centerView.findViewById(R.id.layout_user_bindcenter_bindemail_eiv);
        codeInput = centerView.findViewById(R.id.layout_user_bindcenter_vercode_eiv);
        sendCodeBtn = centerView.findViewById(R.id.layout_user_bindcenter_sendcode_btn);
        // The send button is reset to its default text. The refresh at the end overrides this
        // while a countdown is running for the selected tab.
        sendCodeBtn.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        sendCodeBtn.setOnClickListener(this);
        sendCodeBtn.setText(R.string.vsdk_btn_sendcode);
        sendCodeBtn.setVisibility(View.VISIBLE);
        confirmBtn = centerView.findViewById(R.id.layout_user_bindcenter_confirm_btn);
        cancelBtn = centerView.findViewById(R.id.layout_user_bindcenter_cancel_btn);
        phoneInput.setOnEtDropListener(this);
        // The cast requires the dialog handed to createPersonCenterView to be a BaseDialog.
        phoneInput.setBaseDialog((BaseDialog) dialog);
        phoneInput.setInputHint(activity.getString(R.string.vsdk_phone_et_hint));
        phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        //设置点击事件
        phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.create(activity).showCountryCodeSelect(phoneInput).show();
            }
        });
        if (LaunchState.countryCodeArray != null) {
            TextView areaCodeTv = phoneInput.getEtAreaCodeTv();
            areaCodeTv.setText("+" + CountryCodeUtil.getPhoneCode(LaunchState.countryCodeArray[0]));
            areaCodeTv.setTag(LaunchState.countryCodeArray[0]);
        }

        //手机0，邮箱1
        if (type == 1) {
            //邮箱
            phoneInput.setVisibility(View.GONE);
            emailInput.setVisibility(View.VISIBLE);
            // The opposite tab's label is disabled when that method is already bound, which stops
            // switching to it from here. Nothing in this method re-enables it.
            if (!TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())) {
                bindPhoneLabel.setEnabled(false);
            }
            bindEmailLabel.setBackgroundResource(R.drawable.vsdk_label_right_selected_bg);
            bindEmailLabel.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
            bindPhoneLabel.setBackgroundResource(R.color.vsdk_transparent);
            bindPhoneLabel.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));
        } else {
            phoneInput.setVisibility(View.VISIBLE);
            emailInput.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
                bindEmailLabel.setEnabled(false);
            }
            bindPhoneLabel.setBackgroundResource(R.drawable.vsdk_label_left_selected_bg);
            bindPhoneLabel.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
            bindEmailLabel.setBackgroundResource(R.color.vsdk_transparent);
            bindEmailLabel.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));
        }
        bindPhoneLabel.setOnClickListener(this);
        bindEmailLabel.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Running this last lets a return to a tab mid-countdown show the seconds left instead of
        // the default text set above.
        refreshCountdownButtons();
    }

    /**
     * 发送验证码
     *
     * @param pwd 是否为设置密码
     */
    private void sendCode(final boolean pwd) {
        // Validates the target first: the verification email when pwd is true, otherwise the email
        // or the phone (at least five digits) picked by bindType. Invalid input shows a toast and
        // sends nothing. A valid send is skipped silently while its counter is below 120. A
        // success starts the matching countdown, and an error starts a short 10-second one.
        boolean checkValid = true;
        if (pwd) {
            checkValid = StringUtil.isEmail(checkEmailInput.getInputText().trim());
            if (!checkValid) {
                CustomLog.Toast(activity, R.string.vsdk_login_email_format_error);
            }
        } else if (bindType == 1) {
            checkValid = StringUtil.isEmail(emailInput.getInputText().trim());
            if (!checkValid) {
                CustomLog.Toast(activity, R.string.vsdk_login_email_format_error);
            }
        } else {
            checkValid = StringUtil.isDigitsOfFiveOrMore(phoneInput.getInputText().trim());
            if (!checkValid) {
                CustomLog.Toast(activity, R.string.vsdk_login_phone_format_error);
            }
        }
        BaseEntity.Request request = null;
        if (checkValid) {
            if (pwd) {
                // Each channel only allows a send when its counter is idle at 120. A running
                // countdown ignores further requests even if the button were clicked.
                if (pwdCountdown < 120) {
                    return;
                }
                // pendingEmail is recorded before the request goes out, so it changes even when
                // this send then fails.
                pendingEmail = checkEmailInput.getInputText().trim();
                request = new AuthAccountEntity.SendPwdCodeRequest(activity, pendingEmail);
            } else {
                if (bindType == 1) {
                    if (mailCountdown < 120) {
                        return;
                    }
                    request = new AuthAccountEntity.SendSafeMailCodeRequest(activity, emailInput.getInputText().trim());
                } else {
                    if (phoneCountdown < 120) {
                        return;
                    }
                    request = new AuthAccountEntity.SendPhoneCodeRequest(activity, parseAreaCode() + "#" + phoneInput.getInputText().trim());
                }
            }

            RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (pwd) {
                        BlackLog.showLogD("changePwdCallback -> data:" + data);
                        AuthAccountEntity.ChangePwdResponse response = new AuthAccountEntity.ChangePwdResponse(data);
                        // Any reply type other than a send confirmation shows the server's error
                        // message and starts no countdown.
                        switch (response.getType()) {
                            default:
                                CustomLog.Toast(activity, response.getErrorMsg());
                                break;
                            case AuthAccountEntity.ChangePwdResponse.TYPE_SEND_PWD_CODE:
                                CustomLog.Toast(activity, R.string.vsdk_vercode_send_success, true);
                                handler.sendEmptyMessage(MSG_PWD_COUNTDOWN);
                                checkEmailSendCodeBtn.setEnabled(true);
                                break;
                        }
                    } else {
                        AuthAccountEntity.AuthAccountResponse response = new AuthAccountEntity.AuthAccountResponse(data);
                        // A send counts as successful only when isSuccess holds and the type is
                        // the send-code flag.
                        if (!response.isSuccess() || response.getType() != AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_SENDCODE_FLAG) {
                            CustomLog.Toast(activity, response.getErrorMsg(), true);
                        } else {
                            // The countdown to start is chosen by bindType when the response
                            // arrives, not when the code was sent.
                            if (bindType == 1) {
                                handler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                            } else {
                                handler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                            }
                            sendCodeBtn.setEnabled(true);
                            CustomLog.Toast(activity, "验证码已发送", true);
                        }
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // Failures lock the matching button briefly: setting 10 and posting a tick
                    // turns it into 9 straight away. About ten seconds later the counter resets to
                    // 120 and the button re-enables.
                    if (pwd) {
                        pwdCountdown = 10;
                        handler.sendEmptyMessage(MSG_PWD_COUNTDOWN);
                    } else if (bindType == 1) {
                        mailCountdown = 10;
                        handler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                    } else {
                        phoneCountdown = 10;
                        handler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 尝试领取奖励
     *
     * @param event 事件类型
     */
    private void receiveReward(final String event) {
        // Runs a pre-check per event. Gift state 2 shows the already-received toast and sends
        // nothing, state 0 is only logged, and any other state continues. An event string outside
        // the three cases skips the switch and is still posted. A successful claim shows the gift
        // dialog and rebuilds the task page.
        switch (event) {
            case "bind_phone":
                if (LaunchState.bindPhoneGiftState == 0) {
                    BlackLog.showLogD("doRewardReceive called -> event:" + event + " state:" + LaunchState.bindPhoneGiftState);
                } else if (LaunchState.bindPhoneGiftState == 2) {
                    CustomLog.Toast(activity, R.string.vsdk_bind_gift_received);
                    return;
                }
                break;
            case "bind_mail":
                if (LaunchState.bindMailGiftState == 0) {
                    BlackLog.showLogD("doRewardReceive called-> event:" + event + " state:" + LaunchState.bindMailGiftState);
                } else if (LaunchState.bindMailGiftState == 2) {
                    CustomLog.Toast(activity, R.string.vsdk_bind_gift_received);
                    return;
                }
                break;
            case "bind_uid":
                if (LaunchState.bindUidGiftState == 0) {
                    BlackLog.showLogD("doRewardReceive called-> event:" + event + " state:" + LaunchState.bindUidGiftState);
                } else if (LaunchState.bindUidGiftState == 2) {
                    CustomLog.Toast(activity, R.string.vsdk_bind_gift_received);
                    return;
                }
                break;
        }
        AuthAccountEntity.BindRewardReceiveRequest request = new AuthAccountEntity.BindRewardReceiveRequest(activity, event);
        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                BaseEntity.Response response = new AuthAccountEntity.BindGiftStateResponse(data);
                if (response.isSuccess()) {
                    showGiftDialog(event, true);
                    showTaskPage();
                } else {
                    // A response state of 2006 gets its own tip message. Any other failure shows
                    // the generic error prefix followed by the server's message.
                    if (response.getState() == 2006) {
                        CustomLog.Toast(activity, R.string.vsdk_bind_reward_receive_tip, true);
                    } else {
                        CustomLog.Toast(activity, activity.getString(R.string.vsdk_error) + response.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo != null) {
                    CustomLog.Toast(activity, errorInfo.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 显示设置/修改密码界面
     *
     * @param doChangePwd 是否为验证重置已验证的账号的密码
     */
    private void showChangePwdPage(boolean doChangePwd) {
        // With doChangePwd false, the verification section is visible and the button reads the
        // plain confirm text. With true, the new-password inputs are visible instead. References
        // are looked up on every call, like the other page methods, and the confirm button's
        // meaning depends on the isChangePwdMode value stored first.
        isChangePwdMode = doChangePwd;
        //隐藏任务界面
        if (taskLayout != null) {
            taskLayout.setVisibility(View.GONE);
        }
        //隐藏绑定信息界面
        if (bindInfoLayout != null) {
            bindInfoLayout.setVisibility(View.GONE);
        }
        //显示修改密码界面
        if (updatePwdLayout != null) {
            updatePwdLayout.setVisibility(View.VISIBLE);
        }
        updatePwdLayout = centerView.findViewById(R.id.layout_center_update_paw_ll);
        updatePwdLayout.setVisibility(View.VISIBLE);
        changePwdInputLayout = centerView.findViewById(R.id.layout_user_changepwd_input_ll);
        newPwdInput = centerView.findViewById(R.id.layout_user_changepwd_inputpwd_eiv);
        confirmPwdInput = centerView.findViewById(R.id.layout_user_changepwd_confirmpwd_eiv);
        checkEmailLayout = centerView.findViewById(R.id.layout_user_changepwd_check_email_ll);
        checkEmailInput = centerView.findViewById(R.id.layout_user_check_email_eiv);
        checkEmailCodeInput = centerView.findViewById(R.id.layout_user_check_email_vercode_eiv);
        checkEmailSendCodeBtn = centerView.findViewById(R.id.layout_user_check_email_sendcode_btn);
        changePwdCancelBtn = centerView.findViewById(R.id.layout_user_changepwd_cancel_btn);
        changePwdConfirmBtn = centerView.findViewById(R.id.layout_user_changepwd_confirm_btn);

        if (doChangePwd) {
            //显示修改密码部分
            checkEmailLayout.setVisibility(View.GONE);
            changePwdInputLayout.setVisibility(View.VISIBLE);
            changePwdConfirmBtn.setText("确认修改");
        } else {
            //显示校验。
            checkEmailLayout.setVisibility(View.VISIBLE);
            changePwdInputLayout.setVisibility(View.GONE);
            changePwdConfirmBtn.setText("确定");
        }
        // Without a bound mail, switchBindType(1) hides the page just shown, because
        // updatePwdLayout is now set, and opens the email binding tab with a toast. The listeners
        // below are still registered for later visits.
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
            //未设置安全邮箱。
            switchBindType(1);
            CustomLog.Toast(activity, "修改密码需要先绑定安全邮箱");
        }
        changePwdCancelBtn.setOnClickListener(this);
        changePwdConfirmBtn.setOnClickListener(this);
        checkEmailSendCodeBtn.setOnClickListener(this);
        // Brings the password send button in line with pwdCountdown, so reopening the page
        // mid-countdown shows the remaining seconds.
        refreshCountdownButtons();
    }

    /**
     * Registered on the phone input by switchBindType, and intentionally takes no action on
     * drop-state changes.
     */
    @Override
    public void onDropStateChanged(View v, boolean hasFocus) {

    }

    /**
     * Checks the trimmed password with StringUtil.isLengthBetweenSixAndSixteen. It shows the
     * format toast itself on failure, so callers only need the boolean.
     */
    private boolean isPasswordValid(String pwd) {
        boolean valid = true;
        if (!StringUtil.isLengthBetweenSixAndSixteen(pwd.trim())) {
            valid = false;
            CustomLog.Toast(activity, R.string.vsdk_login_password_format_error);
        }
        return valid;
    }

    /**
     * When AccountDialog.hasRewardGiveType is true, looks up the LaunchState gift code for the
     * event and shows it in a message dialog. An empty code, or an unknown event that leaves it
     * null, shows the error toast instead. Otherwise it shows the already-received toast. Both
     * toasts depend on doTest, and the only caller here passes true.
     */
    private void showGiftDialog(String event, boolean doTest) {
        if (AccountDialog.hasRewardGiveType((Context) activity)) {
            String giftMessage = null;
            switch (event) {
                case "bind_phone":
                    giftMessage = LaunchState.bindPhoneGiftCode;
                    break;
                case "bind_mail":
                    giftMessage = LaunchState.bindMailGiftCode;
                    break;
                case "bind_uid":
                    giftMessage = LaunchState.bindUidGiftCode;
                    break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(giftMessage)) {
                if (doTest) {
                    CustomLog.Toast(activity, R.string.vsdk_error);
                }
            } else {
                MessageDialog2.create(activity).withMessage(giftMessage).show();
            }
        } else {
            if (doTest) {
                CustomLog.Toast(activity, R.string.vsdk_bind_gift_received);
            }
        }
    }

    /**
     * Removes every pending tick and message, because a null token matches all of them. This stops
     * the countdowns from updating views after the dialog goes away. It also drops the messages
     * whose target Handler, an inner class, holds a reference to this object.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
