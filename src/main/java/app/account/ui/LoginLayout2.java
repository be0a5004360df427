/*
 * Builds and runs the phone-number login page inside a LoginDialog host. initView sets the host's
 * layout, makes this class the listener for every clickable view, and uses LaunchState flags to
 * pick which provider buttons are visible; restoreState then refills the phone and password
 * inputs. onClick records the interaction and passes each button to its own login method, which
 * checks the terms box, stores loginType and asks LoginPresent to log in. The presenter replies
 * through onPresentSuccess, which hands the response to the host, or onPresentError, which may log
 * out using the stored loginType. Before leaving for another page the layout detaches the
 * presenter and calls saveState, so savedAccount, kept in the account store's "area#number" form,
 * can be restored on return.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.ixbevia.tools.runtime.LanguageUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.adapter.AbstractSpinerAdapter;
import com.tj.sdk.core.component.present.LoginPresent;
import com.tj.sdk.core.config.CountryCode;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.AccountInfoControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.LoginControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.util.StringUtil;
import com.tj.sdk.core.util.ToastHelper;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import app.dialog2.LoginDialog;
import app.dialog2.PromptDialog;
import app.floatball.EditInputView;
import app.floatball.TermsCheckView;
import app.ui.AccountSpinnerPopup;

import java.util.Locale;

/**
 * Implements the EditInputView and TermsCheckView listener interfaces so that drops, text changes,
 * focus changes and terms-link taps come straight back to this layout. initPresenter, initView,
 * saveState and restoreState override hooks from BaseLayout, and mGameAct and mCtx are used
 * without being declared here.
 */
