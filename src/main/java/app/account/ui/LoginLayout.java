/*
 * Shows the phone-and-password login screen inside a LoginDialog, along with a row of third-party
 * and guest login buttons. Every login path except the phone one first checks that the terms box
 * is ticked, reports the click, records a login type and hands off to the LoginPresent presenter.
 * The presenter answers through onPresentSuccess or onPresentError. Before the dialog switches to
 * another layout, the presenter is detached and saveState stores the phone entry in mPhone as
 * "areaDigits#number". restoreState, which runs at the end of initView, refills the fields from
 * mPhone or from the last successful login and then wires the saved-account drop-down.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.ixbevia.tools.runtime.LanguageUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.adapter.AbstractSpinerAdapter;
import com.tj.sdk.core.component.present.LoginPresent;
import com.tj.sdk.core.config.CountryAreaCodes;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.AccountInfoControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.LoginControl;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import app.dialog2.LoginDialog;
import app.dialog2.PromptDialog;
import app.floatball.EditInputView;
import app.ui.AccountSpinnerPopup;
import app.floatball.TermsCheckView;

import java.util.Locale;

/**
 * Serves as its own listener for clicks, touches, the phone field's drop-down and text changes,
 * focus changes on both fields, and the terms and privacy links, so every handler below runs on
 * the UI thread that delivers those events.
 */
