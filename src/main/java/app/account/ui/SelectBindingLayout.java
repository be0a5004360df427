/*
 * Drives the screen that offers a signed-in user three choices inside a LoginDialog: bind the
 * account to a third-party login, keep playing without binding, or switch account. initView picks
 * one of two layouts from GameConfig.getGoogleCommendControl(), shows only providers whose
 * LaunchState.GuestLoginFlags are set, sizes them by how many are visible, then fills in the
 * nickname through restoreState. Each bind click attaches this layout to loginPresent and starts a
 * binding with the current user token, and the result comes back through onPresentSuccess or
 * onPresentError. switchMode, set by hideSwitch and showSwitch, decides whether results go out as
 * notifySuccess or notifyCancel or as onLoginResponse and showQuickLayout.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.LoginDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.present.LoginPresent;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.AccountInfoControl;
import com.tj.sdk.core.control.LoginControl;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

public class SelectBindingLayout extends BaseLayout {
    private LoginDialog dialog;
    private TextView accountText;
    private LinearLayout typeLayout;
    private LinearLayout typeIconLayout;
    private LinearLayout switchLayout;
    private Button continueButton;
    /**
     * The images from facebookImage to amazonImage are only assigned in list mode
     * (googleCommendControl false), and the icons below only in icon mode. Fields of the unused
     * mode stay null, so onClick's identity checks never match them.
     */
    private ImageView facebookImage;
    private ImageView googleImage;
    /**
     * hmsImage and playImage are assigned in both modes, each from a different view ID, so one
     * onClick branch covers either layout.
     */
    private ImageView hmsImage;
    private ImageView twitterImage;
    private ImageView naverImage;
    private ImageView amazonImage;
    private ImageView playImage;

    private ImageView facebookIcon;
    private ImageView googleIcon;
    private ImageView twitterIcon;
    private ImageView naverIcon;

    /**
     * Only created in initPresenter, so that method must have run before any click or
     * loading-dialog cancel that uses it.
     */
    private LoginPresent loginPresent;
    /**
     * Starts false; true after hideSwitch and false after showSwitch. It controls what the
     * continue button reports and where a successful binding is routed.
     */
    private boolean switchMode = false;

    public SelectBindingLayout(LoginDialog dialog, Activity gameAct) {
        super(gameAct);
        this.dialog = dialog;
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_selectbinding);
        accountText = dialog.findViewById(R.id.layout_selectbinding_account_tv);
        switchLayout = dialog.findViewById(R.id.layout_selectbinding_switch_ll);
        typeLayout = dialog.findViewById(R.id.layout_binding_type_ll);
        typeIconLayout = dialog.findViewById(R.id.layout_binding_type_icon_ll);

        boolean googleCommendControl = GameConfig.getGoogleCommendControl();
        if(googleCommendControl){
            typeIconLayout.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.GONE);

            facebookIcon =  dialog.findViewById(R.id.layout_binding_icon_facebook_iv);
            googleIcon =  dialog.findViewById(R.id.layout_binding_icon_google_iv);
            twitterIcon =  dialog.findViewById(R.id.layout_binding_icon_twitter_iv);
            naverIcon =  dialog.findViewById(R.id.layout_binding_icon_naver_iv);
            hmsImage =  dialog.findViewById(R.id.layout_binding_icon_hms_iv);
            playImage =  dialog.findViewById(R.id.layout_binding_icon_play_iv);

            // playImage gets no flag here, so its visibility comes from the layout resource yet
            // still counts in adjustIconLayout.
            facebookIcon.setVisibility(LaunchState.GuestLoginFlags.FACEBOOK ? View.VISIBLE : View.GONE);
            googleIcon.setVisibility(LaunchState.GuestLoginFlags.GOOGLE ? View.VISIBLE : View.GONE);
            twitterIcon.setVisibility(LaunchState.GuestLoginFlags.TWITTER ? View.VISIBLE : View.GONE);
            hmsImage.setVisibility(LaunchState.GuestLoginFlags.HMS ? View.VISIBLE : View.GONE);
            naverIcon.setVisibility(LaunchState.GuestLoginFlags.NAVER ? View.VISIBLE : View.GONE);
            // Must run after the visibility calls above, because it sizes the icons by counting
            // those that are visible.
            adjustIconLayout();
            facebookIcon.setOnClickListener(this);
            facebookIcon.setOnTouchListener(this);
            googleIcon.setOnClickListener(this);
            googleIcon.setOnTouchListener(this);
            twitterIcon.setOnClickListener(this);
            twitterIcon.setOnTouchListener(this);
            naverIcon.setOnClickListener(this);
            naverIcon.setOnTouchListener(this);
            hmsImage.setOnClickListener(this);
            hmsImage.setOnTouchListener(this);
            playImage.setOnClickListener(this);
            playImage.setOnTouchListener(this);
        }else{
            typeLayout.setVisibility(View.VISIBLE);
            typeIconLayout.setVisibility(View.GONE);
            facebookImage = dialog.findViewById(R.id.layout_binding_facebook_iv);
            googleImage = dialog.findViewById(R.id.layout_binding_google_iv);
            hmsImage = dialog.findViewById(R.id.layout_binding_hms_iv);
            twitterImage = dialog.findViewById(R.id.layout_binding_twitter_iv);
            naverImage = dialog.findViewById(R.id.layout_binding_naver_iv);
            amazonImage = dialog.findViewById(R.id.layout_binding_amazon_iv);
            playImage = dialog.findViewById(R.id.layout_binding_playnow_iv);

            facebookImage.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_facebook,
                    R.drawable.vsdk_login_facebook_pressed));
            ((LinearLayout) facebookImage.getParent()).setVisibility(LaunchState.GuestLoginFlags.FACEBOOK ? View.VISIBLE : View
                    .GONE);
            hmsImage.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_hms,
                    R.drawable.vsdk_login_hms_pressed));
            ((LinearLayout) hmsImage.getParent()).setVisibility(LaunchState.GuestLoginFlags.HMS ? View.VISIBLE :
                    View.GONE);
            googleImage.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_google,
                    R.drawable.vsdk_login_google_pressed));
            ((LinearLayout) googleImage.getParent()).setVisibility(LaunchState.GuestLoginFlags.GOOGLE ? View.VISIBLE : View
                    .GONE);
            twitterImage.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_twitter,
                    R.drawable.vsdk_login_twitter_pressed));
            ((LinearLayout) twitterImage.getParent()).setVisibility(LaunchState.GuestLoginFlags.TWITTER ? View.VISIBLE : View
                    .GONE);
            naverImage.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_naver,
                    R.drawable.vsdk_login_naver_pressed));
            ((LinearLayout) naverImage.getParent()).setVisibility(LaunchState.GuestLoginFlags.NAVER ? View.VISIBLE : View
                    .GONE);
            amazonImage.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_amazon,
                    R.drawable.vsdk_login_amazon_pressed));
            ((LinearLayout) amazonImage.getParent()).setVisibility(LaunchState.GuestLoginFlags.AMAZON ? View
                    .VISIBLE : View.GONE);
            adjustTypeIconMargins();
            facebookImage.setOnClickListener(this);
            googleImage.setOnClickListener(this);
            hmsImage.setOnClickListener(this);
            twitterImage.setOnClickListener(this);
            naverImage.setOnClickListener(this);
            amazonImage.setOnClickListener(this);
            playImage.setOnClickListener(this);
            facebookImage.setOnTouchListener(this);
            googleImage.setOnTouchListener(this);
            hmsImage.setOnTouchListener(this);
            twitterImage.setOnTouchListener(this);
            naverImage.setOnTouchListener(this);
            amazonImage.setOnTouchListener(this);
            playImage.setOnTouchListener(this);
        }
        continueButton = dialog.findViewById(R.id.layout_selectbinding_continue_bt);

        // The switch control is a container holding a text view, so its pressed colour is applied
        // to the child text while the container takes the click.
        SelectorUtils.setLayoutTextViewOnTouchTextColorSelector(mCtx, switchLayout, R.id.layout_selectbinding_switch_tv,
                R.color.vsdk_title_unfocus_text_color, R.color.vsdk_title_unfocus_text_pressed_color);
        switchLayout.setOnClickListener(this);
        switchLayout.setOnTouchListener(this);

        continueButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white,
                R.color.vsdk_theme_main_pressed));
        continueButton.setOnClickListener(this);
        continueButton.setOnTouchListener(this);

        dialog.initTextViewText(R.id.layout_selectbinding_welcome_tv, R.string.vsdk_welcome);
        // This placeholder is replaced by the real nickname when restoreState runs at the end of
        // initView.
        accountText.setText(R.string.vsdk_quicklogin_tv_nickname);
        dialog.initTextViewText(R.id.layout_selectbinding_switch_tv, R.string.vsdk_switch);
        dialog.initTextViewText(R.id.layout_selectbinding_declaration_tv, R.string.vsdk_selectbinding_declaration);
        continueButton.setText(R.string.vsdk_selectbinding_button_content);

        restoreState();
    }

    /**
     * Counts the six visible icons and gives all of them one size and symmetric margin. Zero to
     * three icons get 78x36dp with 5dp on each side, four get 72x36dp with 1dp, and five or six
     * get 55x36dp with 1dp. For example, Facebook, Google, Play and HMS visible gives a count of
     * 4, so each icon becomes 72dp wide.
     */
    private void adjustIconLayout() {
        int iconNum = (facebookIcon.getVisibility() == View.VISIBLE ? 1 : 0) + (googleIcon.getVisibility() == View
                .VISIBLE ? 1 : 0);
        iconNum += (twitterIcon.getVisibility() == View.VISIBLE ? 1 : 0);
        iconNum += (naverIcon.getVisibility() == View.VISIBLE ? 1 : 0);
        iconNum += (playImage.getVisibility() == View.VISIBLE ? 1 : 0);
        iconNum += (hmsImage.getVisibility() == View.VISIBLE ? 1 : 0);
        BlackLog.showLogI("GoogleCommendIconNum = " + iconNum);
        // The params object taken from facebookIcon is set on all six icons, so they end up with
        // identical size and margins; the cast requires the icons to sit directly in a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (facebookIcon.getLayoutParams());
        switch (iconNum) {
            case 0:
            case 1:
                params.width = DensityUtils.dip2px(mGameAct, 78);
                params.height = DensityUtils.dip2px(mGameAct, 36);
                params.leftMargin = DensityUtils.dip2px(mGameAct, 5);
                break;
            case 2:
                params.width = DensityUtils.dip2px(mGameAct, 78);
                params.height = DensityUtils.dip2px(mGameAct, 36);
                params.leftMargin = DensityUtils.dip2px(mGameAct, 5);
                break;
            case 3:
                params.width = DensityUtils.dip2px(mGameAct, 78);
                params.height = DensityUtils.dip2px(mGameAct, 36);
                params.leftMargin = DensityUtils.dip2px(mGameAct, 5);
                break;
            case 4:
                params.width = DensityUtils.dip2px(mGameAct, 72);
                params.height = DensityUtils.dip2px(mGameAct, 36);
                params.leftMargin = DensityUtils.dip2px(mGameAct, 1);
                break;
            default:
                params.width = DensityUtils.dip2px(mGameAct, 55);
                params.height = DensityUtils.dip2px(mGameAct, 36);
                params.leftMargin = DensityUtils.dip2px(mGameAct, 1);
                break;
        }
        params.rightMargin = params.leftMargin;
        facebookIcon.setLayoutParams(params);
        googleIcon.setLayoutParams(params);
        twitterIcon.setLayoutParams(params);
        naverIcon.setLayoutParams(params);
        playImage.setLayoutParams(params);
        hmsImage.setLayoutParams(params);
    }

    /**
     * Counts the visible parent containers of the seven list-mode images and gives them all one
     * symmetric horizontal margin: 6dp for one to three, 4dp for four, 3dp for five, 1dp for six
     * and 0 for seven. For example, Google, Naver and Play visible gives a count of 3 and 6dp on
     * each side. Each image must sit directly inside a LinearLayout for the casts to succeed.
     */
    private void adjustTypeIconMargins() {
        LinearLayout facebook = (LinearLayout) facebookImage.getParent();
        LinearLayout google = (LinearLayout) googleImage.getParent();
        LinearLayout twitter = (LinearLayout) twitterImage.getParent();
        LinearLayout naver = (LinearLayout) naverImage.getParent();
        LinearLayout amazon = (LinearLayout) amazonImage.getParent();
        LinearLayout play = (LinearLayout) playImage.getParent();
        LinearLayout hms = (LinearLayout) hmsImage.getParent();
        int iconNum = (facebook.getVisibility() == View.VISIBLE ? 1 : 0) + (google.getVisibility() == View.VISIBLE ? 1 : 0);
        iconNum += (twitter.getVisibility() == View.VISIBLE ? 1 : 0);
        iconNum += (naver.getVisibility() == View.VISIBLE ? 1 : 0);
        iconNum += (amazon.getVisibility() == View.VISIBLE ? 1 : 0);
        iconNum += (play.getVisibility() == View.VISIBLE ? 1 : 0);
        iconNum += (hms.getVisibility() == View.VISIBLE ? 1 : 0);
        BlackLog.showLogI("iconNum = " + iconNum);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (facebook.getLayoutParams());
        switch (iconNum) {
            case 0:
                // With nothing visible, the play container is made INVISIBLE, not GONE, so it is
                // hidden but still takes up its space.
                play.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
            case 3:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 6);
                break;
            case 4:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 4);
                break;
            case 5:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 3);
                break;
            case 6:
                params.leftMargin = DensityUtils.dip2px(mGameAct, 1);
                break;
            default:
                params.leftMargin = 0;
                break;
        }
        params.rightMargin = params.leftMargin;
        facebook.setLayoutParams(params);
        google.setLayoutParams(params);
        twitter.setLayoutParams(params);
        naver.setLayoutParams(params);
        amazon.setLayoutParams(params);
        play.setLayoutParams(params);
        hms.setLayoutParams(params);
    }

    /**
     * Forwards the loading dialog's cancellation to the presenter.
     */
    @Override
    protected void onLoadingDialogCancel() {
        loginPresent.cancelTask(1);
    }

    @Override
    protected void restoreState() {
        // Prefers the session nickname and falls back to AccountInfoControl's stored login
        // nickname when it is null or empty.
        String nickName = SdkUserInfo.getInstance().getNickName();
        nickName = TextUtils.isEmpty(nickName) ? AccountInfoControl.getLoginNickName(mGameAct) : nickName;
        accountText.setText(nickName);
    }

    /**
     * Matches views by identity. Switch logs out and moves to the account layout. Play moves to
     * the quick layout without binding. Each provider view starts its binding. Continue reports a
     * cancel in switch mode, or success with code 0 and an empty token otherwise, before
     * dismissing.
     */
    @Override
    public void onClick(View v) {
        if (switchLayout == v) {
            LoginControl.logout(mGameAct);
            detachAndDismiss();
        } else if (playImage == v) {
            detachAndCallback();
        } else if (facebookIcon == v) {
            bindFacebook();
        } else if (facebookImage == v) {
            bindFacebook();
        } else if (googleIcon == v) {
            bindGoogle();
        } else if (googleImage == v) {
            bindGoogle();
        } else if (twitterIcon == v) {
            bindTwitter();
        } else if (twitterImage == v) {
            bindTwitter();
        } else if (naverIcon == v) {
            bindNaver();
        } else if (naverImage == v) {
            bindNaver();
        } else if (hmsImage == v) {
            bindHms();
        } else if (amazonImage == v) {
            bindAmazon();
        } else if (continueButton == v) {
            if (switchMode) {
                dialog.notifyCancel();
            } else {
                dialog.notifySuccess(0, "");
            }
            dialog.dismiss();
        }
    }

    /**
     * Each bind method re-attaches this layout before starting, because a success and the switch
     * and play paths detach it. The request carries the current SdkUserInfo token.
     */
    private void bindGoogle() {
        loginPresent.attachView(this);
        loginPresent.doGoogleBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    private void bindAmazon() {
        loginPresent.attachView(this);
        loginPresent.doAmazonBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    private void bindFacebook() {
        loginPresent.attachView(this);
        loginPresent.doFacebookBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    private void bindTwitter() {
        loginPresent.attachView(this);
        loginPresent.doTwitterBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    private void bindNaver() {
        loginPresent.attachView(this);
        loginPresent.doNaverBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    private void bindHms() {
        loginPresent.attachView(this);
        loginPresent.doHmsBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    /**
     * Detaching first keeps late presenter results from reaching this layout once the dialog has
     * moved to the account layout.
     */
    private void detachAndDismiss() {
        loginPresent.detachView(this);
        dialog.showAccountLayout();
    }

    /**
     * Passes switchMode along so the quick layout knows whether it was opened from switch mode.
     */
    private void detachAndCallback() {
        loginPresent.detachView(this);
        dialog.showQuickLayout(switchMode);
    }

    /**
     * Hides the switch control but keeps its space, and puts the layout in switch mode. initView
     * must have run first, since switchLayout is assigned there.
     */
    public void hideSwitch() {
        switchLayout.setVisibility(View.INVISIBLE);
        switchMode = true;
    }

    public void showSwitch() {
        switchLayout.setVisibility(View.VISIBLE);
        switchMode = false;
    }

    /**
     * Reuses one presenter across calls and attaches this layout each time.
     */
    @Override
    protected void initPresenter() {
        if (loginPresent == null) {
            loginPresent = new LoginPresent(mCtx, false);
        }
        loginPresent.attachView(this);
    }

    /**
     * Detaches before routing, so a repeated callback cannot reach this layout. The response must
     * be a LoginUserResponse for the cast to succeed. In switch mode the token goes back with code
     * 1 and the dialog closes; otherwise the dialog handles the login response itself.
     */
    @Override
    public void onPresentSuccess(int sessionId, BaseEntity.Response response) {
        BlackLog.showLogD("select binding successfully, so dismiss the dialog");
        loginPresent.detachView(this);
        LoginUserEntity.LoginUserResponse loginResponse = (LoginUserEntity.LoginUserResponse) response;
        if (switchMode) {
            dialog.notifySuccess(1, loginResponse.getToken());
            dialog.dismiss();
        } else {
            dialog.onLoginResponse(loginResponse);
        }
    }

    /**
     * A null response shows a network-error toast and a cancelled task only logs. Any other error
     * shows the message it carries. The layout stays attached on error, so the user can try
     * another binding.
     */
    @Override
    public void onPresentError(int sessionId, ErrorInfo errorInfo) {
        if (SdkError.FLAG_RESPONSE_NULL == errorInfo.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (SdkError.FLAG_TASK_CANCEL == errorInfo.getState()) {
            BlackLog.showLogE("user cancel the task");
        } else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
        }
    }
}
