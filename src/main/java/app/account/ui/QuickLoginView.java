/*
 * Runs an automatic login for the remembered account while showing a spinner and an animated
 * "logging in" label, then slides itself away and reports the token to the LoginDialog.
 * restoreState starts the spinner, and the spinner's onAnimationStart picks a LoginPresent
 * auto-login from the stored login type. The presenter then calls onPresentSuccess or
 * onPresentError. When a response was passed in, no login runs and the exit is scheduled directly.
 * A background thread cycles the label's dots while the loading flag is true; the error path and
 * the end of the exit animation set it false. The switch button detaches the presenter, logs out
 * and shows the account layout instead.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.DensityUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.present.LoginPresent;
import com.tj.sdk.core.control.AccountInfoControl;
import com.tj.sdk.core.control.LoginControl;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.dialog2.LoginDialog;

import java.util.Locale;

public class QuickLoginView extends BaseLayout implements Animation.AnimationListener {
    private final LoginDialog dialog;
    private LoginPresent presenter;

    private LinearLayout layoutRoot;
    private ImageView loadingIv;
    private TextView accountText;
    private TextView loggingInText;
    private LinearLayout switchLayout;
    private TextView switchText;
    private ImageView switchIcon;

    /**
     * Non-null when the view opens with a response already given; onAnimationStart then skips the
     * auto-login. onPresentSuccess replaces it with the presenter's response.
     */
    private LoginUserEntity.LoginUserResponse userResponse;
    private String nickname;

    private RotateAnimation rotateAnimation;
    /**
     * Keeps the dots thread looping; it is set true in restoreState and false on error or when the
     * exit animation ends.
     */
    private boolean loading;

    /**
     * Whether should display the button of account settings
     */
    private final boolean canShowSettingsEntry;
    /**
     * "Logging in" label without its last character; dots are appended while loading
     */
    private String loggingInPrefix;
    private boolean showAccountName;

    public QuickLoginView(LoginDialog alertDialog, Activity activity, LoginUserEntity.LoginUserResponse response, boolean showSettingsEntry) {
        super(activity);
        dialog = alertDialog;
        userResponse = response;

        canShowSettingsEntry = showSettingsEntry;
    }

    private void loginNaver() {
        presenter.doAutoNaverLogin(mGameAct);
    }

    private void loginPhone() {
        presenter.doAutoPhoneLogin();
    }

    private void loginSdk() {
        presenter.doAutoSdkLogin();
    }

    private void loginTwitter() {
        presenter.doAutoTwitterLogin(mGameAct);
    }

    /**
     * Builds the label from the response's user type: each known type gives its own fixed prefix
     * followed by the user id, and any other type falls back to the stored login nickname. With no
     * response the label is cleared.
     */
    private void showAccountName() {
        if (userResponse != null) {
            if (accountText != null) {
                StringBuffer sb = new StringBuffer();
                switch (userResponse.getUserType()) {
                    case 2:
                        sb.append("Facebook_");
                        sb.append(userResponse.getUserId());
                        break;
                    case 3:
                        sb.append("Google_");
                        sb.append(userResponse.getUserId());
                        break;
                    case 6:
                        sb.append("Wechat_");
                        sb.append(userResponse.getUserId());
                        break;
                    case 4:
                        sb.append("Guest_");
                        sb.append(userResponse.getUserId());
                        break;
                    case 7:
                        sb.append("Amazon_");
                        sb.append(userResponse.getUserId());
                        break;
                    case 11:
                        sb.append("Hms_");
                        sb.append(userResponse.getUserId());
                        break;
                    case 9:
                        sb.append("Naver_");
                        sb.append(userResponse.getUserId());
                        break;
                    case 1:
                        sb.append("Email_");
                        sb.append(userResponse.getUserId());
                        break;
                    case 5:
                        sb.append("Twitter_");
                        sb.append(userResponse.getUserId());
                        break;
                    default:
                        String nickname = AccountInfoControl.getLoginNickName(mCtx);
                        // A nickname containing @ is cut before its first @, and the part ahead of
                        // it is kept; an empty one, or one without @, is used unchanged.
                        sb.append(TextUtils.isEmpty(nickname) || !nickname.contains("@") ? nickname : nickname.substring(0, nickname.indexOf("@")));
                        break;
                }
                accountText.setText(sb.toString());
            }
        }else {
            if (accountText != null) {
                accountText.setText("");
            }
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused, but it is attached to this view on every call.
        if (presenter == null) {
            presenter = new LoginPresent(mCtx);
        }
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_quicklogin);

        layoutRoot = (LinearLayout) dialog.findViewById(R.id.layout_quicklogin_ll);
        loadingIv = (ImageView) dialog.findViewById(R.id.layout_quicklogin_loading_iv);
        accountText = (TextView) dialog.findViewById(R.id.layout_quicklogin_account_tv);
        loggingInText = (TextView) dialog.findViewById(R.id.layout_quicklogin_in_login);
        switchLayout = (LinearLayout) dialog.findViewById(R.id.layout_quicklogin_switch_ll);
        switchText = (TextView) dialog.findViewById(R.id.layout_quicklogin_switch_tv);
        switchIcon = (ImageView) dialog.findViewById(R.id.layout_quicklogin_switch_iv);

        // Posting delays this until after layout, so getWidth returns the real width of the label.
        loggingInText.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // slightly smaller text for Japanese
                    if ("ja".equals(Locale.getDefault().getLanguage())) {
                        // For a Japanese locale the current size is converted to sp and reduced by
                        // 2; any exception just keeps the size.
                        loggingInText.setTextSize(DensityUtils.px2sp(mGameAct, loggingInText.getTextSize()) - 2);
                    }
                }catch (Exception e){}
                int width = loggingInText.getWidth();
                // Fixing the width to its laid-out value keeps the label from resizing as one to
                // three dots are appended.
                loggingInText.setWidth(width);
                String l = mGameAct.getString(R.string.vsdk_quicklogin_tv_loggingin);
                // Drops the string's last character, so the dots thread can add one to three dots
                // after it; for example a label ending in one dot becomes the text before it.
                loggingInPrefix = l.substring(0, l.length() - 1);
                loggingInText.setText(loggingInPrefix);
            }
        });

        switchLayout.setOnClickListener(this);
        switchLayout.setOnTouchListener(this);

        showAccountName();
        // With a response already present, the settings entry may replace the switch label and the
        // exit is scheduled for 2000 ms, about 1000 ms plus 1000 ms.
        if (userResponse != null) {
            if (canShowSettingsEntry) {
                if (switchText == null) {
                    switchText = (TextView) dialog.findViewById(R.id.layout_quicklogin_switch_tv);
                }
                switchText.setText(R.string.vsdk_account_settings);
                switchIcon.setImageResource(R.drawable.vsdk_user_white);
                showAccountName = true;
            }
            scheduleExitAnimation(userResponse, 2000);
        }

        // restoreState starts the spinner, whose onAnimationStart launches the login, and only
        // then does the panel slide in.
        restoreState();
        playEntryAnimation();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        BlackLog.showLogD("onAnimationStart");
        // Only the spinner uses this listener; a response given up front means the login is
        // already done.
        if (userResponse != null) {
            return;
        }
        // Each stored type code calls the matching auto-login; an unknown code, including none
        // stored, shows the account layout instead of logging in.
        int loginSuccessFlag = AccountInfoControl.getLoginSuccessUserType(mGameAct);
        BlackLog.showLogD("onAnimationStart loginSuccessFlag:" + loginSuccessFlag);
        switch (loginSuccessFlag) {
            case 2:
                loginFacebook();
                break;
            case 3:
                loginGoogle();
                break;
            case 4:
                loginGuest();
                break;
            case 7:
                loginAmazon();
                break;
            case 11:
                loginHms();
                break;
            case 1:
                loginSdk();
                break;
            case 9:
                loginNaver();
                break;
            case 5:
                loginTwitter();
                break;
            case 12:
                loginPhone();
                break;
            default:
                dialog.showAccountLayout();
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        // Detaching first means a login still in flight no longer reports to this view before the
        // logout and the switch to the account layout.
        if (switchLayout == v) {
            presenter.detachView(this);
            LoginControl.logout(mGameAct);
            dialog.showAccountLayout();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancelling the loading dialog cancels presenter task 1.
        presenter.cancelTask(1);
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {
        // Error code 102 shows no toast, and the other codes are handled as in the other views. In
        // every case the account layout is shown and the dots thread is stopped.
        if (SdkError.FLAG_RESPONSE_NULL == errorInfo.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (SdkError.FLAG_TASK_CANCEL == errorInfo.getState()) {
            BlackLog.showLogE("user cancel the task");
        } else if (102 == errorInfo.getState()) {
        } else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
        }

        dialog.showAccountLayout();
        loading = false;
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        BlackLog.showLogD("login successfully, so dismiss the dialog");
        // Detached right away so no further presenter results reach this view.
        presenter.detachView(this);
        // The response is cast and must be a LoginUserResponse; it is marked as an automatic login
        // before it is shown and passed on.
        userResponse = (LoginUserEntity.LoginUserResponse) response;
        userResponse.setIsAuto(true);

        showAccountName();

        // When allowed, the switch button becomes the account-settings entry with the user icon;
        // the exit then runs about 2000 ms later.
        if (canShowSettingsEntry) {
            if (switchText == null) {
                switchText = (TextView) dialog.findViewById(R.id.layout_quicklogin_switch_tv);
            }
            switchText.setText(R.string.vsdk_account_settings);
            switchIcon.setImageResource(R.drawable.vsdk_user_white);
            showAccountName = true;
        }
        scheduleExitAnimation(userResponse, 2000);
    }

    @Override
    protected void restoreState() {
        // Starting the spinner here is also what starts the login, through onAnimationStart.
        startLoadingAnimation();

        String nickname = AccountInfoControl.getLoginNickName(mCtx);
        // Same @ cut as in showAccountName, stored in the field rather than shown.
        this.nickname = TextUtils.isEmpty(nickname) || !nickname.contains("@") ? nickname : nickname.substring(0, nickname.indexOf("@"));

        loading = true;
        // The thread sleeps 500 ms per step and posts each text change to the label, since views
        // may only be touched on the UI thread.
        new Thread(new Runnable() {
            private int index = 0;
            private String[] dots = new String[]{".", "..", "..."};

            @Override
            public void run() {
                while (loading) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (loggingInText != null) {
                        final String next = dots[index];
                        index++;
                        // The index runs 0, 1, 2, 0, so the label shows one, two, three dots, then
                        // one again, changing every 500 ms.
                        if (index > 2) index = 0;
                        loggingInText.post(new Runnable() {
                            @Override
                            public void run() {
                                loggingInText.setText(loggingInPrefix + next);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    protected void saveState() {
        clearLoadingAnimation();
        // Keeps whatever the account label shows; restoreState later overwrites it with the stored
        // nickname.
        nickname = accountText.getText().toString();
    }

    private void clearLoadingAnimation() {
        if (loadingIv != null) {
            loadingIv.clearAnimation();
        }
    }

    private void loginAmazon() {
        presenter.doAutoAmazonLogin(mGameAct);
    }

    private void loginFacebook() {
        presenter.doAutoFacebookLogin(mGameAct);
    }

    private void loginGoogle() {
        presenter.doAutoGoogleLogin(mGameAct);
    }

    private void loginGuest() {
        presenter.doAutoGuestLogin();
    }

    private void loginHms() {
        presenter.doAutoHmsLogin(mGameAct);
    }

    public void playEntryAnimation() {
        if (layoutRoot != null) {
            // Measuring with 0, 0 (unspecified) gives a height before layout has happened.
            layoutRoot.measure(0, 0);
            // Starts above its place by its height plus 5 dp and slides down over 600 ms with
            // overshoot; for a 200 px panel at density 2 it starts at -210 px.
            TranslateAnimation entryAnimation = new TranslateAnimation(0, 0, - (layoutRoot.getMeasuredHeight() + DensityUtils.dip2px(mGameAct, 5)), 0);
            entryAnimation.setDuration(600);
            entryAnimation.setInterpolator(new OvershootInterpolator());
            layoutRoot.startAnimation(entryAnimation);
        }
    }

    public void startLoadingAnimation() {
        clearLoadingAnimation();
        if (rotateAnimation == null) {
            // One full turn around the view's center each second, linear and repeating forever,
            // and the last frame is kept.
            rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setFillAfter(true);
            // This view is the listener, so the spinner start triggers the auto-login.
            rotateAnimation.setAnimationListener(this);
        }
        if (loadingIv != null) {
            loadingIv.startAnimation(rotateAnimation);
        }
    }

    public void scheduleExitAnimation(final LoginUserEntity.LoginUserResponse response, final long duration) {
        if (layoutRoot == null) {
            return;
        }
        // Two nested delays of duration / 2 each, so with 2000 the exit starts about 2000 ms after
        // scheduling.
        layoutRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves up by the laid-out height plus 5 dp, so the panel ends fully above
                        // its place, over 800 ms.
                        TranslateAnimation exitAnimation = new TranslateAnimation(0, 0, 0, - (layoutRoot.getHeight() + DensityUtils.dip2px(mGameAct, 5)));
                        exitAnimation.setDuration(800);
                        exitAnimation.setInterpolator(new OvershootInterpolator());
                        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The success callback fires as the exit begins, with the switch
                                // disabled so it can no longer log out.
                                switchLayout.setEnabled(false);
                                dialog.notifySuccess(1, response.getToken());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Stops the dots thread; the dialog is dismissed whether or not a
                                // bound phone is stored.
                                loading = false;
                                if (!TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())) {
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                        layoutRoot.startAnimation(exitAnimation);
                    }
                }, duration / 2);
            }
        }, duration / 2);
    }
}