public class LoginLayout extends BaseLayout implements EditInputView.DropTextChangedListener, EditInputView.DropStateListener,
        EditInputView.FocusChangeListener, TermsCheckView.PrivacyListener{
    /**
     * Owns the content view that initView inflates; every findViewById, navigation call and login
     * result goes through this dialog.
     */
    private final LoginDialog loginDialog;

    /**
     * Holds the login type of the last attempt that passed the terms check: 2 facebook, 3 google,
     * 4 guest, 5 twitter, 6 wechat, 7 amazon, 9 naver, 11 hms, 12 phone, and 1 before any attempt.
     * onPresentError passes it to LoginControl.logout.
     */
    private int mLoginType = 1;

    // 界面组件
    private TextView loginTv;
    private TextView registerTv;
    private EditInputView phoneEt;
    private EditInputView pwdEt;
    private Button loginBtn;

    private TermsCheckView termsCheck; // 服务条款
    /**
     * Image buttons used when getGoogleCommendControl() is true; they stay null otherwise, except
     * hmsIv, which both branches of initView assign.
     */
    private ImageView facebookIv;
    private ImageView googleIv;
    private ImageView twitterIv;
    private ImageView naverIv;
    private ImageView hmsIv;
    private ImageView amazonIv;
    private ImageView wechatIv;
    private ImageView playNowIv;
    /**
     * Icon buttons used when getGoogleCommendControl() is false; they stay null otherwise, so
     * onClick can never match them in the other mode.
     */
    private ImageView facebookIconIv;
    private ImageView googleIconIv;
    private ImageView twitterIconIv;
    private ImageView naverIconIv;
    private ImageView playNowIconIv;

    /**
     * Read only to log the layout's width and height on a successful login.
     */
    private LinearLayout layoutLl;

    private TextView feedbackTv;

    // MVP - presenter
    private LoginPresent loginPresenter;
    /**
     * Either "phone" or "pwd", whichever field most recently gained focus; restoreState gives
     * focus back to that field, and any other value, including null, means the phone field.
     */
    private String focusePhone;
    /**
     * Saved phone entry, either "areaDigits#number" or the bare input text; written by saveState
     * and by picking an item in the drop-down, and read by restoreState.
     */
    private String mPhone;

    /**
     * Stores only the dialog and context; views and the presenter are created later in initView
     * and initPresenter.
     */
    public LoginLayout(LoginDialog loginDialog, Activity ctx) {
        super(ctx);
        this.loginDialog = loginDialog;
    }

    /**
     * navigate when the login title is clicked four times within 600 ms
     */
    private void onLoginTvClick(){
        // Records this click before the check, so clickTimes[0] is the time of the click three
        // taps earlier.
        shiftRight();
        // Example: taps at 1000, 1150, 1300 and 1450 ms leave the array as {1000,1150,1300,1450};
        // at 1450 the bound is 850, and 1000 >= 850, so the screen navigates. A slower fourth tap
        // keeps sliding the window.
        if(clickTimes[0] >= SystemClock.uptimeMillis() - 600){
            navigateToLogin();
            // Replaces the history with zeros, so four fresh taps are needed before the next
            // navigation.
            clickTimes = null;
            clickTimes = new long [4];
        }
    }

    /**
     * 记录最近的点击时间，右移
     */
    long[] clickTimes = new long [4];
    /**
     * Drops the oldest time at index 0, moves the rest down one slot and puts the current uptime
     * in the last slot, so the array always holds the four latest taps, oldest first.
     */
    private void shiftRight(){
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length-1);
        clickTimes[clickTimes.length-1] = SystemClock.uptimeMillis();
    }

    /**
     * do login with naver
     */
    private void doNaverLogin(){
        BlackLog.showLogD("doNaverLogin() is called");

        // The same pattern as the other third-party buttons: unticked terms report 0 and show a
        // toast; ticked terms report 1, set mLoginType to 9 before the presenter call so a failure
        // logs out with the Naver type, and start the Naver flow with the activity.
        if(termsCheck.isChecked()){
            LogReportControl.reportLoginClickEvent(mGameAct, "naver", 1);
            mLoginType = 9;
            loginPresenter.doNaverLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "naver", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * do login as guest
     */
    private void doGuestLogin(){
        // Unlike the social logins, the presenter's guest login takes no activity argument;
        // mLoginType becomes 4.
        BlackLog.showLogD("doGuestLogin() is called");

        if(termsCheck.isChecked()){
            LogReportControl.reportLoginClickEvent(mGameAct, "guest", 1);
            mLoginType = 4;
            loginPresenter.doGuestLogin();
        }else {
            LogReportControl.reportLoginClickEvent(mGameAct, "guest", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * the method will be called when user click feedback button
     */
    private void onFeedbackClick() {
        // Hands control to the dialog; the presenter stays attached and no state is saved here.
        loginDialog.showFeedback();
    }

    /**
     * navigate to bind layout of login dialog
     */
    private void navigateToLogin() {
        // detach presenter
        loginPresenter.detachView(this);

        // save some login informations
        saveState();

        // Runs only after detaching, so no presenter callback reaches this layout once it is gone,
        // and after saveState, so the phone entry survives until restoreState.
        loginDialog.showLogInfoLayout();
    }

    /**
     * navigate to register layout of login dialog
     */
    private void navigateToRegister() {
        // detach presenter
        loginPresenter.detachView(this);

        // save some login informations
        saveState();

        // Detaches and saves in the same order as navigateToLogin before the dialog swaps in the
        // register layout.
        loginDialog.showPhoneRegisterLayout();
    }

    /**
     * do login with twitter sdk
     */
    private void doTwitterLogin(){
        BlackLog.showLogD("doTwitterLogin() is called");

        // Sets mLoginType to 5 only when the terms are ticked, then starts the Twitter flow with
        // the activity.
        if(termsCheck.isChecked()){
            LogReportControl.reportLoginClickEvent(mGameAct, "twitter", 1);
            mLoginType = 5;
            loginPresenter.doTwitterLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "twitter", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * do login with wechat sdk
     */
    private void doWechatLogin(){
        BlackLog.showLogD("doWechatLogin() is called");

        // Reachable only from wechatIv, which initView assigns in the non-commend branch alone;
        // sets mLoginType to 6.
        if(termsCheck.isChecked()){
            LogReportControl.reportLoginClickEvent(mGameAct, "wechat", 1);
            mLoginType = 6;
            loginPresenter.doWechatLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "wechat", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Created lazily inside the Runnable posted by initAreaCodeSpinner and then reused, so
     * repeated restoreState calls keep one popup and one listener.
     */
    private AccountSpinnerPopup areaCodePopup;
    /**
     * Returns the area-code text with spaces trimmed and every '+' removed, e.g. " +82" gives
     * "82". If reading the value throws, including a null value reaching trim(), it returns "",
     * which saveState treats as having no area code.
     */
    private String getAreaCodeDigits() {
        String t = "";
        try {
            t = phoneEt.getEtAreaCodeValue().trim().replaceAll("\\+","");
        } catch (Exception e) {
        }
        return t;
    }
    /**
     * set up the drop-down list of saved accounts
     */
    private void initAreaCodeSpinner() {
        phoneEt.updateOperation("none");
        // View.post queues the Runnable on the UI thread's message queue, so the popup is built
        // and shown after the events already queued, not during restoreState itself.
        phoneEt.post(new Runnable() {
            @Override
            public void run() {
                // Builds the popup and its selection listener once; later runs only show it again
                // for phoneEt.
                if(areaCodePopup == null) {
                    areaCodePopup = new AccountSpinnerPopup(mGameAct,true);
                    areaCodePopup.setOnItemSelectListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                        @Override
                        public void onItemClick(String account) {
                            // Stored accounts may be "areaDigits#number", e.g. "82#01012345678":
                            // s[0] "82" goes to the area-code field as "+82" and s[1] to the
                            // number field. An account without '#' is shown as is.
                            if (account.contains("#")){
                                String[] s = account.split("#");
                                String tphone = s[1];
                                phoneEt.setInputText(tphone);
                                phoneEt.setEtAreaCodeValue("+" + s[0]);
                                // In Korean area mode the first three characters of the number are
                                // dropped, since saveState wrote the displayed prefix (set to
                                // "010" in initView) in front of the typed digits; "01012345678"
                                // becomes "12345678". s[1] is expected to hold those three
                                // characters.
                                if (mGameAct.getString(R.string.sdk_phone_code_area_korea)
                                        .equals(GameConfig.getPhoneCodeAreaControl())) {
                                    phoneEt.setInputText(tphone.substring(3));
                                }
                                // Keeps the full stored key, not the trimmed text, so a later
                                // restoreState can match it against the last successful account.
                                mPhone = account;
                            } else {
                                phoneEt.setInputText(account);
                                mPhone = account;
                            }

                            // The password is looked up by the same full account string the list
                            // supplied; an empty result clears the field and shows it in plain
                            // text with an expiry toast.
                            String pwd = AccountInfoControl.getAccountPwd(mGameAct, account);
                            if(TextUtils.isEmpty(pwd)){
                                CustomLog.Toast(mCtx, R.string.vsdk_alidation_information_expired);
                                pwdEt.setInputText("");
                                pwdEt.showPassword();
                            }else {
                                // A stored password is filled in masked, with the operation icon
                                // hidden.
                                pwdEt.hideOperationIcon();
                                pwdEt.setInputText(pwd);
                                pwdEt.hidePassword();
                            }
                        }
                    });
                }
                areaCodePopup.showForInput(phoneEt);
            }
        });
    }
    /**
     * 获取最后一次登陆自动填写
     */
    private void fillLastLoginAccount(){
        // Reads the last successful account and password; when no account is stored the fields are
        // left untouched.
        String account = AccountInfoControl.getLastLoginSuccessAccount(mGameAct);
        String pwd = AccountInfoControl.getLastLoginSuccessPwd(mGameAct);
        if(!TextUtils.isEmpty(account)){
            if (account.contains("#")){
                String[] s = account.split("#");
                String tphone = s[1];
                phoneEt.setInputText(tphone);
                phoneEt.setEtAreaCodeValue("+" + s[0]);
                // Korean mode hides the area-code picker, shows the prefix text instead and strips
                // the three-character prefix from the number, matching how saveState and
                // doPhoneLogin rebuild it.
                if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                    phoneEt.setEtAreaCodeVisibility(View.GONE);
                    phoneEt.setEtAreaCodeValue("+" + s[0]);
                    phoneEt.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                    phoneEt.setInputText(tphone.substring(3));
                }
            } else {
                phoneEt.setInputText(account);
            }
            // A stored account without a password gets the expiry toast instead of a filled field.
            if(!TextUtils.isEmpty(pwd)){
                pwdEt.hideOperationIcon();
                pwdEt.setInputText(pwd);
            }else {
                CustomLog.Toast(mCtx, R.string.vsdk_alidation_information_expired);
            }
        }
        // Checked separately from the account, so the forget-password control also appears when
        // nothing at all was stored.
        if(TextUtils.isEmpty(pwd)){
            pwdEt.showForgetPassword();
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter is created at most once per layout but attached on every call, pairing
        // with the detachView calls made before navigation and after success.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresent(mCtx);
        }
        loginPresenter.attachView(this);
    }

    // 初始化界面组件
    @Override
    protected void initView() {
        // Inflates the login layout into the dialog; every lookup below depends on it, and
        // restoreState at the end needs all fields bound.
        loginDialog.setContentView(R.layout.tjsdk_layout_login);
        layoutLl = (LinearLayout) loginDialog.findViewById(R.id.layout_login_ll);
        loginTv = (TextView) loginDialog.findViewById(R.id.layout_login_login_tv);
        registerTv = (TextView) loginDialog.findViewById(R.id.layout_login_register_tv);
        // phone
        phoneEt = (EditInputView) loginDialog.findViewById(R.id.layout_login_phone_eiv);
        phoneEt.setOnEtDropListener(this);
        phoneEt.setBaseDialog(loginDialog);
        phoneEt.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneEt.setEtAreaCodeVisibility(View.VISIBLE);
        phoneEt.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        phoneEt.setEtAreaCodeOnClick(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                PromptDialog.create(mGameAct).showCountryCodeSelect(phoneEt).show();
            }
        });
        // The first entry of countryCodeArray picks the default area code; its code is stored as
        // the view's tag, and with no array the field keeps its layout default.
        if (LaunchState.countryCodeArray != null){
            TextView tCodeEt = phoneEt.getEtAreaCodeTv();
            tCodeEt.setText("+" + CountryAreaCodes.getAreaCode(LaunchState.countryCodeArray[0]));
            tCodeEt.setTag(LaunchState.countryCodeArray[0]);
            // Korean mode fixes the prefix text to "010", hides the area-code picker and forces
            // the code to "KR" with its area code.
            if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                phoneEt.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneEt.setEtAreaCodePrefixValue("010");
                phoneEt.setEtAreaCodeVisibility(View.GONE);
                tCodeEt.setText("+" + CountryAreaCodes.getAreaCode("KR"));
                tCodeEt.setTag("KR");
            }
        }

        // password
        pwdEt = (EditInputView) loginDialog.findViewById(R.id.layout_login_pwd_eiv);
        pwdEt.setBaseDialog(loginDialog);
        pwdEt.setTag("PwdEiv");
        pwdEt.setEtOperation(EditInputView.PASSWORD);

        loginBtn = (Button) loginDialog.findViewById(R.id.layout_login_login_btn);
        termsCheck = (TermsCheckView) loginDialog.findViewById(R.id.layout_login_term_tsv);

        // Three language cases each pick which of two feedback views is used and shown; the views
        // not chosen are hidden only in the last two cases.
        String currentLanguage = LanguageUtils.getLocaleDefault().getLanguage();
        if(Locale.JAPANESE.getLanguage().equals(currentLanguage)){
            feedbackTv = (TextView) loginDialog.findViewById(R.id.layout_login_feedback_tv_shape);
            // getTextSize is in pixels, so 2sp is converted to pixels, subtracted, and the result
            // converted back to sp; e.g. at a scale of 3, 14sp is 42px, minus 6px leaves 36px,
            // which is 12sp.
            feedbackTv.setTextSize(DensityUtils.px2sp(mGameAct, feedbackTv.getTextSize() - DensityUtils.sp2px(mGameAct, 2f))); //日文 textsize 小 2sp
        }else if(Locale.CHINESE.getLanguage().equals(currentLanguage) ||
                Locale.SIMPLIFIED_CHINESE.getLanguage().equals(currentLanguage) ||
                Locale.TRADITIONAL_CHINESE.getLanguage().equals(currentLanguage)){
            // Chinese variants use the shaped feedback view and hide the plain one.
            feedbackTv = (TextView) loginDialog.findViewById(R.id.layout_login_feedback_tv_shape);
            loginDialog.findViewById(R.id.layout_login_feedback_tv).setVisibility(View.GONE);
            feedbackTv.setVisibility(View.VISIBLE);
        }else{
            // All other languages use the plain feedback view and hide the shaped one.
            feedbackTv = (TextView) loginDialog.findViewById(R.id.layout_login_feedback_tv);
            loginDialog.findViewById(R.id.layout_login_feedback_tv_shape).setVisibility(View.GONE);
            feedbackTv.setVisibility(View.VISIBLE);
        }
        // set listener
        loginTv.setOnClickListener(this);
        // The register title uses a colour selector whose two states switch between the unfocused
        // title colour and the theme colour.
        registerTv.setTextColor(SelectorUtils.getColorSelector(mGameAct,R.color.vsdk_title_unfocus_text_color,R.color.vsdk_theme_main));
        registerTv.setOnClickListener(this);
        phoneEt.setOnEtDropListener(this);
        phoneEt.setOnEtFocusChangeListener(this);
        phoneEt.setDropEtTextChangedListener(this);
        pwdEt.setOnEtFocusChangeListener(this);
        loginBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct,R.color.vsdk_white,R.color.vsdk_theme_main_pressed));
        // Tapping the terms text calls onTvClick, which opens the service terms dialog with this
        // check view.
        termsCheck.setOnTvClickListener(this);
        // The privacy link opens the privacy policy dialog through onPrivacyClick.
        termsCheck.setOnPrivacyListener(view -> onPrivacyClick(view));

        phoneEt.setBaseDialog(loginDialog);
        loginTv.setText(R.string.vsdk_login_phone_tv_title);
        registerTv.setText(R.string.vsdk_register_phone_tv_title);
        phoneEt.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        pwdEt.setInputHint(mGameAct.getString(R.string.vsdk_confirm_password_et_hint));
        loginBtn.setText(R.string.vsdk_enter_button_content);
        feedbackTv.setText(R.string.vsdk_feedback);
        loginBtn.setOnClickListener(this);
        feedbackTv.setOnClickListener(this);
        loginBtn.setOnTouchListener(this);
        feedbackTv.setOnTouchListener(this);

        // The flag picks one of two button sets: plain image views in one row, or icon views in
        // their own containers. Only the chosen set is bound, so the other set's fields stay null.
        if(GameConfig.getGoogleCommendControl()){
            loginDialog.findViewById(R.id.layout_login_other_login_methods).setVisibility(View.VISIBLE);
            loginDialog.findViewById(R.id.layout_login_type_icon_ll).setVisibility(View.VISIBLE);
            loginDialog.findViewById(R.id.layout_login_type_ll).setVisibility(View.GONE);
            facebookIv = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_facebook_iv);
            googleIv = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_google_iv);
            twitterIv = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_twitter_iv);
            naverIv = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_naver_iv);
            playNowIv = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_playnow_iv);
            hmsIv = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_hms_iv);

            facebookIv.setImageResource(R.drawable.vsdk_login_facebook);
            // Each LaunchState flag shows or removes its button; GONE takes no row space, which
            // layoutGoogleIcons relies on when counting.
            facebookIv.setVisibility(LaunchState.GuestLoginFlags.FACEBOOK ? View.VISIBLE : View.GONE);
            hmsIv.setImageResource(R.drawable.vsdk_login_icon_hms);
            hmsIv.setVisibility(LaunchState.GuestLoginFlags.HMS ? View.VISIBLE : View.GONE);
            googleIv.setImageResource(R.drawable.vsdk_login_icon_google);
            googleIv.setVisibility(LaunchState.GuestLoginFlags.GOOGLE ? View.VISIBLE : View.GONE);
            twitterIv.setImageResource(R.drawable.vsdk_login_icon_twitter);
            twitterIv.setVisibility(LaunchState.GuestLoginFlags.TWITTER ? View.VISIBLE : View.GONE);
            naverIv.setImageResource(R.drawable.vsdk_login_icon_naver);
            naverIv.setVisibility(LaunchState.GuestLoginFlags.NAVER ? View.VISIBLE : View.GONE);
            playNowIv.setImageResource(R.drawable.vsdk_login_icon_play_now);
            playNowIv.setVisibility(LaunchState.GuestLoginFlags.GUEST ? View.VISIBLE : View.GONE);
            // Must follow the visibility calls, because the sizes it applies depend on how many
            // buttons are visible.
            layoutGoogleIcons();

            facebookIv.setOnClickListener(this);
            googleIv.setOnClickListener(this);
            twitterIv.setOnClickListener(this);
            playNowIv.setOnClickListener(this);
            naverIv.setOnClickListener(this);
            hmsIv.setOnClickListener(this);
            facebookIv.setOnTouchListener(this);
            googleIv.setOnTouchListener(this);
            twitterIv.setOnTouchListener(this);
            playNowIv.setOnTouchListener(this);
            naverIv.setOnTouchListener(this);
            hmsIv.setOnTouchListener(this);
        }else{
            // Icon mode also binds Amazon and WeChat buttons, which the other set lacks.
            facebookIconIv = (ImageView) loginDialog.findViewById(R.id.layout_login_facebook_iv);
            googleIconIv = (ImageView) loginDialog.findViewById(R.id.layout_login_google_iv);
            hmsIv = (ImageView) loginDialog.findViewById(R.id.layout_login_hms_iv);
            twitterIconIv = (ImageView) loginDialog.findViewById(R.id.layout_login_twitter_iv);
            naverIconIv = (ImageView) loginDialog.findViewById(R.id.layout_login_naver_iv);
            amazonIv = (ImageView) loginDialog.findViewById(R.id.layout_login_amazon_iv);
            wechatIv = (ImageView) loginDialog.findViewById(R.id.layout_login_wechat_iv);
            playNowIconIv = (ImageView) loginDialog.findViewById(R.id.layout_login_playnow_iv);

            facebookIconIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_facebook, R.drawable.vsdk_login_facebook_pressed));
            ((LinearLayout) facebookIconIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.FACEBOOK ? View.VISIBLE : View.GONE);
            hmsIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_hms, R.drawable.vsdk_login_hms_pressed));
            ((LinearLayout) hmsIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.HMS ? View.VISIBLE : View.GONE);
            googleIconIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_google, R.drawable.vsdk_login_google_pressed));
            ((LinearLayout) googleIconIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.GOOGLE ? View.VISIBLE : View.GONE);
            twitterIconIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_twitter, R.drawable.vsdk_login_twitter_pressed));
            ((LinearLayout) twitterIconIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.TWITTER ? View.VISIBLE : View.GONE);
            naverIconIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_naver, R.drawable.vsdk_login_naver_pressed));
            ((LinearLayout) naverIconIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.NAVER ? View.VISIBLE : View.GONE);
            amazonIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_amazon, R.drawable.vsdk_login_amazon_pressed));
            ((LinearLayout) amazonIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.AMAZON ? View.VISIBLE : View.GONE);
            wechatIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_wechat, R.drawable.vsdk_login_wechat_pressed));
            ((LinearLayout) wechatIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.WECHAT ? View.VISIBLE : View.GONE);
            playNowIconIv.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_playnow, R.drawable.vsdk_login_playnow_pressed));
            ((LinearLayout) playNowIconIv.getParent()).setVisibility(LaunchState.GuestLoginFlags.GUEST ? View.VISIBLE : View.GONE);
            // Runs after every container's visibility is final so the icon count is correct.
            layoutIconMargins();

            facebookIconIv.setOnClickListener(this);
            googleIconIv.setOnClickListener(this);
            hmsIv.setOnClickListener(this);
            twitterIconIv.setOnClickListener(this);
            naverIconIv.setOnClickListener(this);
            wechatIv.setOnClickListener(this);
            amazonIv.setOnClickListener(this);
            playNowIconIv.setOnClickListener(this);
            facebookIconIv.setOnTouchListener(this);
            googleIconIv.setOnTouchListener(this);
            hmsIv.setOnTouchListener(this);
            twitterIconIv.setOnTouchListener(this);
            naverIconIv.setOnTouchListener(this);
            wechatIv.setOnTouchListener(this);
            amazonIv.setOnTouchListener(this);
            playNowIconIv.setOnTouchListener(this);
        }
        // Called last because it writes into phoneEt and pwdEt and posts the drop-down setup onto
        // phoneEt.
        restoreState();
    }

    /**
     * Matches by reference. Fields of the button set not in use are null and never equal v, so
     * only live buttons match; hmsIv exists in both sets and is tested last.
     */
    @Override
    public void onClick(View v) {
        if (registerTv == v) {
            navigateToRegister();
        } else if (loginTv == v) {
            onLoginTvClick();
        }else if (loginBtn == v) {
            doPhoneLogin();
        } else if (facebookIconIv == v) {
            doFacebookLogin();
        } else if (googleIconIv == v) {
            doGoogleLogin();
        } else if (twitterIconIv == v) {
            doTwitterLogin();
        } else if (naverIconIv == v) {
            doNaverLogin();
        } else if(wechatIv == v){
            doWechatLogin();
        } else if (amazonIv == v){
            doAmazonLogin();
        } else if (playNowIconIv == v) {
            doGuestLogin();
        } else if (feedbackTv == v) {
            onFeedbackClick();
        } else if (facebookIv == v) {
            doFacebookLogin();
        } else if (googleIv == v) {
            doGoogleLogin();
        } else if (twitterIv == v) {
            doTwitterLogin();
        } else if (playNowIv == v) {
            doGuestLogin();
        } else if (naverIv == v) {
            doNaverLogin();
        } else if(hmsIv == v){
            doHmsLogin();
        }
    }

    /**
     * Cancelling the loading dialog asks the presenter to cancel its pending task.
     */
    @Override
    protected void onLoadingDialogCancel() {
        // cancel task
        loginPresenter.cancelTask(1);
    }

    /**
     * Picks feedback by error state: a null response shows a network toast, a cancelled task only
     * logs, state 102 shows the account/password error, and anything else shows the server
     * message.
     */
    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {
        if (SdkError.FLAG_RESPONSE_NULL == errorInfo.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);

        } else if (SdkError.FLAG_TASK_CANCEL == errorInfo.getState()) {
            BlackLog.showLogE("user cancel the task");

        } else if (102 == errorInfo.getState()) {
            // This case leaves the session alone, unlike the final branch.
            CustomLog.Toast(mCtx, R.string.vsdk_account_password_error);

        } else {
            // For any other state the server message is shown and LoginControl.logout runs with
            // the type of the last attempt; if no attempt passed the terms check, that type is
            // still 1.
            CustomLog.Toast(mCtx, errorInfo.getMsg());
            LoginControl.logout(mGameAct, mLoginType);
        }
    }

    /***
     * 登录成功后，将结果交给登录对话框
     */
    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response rsp) {
        BlackLog.showLogD("login successfully, so dismiss the dialog");
        // The presenter must deliver a LoginUserResponse here; any other Response subtype makes
        // this cast throw.
        LoginUserEntity.LoginUserResponse response = (LoginUserEntity.LoginUserResponse) rsp;

        BlackLog.showLogI("BK---" + "width:" + layoutLl.getWidth());
        BlackLog.showLogI("BK---" + "width:" + layoutLl.getHeight());

        // detach presenter
        loginPresenter.detachView(this);
        // The presenter is detached before the dialog takes the response, so no further presenter
        // callbacks reach this layout.
        loginDialog.onLoginResponse(response);
    }

    /**
     * 恢复状态
     */
    @Override
    protected void restoreState() {
        // Three cases: no saved phone entry fills the last successful login; a saved entry equal
        // to the last successful account also fills that login and its password; any other entry
        // fills only the number and offers password recovery.
        if (!TextUtils.isEmpty(mPhone)) {
            if (AccountInfoControl.getLastLoginSuccessAccount(mGameAct).equals(mPhone)) {
                fillLastLoginAccount();
            } else {
                // Splits "areaDigits#number" the same way as the drop-down, including the Korean
                // prefix strip.
                if (mPhone.contains("#")){
                    String[] s = mPhone.split("#");
                    String tphone = s[1];
                    phoneEt.setInputText(tphone);
                    phoneEt.setEtAreaCodeValue("+" + s[0]);
                    if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                        phoneEt.setEtAreaCodeVisibility(View.GONE);
                        phoneEt.setEtAreaCodeValue("+" + s[0]);
                        phoneEt.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                        phoneEt.setInputText(tphone.substring(3));
                    }
                } else {
                    phoneEt.setInputText(mPhone);
                }
                // A typed but unsaved account has no stored password to fill, so the recovery
                // option is shown instead.
                pwdEt.showForgetPassword();
            }
        } else{
            fillLastLoginAccount();
        }
        // Focus goes back to the field the user was in before navigating away; it defaults to the
        // phone field.
        if ("pwd".equals(focusePhone)) {
            pwdEt.requestInputFocus();
        } else {
            phoneEt.requestInputFocus();
        }
        // Runs on every restore; the popup is created only on the first posted run and reused
        // afterwards.
        initAreaCodeSpinner();
    }

    /**
     * 保存状态
     */
    @Override
    protected void saveState() {
        // Example: area "+82" and input "12345678" give "82#12345678"; in Korean mode with prefix
        // "010" the entry becomes "82#01012345678", which restoreState splits and strips back.
        if (!TextUtils.isEmpty(getAreaCodeDigits()) && !TextUtils.isEmpty(phoneEt.getInputText())){
            mPhone = getAreaCodeDigits() + "#" + phoneEt.getInputText();
            if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                mPhone = getAreaCodeDigits() + "#" + phoneEt.getEtAreaCodePrefixValue() + phoneEt.getInputText();
            }
        } else {
            // An empty area code or empty input stores the raw text with no '#', so restoreState
            // fills it back unchanged.
            mPhone = phoneEt.getInputText();
        }
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        // Only gaining focus updates the record; losing focus leaves the last field in place.
        if (phoneEt == v) {
            if (hasFocus) {
                focusePhone = "phone";
            }
        } else if (pwdEt == v) {
            if (hasFocus) {
                focusePhone = "pwd";
            }
        }
    }

    /**
     * Hands the check view to the dialog so the privacy dialog can work with the same box.
     */
    private void onPrivacyClick(View view){
        loginDialog.openPrivacyPolicyDialog(termsCheck);
    }

    /**
     * The service terms dialog gets the same check view as the privacy dialog.
     */
    @Override
    public void onTvClick(View view){
        loginDialog.openUserServiceTermDialog(termsCheck);
    }

    @Override
    public void onDropTextChanged() {
        // When the phone text changes through the drop-down, the old password no longer belongs to
        // the account, so it is cleared and the field switches to plain text.
        if(pwdEt != null){
            pwdEt.setInputText("");
            pwdEt.showPassword();
            BlackLog.showLogI("onTextChanged -> mPwdEt != null");
        }else{
            BlackLog.showLogE("onTextChanged -> mPwdEt == null");
        }
    }

    /**
     * The length rule is applied to a trimmed copy and a toast is shown on failure; doPhoneLogin
     * still sends the password exactly as typed.
     */
    private boolean checkPassword(String pwd) {
        String phoneNum = pwd.trim();
        if(StringUtil.isLengthBetweenSixAndSixteen(phoneNum)) {
            return true;
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
            return false;
        }
    }

    /**
     * Shows the saved-account list under phoneEt; it relies on the popup already built by the
     * posted Runnable from initAreaCodeSpinner.
     */
    @Override
    public void onDropStateChanged(View v, boolean hasFocus) {
        // 显示下拉框
        if(!areaCodePopup.isSelected()){
            areaCodePopup.showForInput(phoneEt);
        }
        areaCodePopup.showAsDropDown(phoneEt);
    }

    /**
     * Amazon sets mLoginType to 7 and, like WeChat, only exists in icon mode.
     */
    private void doAmazonLogin(){
        BlackLog.showLogD("doAmazonLogin() is called");

        if(termsCheck.isChecked()){
            LogReportControl.reportLoginClickEvent(mGameAct, "amazon", 1);
            mLoginType = 7;
            loginPresenter.doAmazonLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "amazon", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Counts visible icon containers, picks one side margin by that count and applies it to all
     * eight containers. For example, five visible icons give 3dp on each side; seven or eight give
     * 0.
     */
    private void layoutIconMargins() {
        LinearLayout ll1 = (LinearLayout) facebookIconIv.getParent();
        LinearLayout ll2 = (LinearLayout) googleIconIv.getParent();
        LinearLayout ll3 = (LinearLayout) twitterIconIv.getParent();
        LinearLayout ll4 = (LinearLayout) naverIconIv.getParent();
        LinearLayout ll5 = (LinearLayout) amazonIv.getParent();
        LinearLayout ll6 = (LinearLayout) wechatIv.getParent();
        LinearLayout ll7 = (LinearLayout) playNowIconIv.getParent();
        LinearLayout ll8 = (LinearLayout) hmsIv.getParent();

        int iconNum = 0;
        if (ll1.getVisibility() == View.VISIBLE) iconNum++; // facebook
        if (ll2.getVisibility() == View.VISIBLE) iconNum++; // google
        if (ll3.getVisibility() == View.VISIBLE) iconNum++; // twitter
        if (ll4.getVisibility() == View.VISIBLE) iconNum++; // naver
        if (ll5.getVisibility() == View.VISIBLE) iconNum++; // amazon
        if (ll6.getVisibility() == View.VISIBLE) iconNum++; // wechat
        if (ll7.getVisibility() == View.VISIBLE) iconNum++; // guest
        if (ll8.getVisibility() == View.VISIBLE) iconNum++; // hms
        BlackLog.showLogI("iconNum = " + iconNum);

        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) ll1.getLayoutParams();
        switch (iconNum){
            // With nothing visible, the guest container is made INVISIBLE, so it keeps its layout
            // space while drawing nothing.
            case 0:
                ll7.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
            case 3:
                par.leftMargin = DensityUtils.dip2px(mGameAct, 6f);
                break;
            case 4:
                par.leftMargin = DensityUtils.dip2px(mGameAct, 4f);
                break;
            case 5:
                par.leftMargin = DensityUtils.dip2px(mGameAct, 3f);
                break;
            case 6:
                par.leftMargin = DensityUtils.dip2px(mGameAct, 1f);
                break;
            default:
                // Seven or eight visible icons get no margin.
                par.leftMargin = 0;
        }

        // Right margin mirrors the left, so the spacing stays symmetric.
        par.rightMargin = par.leftMargin;
        // One params object taken from the Facebook container is set on every container, so all
        // eight share the same margins.
        ll1.setLayoutParams(par);
        ll2.setLayoutParams(par);
        ll3.setLayoutParams(par);
        ll4.setLayoutParams(par);
        ll5.setLayoutParams(par);
        ll6.setLayoutParams(par);
        ll7.setLayoutParams(par);
        ll8.setLayoutParams(par);
    }

    /**
     * Facebook sets mLoginType to 2 only when the agreement is ticked.
     */
    private void doFacebookLogin(){
        BlackLog.showLogD("doFacebookLogin() is called");

        // 验证协议是否勾选
        if(termsCheck.isChecked()){
            LogReportControl.reportLoginClickEvent(mGameAct, "facebook", 1);
            mLoginType = 2;
            loginPresenter.doFacebookLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "facebook", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Google sets mLoginType to 3 before the presenter starts its flow.
     */
    private void doGoogleLogin(){
        BlackLog.showLogD("doGoogleLogin() is called");

        if(termsCheck.isChecked()){
            LogReportControl.reportLoginClickEvent(mGameAct, "google", 1);
            mLoginType = 3;
            loginPresenter.doGoogleLogin(mGameAct);
        }else {
            LogReportControl.reportLoginClickEvent(mGameAct, "google", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Sizes the plain image buttons by how many are visible: up to three are 78x36dp with 5dp
     * margins, four are 72x36dp with 1dp margins, and five or six are 55x36dp with 1dp margins.
     * Width shrinks as the count grows.
     */
    private void layoutGoogleIcons(){
        int iconNum = 0;
        if (facebookIv.getVisibility() == View.VISIBLE) iconNum++;
        if (googleIv.getVisibility() == View.VISIBLE) iconNum++;
        if (twitterIv.getVisibility() == View.VISIBLE) iconNum++;
        if (playNowIv.getVisibility() == View.VISIBLE) iconNum++;
        if (naverIv.getVisibility() == View.VISIBLE) iconNum++;
        if (hmsIv.getVisibility() == View.VISIBLE) iconNum++;
        BlackLog.showLogI("GoogleCommendIconNum = " + iconNum);

        // The Facebook button's params are reused and set on all six buttons, so they end up with
        // identical size and margins.
        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) facebookIv.getLayoutParams();
        switch (iconNum){
            case 0:
            case 1:
            case 2:
            case 3:
                par.width = DensityUtils.dip2px(mGameAct, 78f);
                par.height = DensityUtils.dip2px(mGameAct, 36f);
                par.leftMargin = DensityUtils.dip2px(mGameAct, 5f);
                break;
            case 4:
                par.width = DensityUtils.dip2px(mGameAct, 72f);
                par.height = DensityUtils.dip2px(mGameAct, 36f);
                par.leftMargin = DensityUtils.dip2px(mGameAct, 1f);
                break;
            default:
                // five or more icons
                par.width = DensityUtils.dip2px(mGameAct, 55f);
                par.height = DensityUtils.dip2px(mGameAct, 36f);
                par.leftMargin = DensityUtils.dip2px(mGameAct, 1f);
        }

        par.rightMargin = par.leftMargin;
        facebookIv.setLayoutParams(par);
        googleIv.setLayoutParams(par);
        twitterIv.setLayoutParams(par);
        playNowIv.setLayoutParams(par);
        naverIv.setLayoutParams(par);
        hmsIv.setLayoutParams(par);
    }

    /**
     * HMS sets mLoginType to 11; its button exists in both layouts.
     */
    private void doHmsLogin() {
        BlackLog.showLogD("doHmsLogin() is called");

        if(termsCheck.isChecked()){
            LogReportControl.reportLoginClickEvent(mGameAct, "hms", 1);
            mLoginType = 11;
            loginPresenter.doHmsLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "hms", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Returns "phone" when the trimmed text is all digits; otherwise it shows a format toast and
     * returns null, which doPhoneLogin treats as empty.
     */
    private String checkPhoneNumber(String phone) {
        String phoneNum = phone.trim();

        if (StringUtil.isDigitsOnly(phoneNum)) {
            return "phone";
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return null;
        }
    }

    /**
     * do login with the phone number credential
     */
    private void doPhoneLogin() {
        // Reads both fields as typed; validation order is: non-empty phone, digit check, password
        // length, then the terms box.
        final String phone = phoneEt.getInputText();
        final String pwd = pwdEt.getInputText();

        if(TextUtils.isEmpty(phone)) {

            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
        } else {
            String type = checkPhoneNumber(phone);
            // Reported with 1 for every non-empty phone, before the format, password and terms
            // checks; no 0 report is sent on this path.
            LogReportControl.reportLoginClickEvent(mGameAct, "phone", 1);
            // The && short-circuits, so a bad phone number skips the password check and only one
            // format toast appears.
            if(!TextUtils.isEmpty(type) && checkPassword(pwd)) {
                // judge the agreement is checked
                if(termsCheck.isChecked()) {
                    mLoginType = 12;
                    // account = areacode # prefix + phone
                    String newAccount = getAreaCodeDigits() + "#" + phoneEt.getEtAreaCodePrefixValue() + phone;
                    BlackLog.showLogD("doGoogleLogin() is called" + "----getEtAreaCodePrefixValue:" + phoneEt.getEtAreaCodePrefixValue());
                    BlackLog.showLogD("doGoogleLogin() is called" + "----phone:" + newAccount);
                    // The presenter gets the combined account and the untrimmed password; the
                    // result returns through onPresentSuccess or onPresentError.
                    loginPresenter.doPhoneLogin(newAccount, pwd);
                } else {
                    CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
                }
            }
        }
    }
}