public class LoginLayout2 extends BaseLayout implements EditInputView.DropTextChangedListener, 
        EditInputView.DropStateListener, EditInputView.FocusChangeListener, 
        TermsCheckView.PrivacyListener {

    /** Facebook登录*/
    private static final int FACEBOOK_LOGIN = 2;
    /** Google登录*/
    private static final int GOOGLE_LOGIN = 3;
    /** Guest登录*/
    private static final int GUEST_LOGIN = 4;
    /**Twitter登录*/
    private static final int TWITTER_LOGIN = 5;
    /**Wechat登录*/
    private static final int WECHAT_LOGIN = 6;
    /**Amazon登录*/
    private static final int AMAZON_LOGIN = 7;
    /**Naver登录*/
    private static final int NAVER_LOGIN = 9;
    /**Hms登录*/
    private static final int HMS_LOGIN = 11;
    /**号码登录*/
    private static final int PHONE_LOGIN = 12;
    /** 已保存账号下拉框*/
    private AccountSpinnerPopup areaCodeDialog;
    /** 登录标题*/
    private TextView loginTv;
    /** 注册*/
    private TextView registerTv;
    /**
     * Sends the phone number and password through loginWithPhone. Its normal and pressed text
     * colours are both white.
     */
    private Button loginBtn;
    /** 服务条款协议*/
    private TermsCheckView termsView;
    /** 意见反馈*/
    private TextView feedbackTv;
    /** 手机号*/
    private EditInputView phoneEiv;
    /** 密码*/
    private EditInputView pwdEiv;
    /**
     * Read only in onPresentSuccess, where its width and height are logged.
     */
    private LinearLayout loginContainer;
    /**
     * Root view of the login page. Its clicks also go through onClick, so tapping empty space
     * still counts as user interaction and cancels the pending auto guest login.
     */
    private RelativeLayout loginLayout;
    /** Google多排 登录按钮*/
    private ImageView facebookIcon, googleIcon, twitterIcon, naverIcon, playnowIcon;
    /** 其他方式登录*/
    private ImageView googleLoginIv, twitterLoginIv, naverLoginIv, amazonIv, wechatIv, playnowLoginIv;
    /** FB登录按钮*/
    private ImageView facebookLoginIv;
    /** hms登录按钮*/
    private ImageView hmsIv;
    /**
     * Account key in the form the account store uses: either the raw input, or the area code and
     * number joined by '#', e.g. "82#01012345678". saveState and a pick from the saved-account
     * drop-down write it; restoreState reads it.
     */
    private String savedAccount;
    /** 登录类型*/
    private int loginType = 1;

    /** LoginPresenter layer*/
    private LoginPresent loginPresent;
    /**
     * Dialog that owns the content view. Every view lookup, page switch and success hand-off goes
     * through it.
     */
    private final LoginDialog loginHost;
    /** Which input last had the focus: "phone" or "pwd"*/
    private String focusedType;
    /**
     * Set to true by any click, password focus, a drop-down text change or a terms link. The
     * runnable posted by autoGuestLogin reads it after 15 seconds and skips the guest login once
     * it is true; nothing sets it back to false.
     */
    private Boolean hasUserInteracted = false;
    /**
     * Counts clicks reported by the phone input's own click listener; interaction is marked only
     * from the second click on.
     */
    private int clickCount = 0;
    /**
     * Times of the last four taps on the title, oldest first. onTapSequence shifts the array left
     * and compares its oldest entry with the current time.
     */
    long[] clickTimes = new long[4];

    /**
     * Stores only the host dialog; the presenter and the views are created later, in initPresenter
     * and initView.
     */
    public LoginLayout2(final LoginDialog dialog, Activity gameAct) {
        super(gameAct);
        this.loginHost = dialog;
    }

    /**
     * 三方登录
     * Request Facebook authorized login
     */
    private void loginWithFacebook() {
        // Pattern shared by the provider methods: with the terms box ticked, report the click with
        // flag 1, store the login type so onPresentError can log out of it, and start the
        // presenter's login. Otherwise report flag 0 and show the terms toast without starting
        // anything.
        BlackLog.showLogD("doFacebookLogin() is called");
        if (termsView.isChecked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "facebook", 1);
            loginType = FACEBOOK_LOGIN;
            loginPresent.doFacebookLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "facebook", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * 区号（去掉+号）
     * @return
     */
    private String getAreaCodeText(){
        // Trims the area-code text and removes every '+', e.g. " +82" becomes "82". Any exception
        // from the input is swallowed and "" is returned, which saveState treats as no area code.
        String num = "";
        try {
            num = phoneEiv.getEtAreaCodeValue().trim().replaceAll("\\+","");
        }catch (Exception e){

        }
        return num;
    }

    /**
     * Request Google authorized login
     */
    private void loginWithGoogle() {
        // Same terms check as loginWithFacebook; only the report label, the login type and the
        // presenter call differ.
        BlackLog.showLogD("doGoogleLogin() is called");
        if (termsView.isChecked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "google", 1);
            loginType = GOOGLE_LOGIN;
            loginPresent.doGoogleLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "google", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Request Twitter authorized login
     */
    private void loginWithTwitter() {
        // Same terms check and reporting as the other provider methods, with the label "twitter".
        BlackLog.showLogD("doTwitterLogin() is called");
        if (termsView.isChecked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "twitter", 1);
            loginType = TWITTER_LOGIN;
            loginPresent.doTwitterLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "twitter", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Request Naver authorized login
     */
    private void loginWithNaver() {
        // Same terms check as the other provider methods, with the label "naver" and NAVER_LOGIN
        // as the type kept for a later logout.
        BlackLog.showLogD("doNaverLogin() is called");
        if (termsView.isChecked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "naver", 1);
            loginType = NAVER_LOGIN;
            loginPresent.doNaverLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "naver", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Hides the phone input's operation icon, then builds the saved-account popup inside post, so
     * the popup is created after the input has been laid out and can anchor to it. The popup is
     * created only on the first call; later calls reuse it and only show it again.
     */
    private void initAreaCodeDialog() {
        phoneEiv.updateOperation("none");
        phoneEiv.post(new Runnable() {
            @Override
            public void run() {
                if (areaCodeDialog == null) {
                    areaCodeDialog = new AccountSpinnerPopup(mGameAct, true);
                    areaCodeDialog.setOnItemSelectListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                        @Override
                        public void onItemClick(String account) {
                            // Entries without '#' are plain accounts. Entries with '#' are split
                            // into area code and number, e.g. "82#01012345678" puts "+82" in the
                            // area field. Under the sdk_phone_code_area_korea control, the
                            // number's first three characters are cut, leaving "12345678".
                            if (!account.contains("#")) {
                                phoneEiv.setInputText(account);
                                savedAccount = account;
                            } else {
                                String[] s = account.split("#");
                                String phone = s[1];
                                phoneEiv.setInputText(phone);
                                phoneEiv.setEtAreaCodeValue("+" + s[0]);
                                if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                                    phoneEiv.setInputText(phone.substring(3));
                                }
                                savedAccount = account;
                            }

                            // The password is looked up using the whole entry string as the key.
                            // If none is stored, the password field is cleared and shown as plain
                            // text with an expiry toast; otherwise the stored password is filled
                            // in and masked, with the operation icon hidden.
                            String pwdAccount = AccountInfoControl.getAccountPwd(mGameAct, account);
                            if (TextUtils.isEmpty(pwdAccount)) {
                                CustomLog.Toast(mCtx, R.string.vsdk_alidation_information_expired);
                                pwdEiv.setInputText("");
                                pwdEiv.showPassword();
                            } else {
                                pwdEiv.hideOperationIcon();
                                pwdEiv.setInputText(pwdAccount);
                                pwdEiv.hidePassword();
                            }
                        }

                    });
                }
                // Runs on every call, so reopening reuses the popup and its listener.
                areaCodeDialog.showForInput(phoneEiv);
            }
        });


    }

    /**
     * Returns the marker "phone" when the trimmed text is digits only, or null after a format
     * toast. loginWithPhone only checks the result for emptiness.
     */
    private String validatePhone(String phone) {
        if (StringUtil.isDigitsOnly(phone.trim())) {
            return "phone";
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
        }
        return null;
    }

    /**
     * 恢复上次登录成功的账号信息
     */
    private void restoreLastAccount() {
        // Refills the last successful account and password. The account string is split on '#' in
        // the same way as a drop-down entry.
        String lastAccount = AccountInfoControl.getLastLoginSuccessAccount(mGameAct);
        String pwd = AccountInfoControl.getLastLoginSuccessPwd(mGameAct);
        if (!TextUtils.isEmpty(lastAccount)) {
            if (!lastAccount.contains("#")) {
                phoneEiv.setInputText(lastAccount);
            } else {
                String[] s = lastAccount.split("#");
                String phone = s[1];
                phoneEiv.setInputText(phone);
                phoneEiv.setEtAreaCodeValue("+" + s[0]);
                // Under this control, the area picker is hidden, the prefix label is shown and the
                // first three characters of the number are dropped. This reverses the prefix that
                // saveState and loginWithPhone add in front of the number.
                if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                    phoneEiv.setEtAreaCodeVisibility(View.GONE);
                    phoneEiv.setEtAreaCodeValue("+" + s[0]);
                    phoneEiv.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                    phoneEiv.setInputText(phone.substring(3));
                }
            }
            if (!TextUtils.isEmpty(pwd)) {
                pwdEiv.hideOperationIcon();
                pwdEiv.setInputText(pwd);
            } else {
                CustomLog.Toast(mCtx, R.string.vsdk_alidation_information_expired);
            }
        }
        // Runs even when no account is stored, so the forget-password option appears whenever no
        // password was saved.
        if (TextUtils.isEmpty(pwd)) {
            pwdEiv.showForgetPassword();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        /** Cancel the pending login request*/
        loginPresent.cancelTask(1);
    }

    /**
     * Creates the presenter only once but reattaches this view on every call, because
     * goToRegister, switchToOtherPage and onPresentSuccess detach it. The auto guest timer is
     * scheduled on each call.
     */
    @Override
    protected void initPresenter() {
        if (null == loginPresent) {
            loginPresent = new LoginPresent(mCtx);
        }
        loginPresent.attachView(this);
        autoGuestLogin();
    }

    /**
     * Branches on the error state: a null response shows a network toast, and a cancelled task is
     * only logged. State 102 shows the server message through ToastHelper. Any other state shows
     * the message and logs out using the last loginType.
     */
    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {
        //Login failed
        if (SdkError.FLAG_RESPONSE_NULL == errorInfo.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (SdkError.FLAG_TASK_CANCEL == errorInfo.getState()) {
            BlackLog.showLogE("user cancel the task");
        } else  if (102 == errorInfo.getState()){
            // Unlike the default branch, this state does not log out, so the current login method
            // stays as it is.
            ToastHelper.getInstance(mGameAct).show(errorInfo.getMsg());
        } else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
            // loginType still holds the method of the last attempt, so the logout targets that
            // method. Before any attempt it is 1.
            LoginControl.logout(mGameAct, loginType);
        }
    }

    /**
     * Detaches the presenter before the hand-off so no further callbacks reach this layout. The
     * response must be a LoginUserResponse for the cast below to succeed.
     */
    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        BlackLog.showLogD("login successfully, so dismiss the dialog");
        //Login successful
        BlackLog.showLogI("BK---width:" + loginContainer.getWidth());
        BlackLog.showLogI("BK---width:" + loginContainer.getHeight());
        loginPresent.detachView(this);
        loginHost.onLoginResponse((LoginUserEntity.LoginUserResponse) response);
    }

    @Override
    protected void initView() {
        // The host's content view must be set first: every findViewById below reads from this
        // layout, and calling it again replaces all views.
        loginHost.setContentView(R.layout.tjsdk_layout_login_new);
        loginLayout = (RelativeLayout) loginHost.findViewById(R.id.layout_login);
        loginContainer = (LinearLayout)loginHost.findViewById(R.id.layout_login_ll);
        loginTv = (TextView) loginHost.findViewById(R.id.layout_login_login_tv);
        registerTv = (TextView) loginHost.findViewById(R.id.layout_login_register_tv);
        phoneEiv = (EditInputView) loginHost.findViewById(R.id.layout_login_phone_eiv);
        phoneEiv.setOnEtDropListener(this);
        phoneEiv.setBaseDialog(loginHost);
        phoneEiv.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneEiv.setEtAreaCodeVisibility(View.VISIBLE);
        phoneEiv.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        phoneEiv.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromptDialog.create(mGameAct).showCountryCodeSelect(phoneEiv).show();
            }
        });

        // When launch state holds country codes, the first one sets the dial-code text and the
        // view's tag. Under the sdk_phone_code_area_korea control, the code is forced to "KR", the
        // area picker is hidden and the fixed prefix "010" label is shown instead.
        if(LaunchState.countryCodeArray!=null){
            TextView textView = phoneEiv.getEtAreaCodeTv();
            textView.setText("+"+ CountryCode.getDialCode(LaunchState.countryCodeArray[0]));
            textView.setTag(LaunchState.countryCodeArray[0]);
            if(mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                phoneEiv.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneEiv.setEtAreaCodePrefixValue("010");
                phoneEiv.setEtAreaCodeVisibility(View.GONE);
                textView.setText("+"+ CountryCode.getDialCode("KR"));
                textView.setTag("KR");
            }
        }

        pwdEiv = (EditInputView) loginHost.findViewById(R.id.layout_login_pwd_eiv);
        pwdEiv.setBaseDialog(loginHost);
        pwdEiv.setTag("PwdEiv");
        pwdEiv.setEtOperation(EditInputView.PASSWORD);
        loginBtn = (Button) loginHost.findViewById(R.id.layout_login_login_btn);
        termsView = (TermsCheckView) loginHost.findViewById(R.id.layout_login_term_tsv);

        // Picks one of two feedback views by the default locale's language. Japanese keeps the
        // shape view and shrinks its text by 2sp. Chinese shows the shape view and hides the plain
        // one. Every other language shows the plain view and hides the shape one.
        String language = LanguageUtils.getLocaleDefault().getLanguage();
        if (Locale.JAPANESE.getLanguage().equals(language)) {
            feedbackTv = (TextView) loginHost.findViewById(R.id.layout_login_feedback_tv_shape);
            float textSize = feedbackTv.getTextSize();
            // getTextSize returns pixels, so 2sp is converted to pixels before subtracting and the
            // result is converted back. For example, 14sp at density 2 is 28px; minus 4px gives
            // 24px, which is set as 12sp.
            feedbackTv.setTextSize(DensityUtils.px2sp(mGameAct, textSize - DensityUtils.sp2px(mGameAct, 2.0f)));
        } else if (Locale.CHINESE.getLanguage().equals(language)
                || Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)
                || Locale.TRADITIONAL_CHINESE.getLanguage().equals(language)) {
            feedbackTv = (TextView) loginHost.findViewById(R.id.layout_login_feedback_tv_shape);
            loginHost.findViewById(R.id.layout_login_feedback_tv).setVisibility(View.GONE);
            feedbackTv.setVisibility(View.VISIBLE);
        } else {
            feedbackTv = (TextView) loginHost.findViewById(R.id.layout_login_feedback_tv);
            loginHost.findViewById(R.id.layout_login_feedback_tv_shape).setVisibility(View.GONE);
            feedbackTv.setVisibility(View.VISIBLE);
        }

        // This layout is the click listener for all of these views, so onClick must compare the
        // view it receives against each field.
        loginTv.setOnClickListener(this);
        registerTv.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_gray_text, R.color.vsdk_orange_text));
        registerTv.setOnClickListener(this);
        phoneEiv.setOnEtDropListener(this);
        phoneEiv.setOnEtFocusChangeListener(this);
        phoneEiv.setDropEtTextChangedListener(this);
        // A single tap on the phone input does not count as interaction; clickCount must reach
        // two. Once the flag is true, the OR keeps it true.
        phoneEiv.setOnEtViewClickListener(new EditInputView.ClickListener() {
            @Override
            public void onClick2() {
                clickCount++;
                hasUserInteracted = hasUserInteracted || clickCount > 1;
            }
        });
        pwdEiv.setOnEtFocusChangeListener(this);
        loginBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_white));
        termsView.setOnTvClickListener(this);
        termsView.setOnPrivacyListener((view) -> onPrivacyClick(view)); // 隐私政策弹窗
        phoneEiv.setBaseDialog(loginHost);

        loginTv.setText(R.string.vsdk_login_phone_tv_title);
        registerTv.setText(R.string.vsdk_register_phone_tv_title);

        phoneEiv.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        pwdEiv.setInputHint(mGameAct.getString(R.string.vsdk_confirm_password_et_hint));
        loginBtn.setText(R.string.vsdk_enter_button_content);
        feedbackTv.setText(R.string.vsdk_feedback);

        loginLayout.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        feedbackTv.setOnClickListener(this);
        loginBtn.setOnTouchListener(this);
        feedbackTv.setOnTouchListener(this);

        // The flag chooses one of two provider rows: the icon row with its own ImageViews, or the
        // row of per-button containers. Views of the row not chosen are never looked up, so their
        // fields stay null (except hmsIv, which both rows assign) and never match in onClick.
        if (GameConfig.getGoogleCommendControl()) {
            loginHost.findViewById(R.id.layout_login_other_login_methods).setVisibility(View.VISIBLE);
            loginHost.findViewById(R.id.layout_login_type_icon_ll).setVisibility(View.VISIBLE);
            loginHost.findViewById(R.id.layout_login_type_ll).setVisibility(View.GONE);

            facebookIcon = (ImageView) loginHost.findViewById(R.id.layout_login_icon_facebook_iv);
            googleIcon = (ImageView) loginHost.findViewById(R.id.layout_login_icon_google_iv);
            twitterIcon = (ImageView) loginHost.findViewById(R.id.layout_login_icon_twitter_iv);
            naverIcon = (ImageView) loginHost.findViewById(R.id.layout_login_icon_naver_iv);
            playnowIcon = (ImageView) loginHost.findViewById(R.id.layout_login_icon_playnow_iv);
            hmsIv = (ImageView) loginHost.findViewById(R.id.layout_login_icon_hms_iv);

            facebookIcon.setImageResource(R.drawable.vsdk_login_icon_facebook);
            // Each icon's visibility follows its LaunchState.GuestLoginFlags entry.
            // adjustGoogleIconLayout counts these visibilities.
            facebookIcon.setVisibility(LaunchState.GuestLoginFlags.FACEBOOK ? View.VISIBLE : View.GONE);
            googleIcon.setImageResource(R.drawable.vsdk_login_icon_google);
            googleIcon.setVisibility(LaunchState.GuestLoginFlags.GOOGLE ? View.VISIBLE : View.GONE);
            naverIcon.setImageResource(R.drawable.vsdk_login_icon_naver);
            naverIcon.setVisibility(LaunchState.GuestLoginFlags.NAVER ? View.VISIBLE : View.GONE);
            playnowIcon.setImageResource(R.drawable.vsdk_login_playnow);
            playnowIcon.setVisibility(LaunchState.GuestLoginFlags.GUEST ? View.VISIBLE : View.GONE);

            facebookIcon.setOnClickListener(this);
            googleIcon.setOnClickListener(this);
            twitterIcon.setOnClickListener(this);
            playnowIcon.setOnClickListener(this);
            naverIcon.setOnClickListener(this);
            // hmsIv is assigned in both branches, so onClick has one branch for it in either
            // layout.
            hmsIv.setOnClickListener(this);

            facebookIcon.setOnTouchListener(this);
            googleIcon.setOnTouchListener(this);
            twitterIcon.setOnTouchListener(this);
            playnowIcon.setOnTouchListener(this);
            naverIcon.setOnTouchListener(this);
            hmsIv.setOnTouchListener(this);
        } else {
            facebookLoginIv = (ImageView) loginHost.findViewById(R.id.layout_login_facebook_iv);
            googleLoginIv = (ImageView) loginHost.findViewById(R.id.layout_login_google_iv);
            hmsIv = (ImageView) loginHost.findViewById(R.id.layout_login_hms_iv);
            twitterLoginIv = (ImageView) loginHost.findViewById(R.id.layout_login_twitter_iv);
            naverLoginIv = (ImageView) loginHost.findViewById(R.id.layout_login_naver_iv);
            amazonIv = (ImageView) loginHost.findViewById(R.id.layout_login_amazon_iv);
            wechatIv = (ImageView) loginHost.findViewById(R.id.layout_login_wechat_iv);
            playnowLoginIv = (ImageView) loginHost.findViewById(R.id.layout_login_playnow_iv);

            facebookLoginIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,
                    R.drawable.vsdk_login_facebook, R.drawable.vsdk_login_facebook_pressed));
            ((LinearLayout) facebookLoginIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.FACEBOOK ? View.VISIBLE : View.GONE);
            hmsIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,
                    R.drawable.vsdk_login_hms, R.drawable.vsdk_login_hms_pressed));
            ((LinearLayout) hmsIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.HMS ? View.VISIBLE : View.GONE);
            googleLoginIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,
                    R.drawable.vsdk_login_google, R.drawable.vsdk_login_google_pressed));
            ((LinearLayout) googleLoginIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.GOOGLE ? View.VISIBLE : View.GONE);
            twitterLoginIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,
                    R.drawable.vsdk_login_twitter, R.drawable.vsdk_login_twitter_pressed));
            ((LinearLayout) twitterLoginIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.TWITTER ? View.VISIBLE : View.GONE);
            naverLoginIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,
                    R.drawable.vsdk_login_naver, R.drawable.vsdk_login_naver_pressed));
            ((LinearLayout) naverLoginIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.NAVER ? View.VISIBLE : View.GONE);
            amazonIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,
                    R.drawable.vsdk_login_amazon, R.drawable.vsdk_login_amazon_pressed));
            ((LinearLayout) amazonIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.AMAZON ? View.VISIBLE : View.GONE);
            wechatIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,
                    R.drawable.vsdk_login_wechat, R.drawable.vsdk_login_wechat_pressed));
            ((LinearLayout) wechatIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.WECHAT ? View.VISIBLE : View.GONE);
            playnowLoginIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,
                    R.drawable.vsdk_login_playnow, R.drawable.vsdk_login_playnow_pressed));
            ((LinearLayout) playnowLoginIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.GUEST ? View.VISIBLE : View.GONE);

            // Must run after every parent visibility above has been set, because it counts visible
            // containers to choose the margins.
            adjustLoginIconMargins();

            facebookLoginIv.setOnClickListener(this);
            googleLoginIv.setOnClickListener(this);
            hmsIv.setOnClickListener(this);
            twitterLoginIv.setOnClickListener(this);
            naverLoginIv.setOnClickListener(this);
            wechatIv.setOnClickListener(this);
            amazonIv.setOnClickListener(this);
            playnowLoginIv.setOnClickListener(this);

            facebookLoginIv.setOnTouchListener(this);
            googleLoginIv.setOnTouchListener(this);
            hmsIv.setOnTouchListener(this);
            twitterLoginIv.setOnTouchListener(this);
            naverLoginIv.setOnTouchListener(this);
            wechatIv.setOnTouchListener(this);
            amazonIv.setOnTouchListener(this);
            playnowLoginIv.setOnTouchListener(this);
        }
        // Runs last, once all views exist. restoreState also schedules the saved-account popup,
        // which needs phoneEiv.
        restoreState();
    }

    @Override
    protected void saveState() {
        // With both an area code and a number, the account is stored as area#number, with the
        // fixed prefix added under the sdk_phone_code_area_korea control. For example, "+82",
        // prefix "010" and "12345678" give "82#01012345678". Otherwise only the raw input is kept.
        if (!TextUtils.isEmpty(getAreaCodeText()) && !TextUtils.isEmpty(phoneEiv.getInputText())) {
            savedAccount = getAreaCodeText() + "#" + phoneEiv.getInputText();
            if(mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                savedAccount = getAreaCodeText() + "#" + phoneEiv.getEtAreaCodePrefixValue()+phoneEiv.getInputText();
            }
        } else {
            savedAccount = phoneEiv.getInputText();
        }
    }

    @Override
    protected void restoreState() {
        // With no saved account, the last successful login is restored. A saved account equal to
        // that login also gets its password back, while any other saved account refills only the
        // number and shows the forget-password option.
        if (!TextUtils.isEmpty(savedAccount)) {
            if (AccountInfoControl.getLastLoginSuccessAccount(mGameAct).equals(savedAccount)) {
                restoreLastAccount();
            } else {
                if (!savedAccount.contains("#")) {
                    phoneEiv.setInputText(savedAccount);
                } else {
                    // saveState writes the '#' form only when the number is non-empty, so s[1]
                    // exists for values it wrote.
                    String[] s = savedAccount.split("#");
                    String phone = s[1];
                    phoneEiv.setInputText(phone);
                    phoneEiv.setEtAreaCodeValue("+" + s[0]);
                    if(mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                        phoneEiv.setEtAreaCodeVisibility(View.GONE);
                        phoneEiv.setEtAreaCodeValue("+" + s[0]);
                        phoneEiv.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                        phoneEiv.setInputText(phone.substring(3));
                    }
                }
                // The password is not restored for an account that differs from the last
                // successful login.
                pwdEiv.showForgetPassword();
            }
        } else {
            restoreLastAccount();
        }
        //Give the focus back to the input that had it last
        if ("pwd".equals(focusedType)) {
            pwdEiv.requestInputFocus();
        } else {
            phoneEiv.requestInputFocus();
        }
        /**Set up the saved-account drop-down*/
        initAreaCodeDialog();
    }

    /**
     * Every click, including one on the page background, first marks interaction and may send the
     * one-time first-click report. The view is then matched by identity, in this order.
     */
    @Override
    public void onClick(View view) {
        recordLoginClick();

        if (registerTv == view) { // 注册
            goToRegister();
        } else if (loginTv == view) {//App 图标一直单击几次
            onTapSequence();
        } else if (loginBtn == view) { // 账号登录
            loginWithPhone();
        } else if (facebookLoginIv == view) { // facebook登录
            loginWithFacebook();
        } else if (googleLoginIv == view) { // google登录
            loginWithGoogle();
        } else if (twitterLoginIv == view) { // twitter登录
            loginWithTwitter();
        } else if (naverLoginIv == view) { // naver登录
            loginWithNaver();
        } else if (wechatIv == view) { // wechat登录
            loginWithWechat();
        } else if (amazonIv == view) { // amazon登录
            loginWithAmazon();
        } else if (playnowLoginIv == view) { // 游客登录
            loginAsGuest();
        } else if (feedbackTv == view) { // 提交反馈的意见
            openFeedback();
        } else if (facebookIcon == view) { // fcaeebook登录多排
            loginWithFacebook();
        } else if (googleIcon == view) { // google登录多排
            loginWithGoogle();
        } else if (twitterIcon == view) { // twitter登录多排
            loginWithTwitter();
        } else if (playnowIcon == view) { // 游客登录多排
            loginAsGuest();
        } else if (naverIcon == view) { // naver登录多排
            loginWithNaver();
        } else if (hmsIv == view) {  // hms 登录
            loginWithHms();
        }
    }

    /**
     * Request HMS authorized login
     */
    private void loginWithHms() {
        // Same terms check as the other provider methods, with the label "hms" and HMS_LOGIN as
        // the stored type.
        BlackLog.showLogD("doHmsLogin() is called");
        if (termsView.isChecked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "hms", 1);
            loginType = HMS_LOGIN;
            loginPresent.doHmsLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "hms", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**wechat login*/
    private void loginWithWechat() {
        // Same terms check as the other provider methods, with the label "wechat".
        BlackLog.showLogD("doWechatLogin() is called");
        if (termsView.isChecked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "wechat", 1);
            loginType = WECHAT_LOGIN;
            loginPresent.doWechatLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "wechat", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * 手机登录
     */
    private void loginWithPhone() {
        /**Use phone number*/
        String phone = phoneEiv.getInputText();
        // An empty number stops with a toast before anything is reported. A non-empty number is
        // reported as a phone click with flag 1, even when a later check fails.
        String pwd = pwdEiv.getInputText();
        String resultPhone = null;

        if (TextUtils.isEmpty(phone)) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return;
        }else {
            resultPhone = validatePhone(phone);
        }

        LogReportControl.reportLoginClickEvent(mGameAct, "phone", 1);
        // Both checks show their own toast on failure. The terms check comes last and, unlike in
        // the provider methods, sends no flag-0 report.
        if (!TextUtils.isEmpty(resultPhone) && validatePassword(pwd)) {
            if (termsView.isChecked()) {
                loginType = PHONE_LOGIN;
                // The number sent is area#prefix+number, e.g. "82", "010" and "12345678" give
                // "82#01012345678". The password is sent untrimmed.
                phone = getAreaCodeText()+"#"+phoneEiv.getEtAreaCodePrefixValue()+phone;
                BlackLog.showLogD("doGoogleLogin() is called----getEtAreaCodePrefixValue:"+phoneEiv.getEtAreaCodePrefixValue());
                BlackLog.showLogD("doGoogleLogin() is called----phone:"+phone);
                loginPresent.doPhoneLogin(phone, pwd);
            } else {
                CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
            }
        }
    }

    /**
     * The length check runs on the trimmed password, but loginWithPhone sends the untrimmed value.
     */
    private boolean validatePassword(String pwd) {
        if (StringUtil.isLengthBetweenSixAndSixteen(pwd.trim())) {
            return true;
        } else {
            CustomLog.Toast(mCtx,R.string.vsdk_login_password_format_error);
        }
        return false;
    }

    /**
     * Opens the user service terms
     */
    @Override
    public void onTvClick(View view) {
        // Opening the terms counts as interaction, so the pending auto guest login will not fire.
        loginHost.openUserServiceTermDialog(termsView);
        hasUserInteracted = true;
    }

    private void onPrivacyClick(View view) {
        loginHost.openPrivacyPolicyDialog(termsView);
        hasUserInteracted = true;
    }

    /**
     * When the phone text changes through the drop-down, any password left from a previous account
     * is cleared and shown as plain text, so it is not sent with the new number.
     */
    @Override
    public void onDropTextChanged() {
        if (pwdEiv != null) {
            pwdEiv.setInputText("");
            pwdEiv.showPassword();
            BlackLog.showLogI("onTextChanged -> mPwdEt != null");
        } else {
            BlackLog.showLogE("onTextChanged -> mPwdEt == null");
        }
        hasUserInteracted = true;
    }

    /**
     * Only focus gains are recorded; restoreState uses focusedType to give focus back to the same
     * input. Any focus change on the password counts as interaction, but focus on the phone input
     * does not.
     */
    @Override
    public void onFocusChanged(View view, boolean isFocus) {
        if (phoneEiv == view) {
            if(isFocus) {
                focusedType = "phone";
            }
        } else if (pwdEiv == view) {
            if(isFocus) {
                focusedType = "pwd";
            }
            hasUserInteracted = true;
        }
    }

    /**
     * Ignores isShow and always shows the popup below the phone input. areaCodeDialog must already
     * exist, which depends on the runnable posted by initAreaCodeDialog having run.
     */
    @Override
    public void onDropStateChanged(View view, boolean isShow) {
        if (!areaCodeDialog.isSelected()) {
            areaCodeDialog.showForInput(phoneEiv);
        }
        areaCodeDialog.showAsDropDown(phoneEiv);
    }

    /**
     * Four taps on the title within 600 ms switch to another page
     */
    private void onTapSequence(){
        // Shifts the four timestamps left and stores now at the end, so clickTimes[0] holds the
        // tap from three taps earlier. For example, taps at 1000, 1200, 1400 and 1500 ms give 1000
        // >= 1500 - 600, so the fourth tap switches pages. The array is then reset to zeros, so
        // another switch needs four new taps.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - 600)) {
            switchToOtherPage();
            clickTimes = null;
            clickTimes = new long[4];
        }
    }

    /**
     * Switch to other page
     */
    private void switchToOtherPage() {
        // Stop receiving presenter callbacks
        loginPresent.detachView(this);
        // Save the current login page related status
        saveState();
        // saveState has already stored the inputs, so restoreState can refill them if this page is
        // shown again.
        loginHost.showAccountLayout();
    }

    /**
     * Go to the registration page
     */
    private void goToRegister() {
        // Same order as switchToOtherPage: detach first so callbacks from a running request no
        // longer reach this page, then save the inputs, then switch.
        loginPresent.detachView(this);
        saveState();
        loginHost.showPhoneRegisterLayout();
    }

    /**
     * Sets the margins of the login icons according to how many of them are visible
     */
    private void adjustLoginIconMargins() {
        // Reads the parent containers whose visibility initView set. The casts require each icon's
        // parent to be a LinearLayout.
        LinearLayout facebookIconContainer = (LinearLayout) facebookLoginIv.getParent();
        LinearLayout googleIconContainer = (LinearLayout) googleLoginIv.getParent();
        LinearLayout twitterIconContainer = (LinearLayout) twitterLoginIv.getParent();
        LinearLayout naverIconContainer = (LinearLayout) naverLoginIv.getParent();
        LinearLayout amazonIconContainer = (LinearLayout) amazonIv.getParent();
        LinearLayout wechatIconContainer = (LinearLayout) wechatIv.getParent();
        LinearLayout playnowIconContainer = (LinearLayout) playnowLoginIv.getParent();
        LinearLayout hmsIconContainer = (LinearLayout) hmsIv.getParent();

        // Counts the visible containers. There are eight containers, but only counts 0 to 6 have a
        // case; 7 or 8 fall to default and get a zero margin.
        int iconNum = 0;
        if (facebookIconContainer.getVisibility() == View.VISIBLE) {
            ++iconNum;
        }
        if (googleIconContainer.getVisibility() == View.VISIBLE) {
            ++iconNum;
        }
        if (twitterIconContainer.getVisibility() == View.VISIBLE) {
            ++iconNum;
        }
        if (naverIconContainer.getVisibility() == View.VISIBLE) {
            ++iconNum;
        }
        if (amazonIconContainer.getVisibility() == View.VISIBLE) {
            ++iconNum;
        }
        if (wechatIconContainer.getVisibility() == View.VISIBLE) {
            ++iconNum;
        }
        if (playnowIconContainer.getVisibility() == View.VISIBLE) {
            ++iconNum;
        }
        if (hmsIconContainer.getVisibility() == View.VISIBLE) {
            ++iconNum;
        }

        BlackLog.showLogI("iconNum = " + iconNum);
        // One LayoutParams object, taken from the first container, is applied to all eight
        // containers, so each gets the same margins. For example, five visible icons give 3dp on
        // each side.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) facebookIconContainer.getLayoutParams();
        switch (iconNum) {
            case 6:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 1);
                break;
            case 5:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 3);
                break;
            case 4:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 4);
                break;
            case 3:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 6);
                break;
            case 2:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 6);
                break;
            case 1:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 6);
                break;
            // With no icon visible, the guest container is made INVISIBLE instead of GONE, and the
            // margin keeps its layout value.
            case 0:
                playnowIconContainer.setVisibility(View.INVISIBLE);
                break;
            default:
                params.leftMargin = 0;
                break;
        }
        // The right margin copies the left, so spacing is symmetric whichever case was chosen.
        params.rightMargin = params.leftMargin;

        facebookIconContainer.setLayoutParams(params);
        googleIconContainer.setLayoutParams(params);
        twitterIconContainer.setLayoutParams(params);
        naverIconContainer.setLayoutParams(params);
        amazonIconContainer.setLayoutParams(params);
        wechatIconContainer.setLayoutParams(params);
        playnowIconContainer.setLayoutParams(params);
        hmsIconContainer.setLayoutParams(params);
    }

    /**
     * 登录入口
     * Request Amazon authorized login
     */
    private void loginWithAmazon() {
        // Same terms check as the other provider methods, with the label "amazon".
        BlackLog.showLogD("doAmazonLogin() is called");
        if (termsView.isChecked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "amazon", 1);
            loginType = AMAZON_LOGIN;
            loginPresent.doAmazonLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "amazon", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Logs in as guest automatically when the user has not interacted with the page for 15 seconds
     */
    private void autoGuestLogin() {
        //Get the control switch of automatic login
        final Boolean autoLoginCountryConfig = SharedPreferencesControl.getBoolean(mCtx, "AutoLoginConfig", false);
        // Two stored flags gate the timer: AutoLoginConfig must be true and AutoLogin must be
        // false. AutoLogin is set to true after the first automatic attempt, so this runs at most
        // once while preferences persist.
        Boolean autoLogin = SharedPreferencesControl.getBoolean(mCtx, "AutoLogin", false);
        BlackLog.showLogD("doAutoGuestLogin: autoLoginConfig:" + autoLoginCountryConfig);
        BlackLog.showLogD("doAutoGuestLogin:" + String.valueOf(autoLogin));
        //Only when auto login is enabled and has not been done yet
        if (!autoLoginCountryConfig) {
            return;
        }
        if (autoLogin) {
            return;
        }
        // The Handler uses the calling thread's looper. The runnable runs 15000 ms later and
        // checks its conditions only then, so clicks made during the wait still cancel it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD("doAutoGuest::hasClick:" + String.valueOf(hasUserInteracted));
                BlackLog.showLogD("doAutoGuest::SdkUserInfo:" + AccountInfoControl.getLoginSuccessUserType(mCtx));
                // A stored login type above 0 means an earlier login succeeded, so no guest login
                // is started.
                if (AccountInfoControl.getLoginSuccessUserType(mCtx) > 0) {
                    return;
                }
                if (hasUserInteracted) {
                    return;
                }
                loginType = GUEST_LOGIN;
                LogReportControl.reportGuestAutoLoginClickEvent(mCtx, "guest_auto_login");
                loginPresent.doGuestLogin();
                // AutoLogin is set to true right after the request starts, whatever its outcome.
                SharedPreferencesControl.putBoolean(mCtx, "AutoLogin", true);
            }
        }, 15000);
    }

    /**
     * Request guest authorized login
     */
    private void loginAsGuest() {
        // Handles the guest button in either provider row; same terms check as the other provider
        // methods, with GUEST_LOGIN as the stored type.
        BlackLog.showLogD("doGuestLogin() is called");
        //Check whether the service terms are accepted
        if (termsView.isChecked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "guest", 1);
            loginType = GUEST_LOGIN;
            loginPresent.doGuestLogin();
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "guest", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Go to the feedback page
     */
    private void openFeedback() {
        // Unlike goToRegister and switchToOtherPage, this leaves the presenter attached and does
        // not save the inputs.
        loginHost.showFeedback();
    }

    /**
     * Marks the user as active and reports the first click on the login page
     */
    private void recordLoginClick(){
        // Called on every click. The FirstCLICK preference makes the page-click report go out once
        // while preferences persist, not once per page opening.
        BlackLog.showLogD("doReportClick() is called");
        hasUserInteracted = true;
        boolean isFirstClick = SharedPreferencesControl.getBoolean(mCtx, "FirstCLICK", false);
        if (!isFirstClick) {
            LogReportControl.reportLoginDialogClickEvent(mCtx,"login_page_click");
            SharedPreferencesControl.putBoolean(mCtx, "FirstCLICK", true);
        }
    }

    /**
     * Sets the size and margins of the icon row according to how many icons are visible
     */
    private void adjustGoogleIconLayout() {

        // Counts the visible icons in the icon row, hmsIv included.
        int googleCommendIconNum = 0;
        if (facebookIcon.getVisibility() == View.VISIBLE) {
            ++googleCommendIconNum;
        }
        if (googleIcon.getVisibility() == View.VISIBLE) {
            ++googleCommendIconNum;
        }
        if (twitterIcon.getVisibility() == View.VISIBLE) {
            ++googleCommendIconNum;
        }
        if (playnowIcon.getVisibility() == View.VISIBLE) {
            ++googleCommendIconNum;
        }

        if (naverIcon.getVisibility() == View.VISIBLE) {
            ++googleCommendIconNum;
        }

        if (hmsIv.getVisibility() == View.VISIBLE) {
            ++googleCommendIconNum;
        }

        BlackLog.showLogI("GoogleCommendIconNum = " + googleCommendIconNum);
        // Up to three visible icons get 78x36dp with 5dp side margins, four get 72x36dp with 1dp,
        // and five or six get 55x36dp with 1dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) facebookIcon.getLayoutParams();
        if (googleCommendIconNum == 0 || googleCommendIconNum == 1 || googleCommendIconNum == 2 || googleCommendIconNum == 3) {
            params.width = DensityUtils.dip2px(mGameAct, 78);
            params.height = DensityUtils.dip2px(mGameAct, 36);
            params.leftMargin = DensityUtils.dip2px(mGameAct, 5);
        } else if (googleCommendIconNum == 4) {
            params.width = DensityUtils.dip2px(mGameAct, 72);
            params.height = DensityUtils.dip2px(mGameAct, 36);
            params.leftMargin = DensityUtils.dip2px(mGameAct, 1);
        } else {
            params.width = DensityUtils.dip2px(mGameAct, 55);
            params.height = DensityUtils.dip2px(mGameAct, 36);
            params.leftMargin = DensityUtils.dip2px(mGameAct, 1);
        }
        // The params object taken from facebookIcon is shared by all six icons, so the size and
        // margins apply to each of them.
        params.rightMargin = params.leftMargin;

        facebookIcon.setLayoutParams(params);
        googleIcon.setLayoutParams(params);
        twitterIcon.setLayoutParams(params);
        playnowIcon.setLayoutParams(params);
        naverIcon.setLayoutParams(params);
        hmsIv.setLayoutParams(params);
    }
}
