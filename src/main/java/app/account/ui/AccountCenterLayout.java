/*
 * Builds the account center screen inside an AccountDialog: it fills the phone, email and UID rows
 * and a task list, shows or hides them based on the user's bound phone and the gift states held in
 * LaunchState, and routes each tap either to another page of the same dialog or to a reward
 * request. initView inflates the layout, registers this layout as click and touch listener on the
 * active views, then calls restoreState, which sets row visibility and calls updateBindButtons. A
 * reward tap posts a request; on success the buttons are refreshed and the matching gift code is
 * shown.
 */
package app.account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import action.AccountAction;
import app.dialog2.AccountDialog;
import app.dialog2.MessageDialog2;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.FloatBallControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

// 账号中心 - 任务中心
@SuppressWarnings("all")
public class AccountCenterLayout extends BaseLayout {
    /**
     * Dialog that owns the content view; every view here is looked up from it, and its show
     * methods switch the dialog to other account pages.
     */
    private final AccountDialog dialog;
    private ImageView closeIv;
    private TextView phoneText;
    private Button phoneRewardBtn;
    private ImageView phoneStatusIv;
    private TextView emailText;
    private Button emailRewardBtn;
    private ImageView emailStatusIv;
    private TextView uidText;
    private Button uidChangePwdBtn;
    private Button uidRewardBtn;
    private ImageView uidStatusIv;
    private TextView taskTitleTv;
    private LinearLayout taskLl;
    private RelativeLayout taskPhoneRl;
    private View taskDivider1;
    private RelativeLayout taskEmailRl;
    private View taskDivider2;
    private RelativeLayout taskUpdatePawRl;
    private View taskDivider3;
    private RelativeLayout taskUidRl;
    private TextView taskTipTv;

    public AccountCenterLayout(AccountDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    /**
     * Only closes the automatic account center popup through FloatBallControl; no presenter is
     * attached, and onPresentError and onPresentSuccess are empty.
     */
    @Override
    protected void initPresenter() {
        FloatBallControl.closeAutoUserAccountCenterPopup(mGameAct);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_user_accountcenter);
        closeIv = (ImageView) dialog.findViewById(R.id.layout_user_accountcenter_close_iv);
        closeIv.setOnClickListener(this);
        TextView defaultUidTv = (TextView) dialog.findViewById(R.id.layout_user_accountcenter_default_uid_tv);
        // The UID and user type are read once here, so restoreState does not refresh them.
        String uid = SdkUserInfo.getInstance().getUserId();
        defaultUidTv.setText(uid);
        TextView usertypeTv = (TextView) dialog.findViewById(R.id.layout_user_accountcenter_usertype_tv);
        String userType = SdkUserInfo.getInstance().getUserTypeName();
        usertypeTv.setText(userType);
        // A user type named "account" is labelled Email; any other name is shown as returned.
        if (userType.equalsIgnoreCase("account")) {
            usertypeTv.setText("Email");
        }
        phoneText = (TextView) dialog.findViewById(R.id.layout_user_accountcenter_phone_tv);
        phoneText.setOnClickListener(this);
        phoneRewardBtn = (Button) dialog.findViewById(R.id.layout_user_accountcenter_phone_receive_reward_btn);
        phoneRewardBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        phoneRewardBtn.setOnClickListener(this);
        phoneRewardBtn.setOnTouchListener(this);
        phoneStatusIv = (ImageView) dialog.findViewById(R.id.layout_user_accountcenter_phone_status_iv);
        phoneStatusIv.setOnClickListener(this);
        emailText = (TextView) dialog.findViewById(R.id.layout_user_accountcenter_email_tv);
        emailText.setOnClickListener(this);
        emailRewardBtn = (Button) dialog.findViewById(R.id.layout_user_accountcenter_email_receive_reward_btn);
        emailRewardBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        emailRewardBtn.setOnClickListener(this);
        emailRewardBtn.setOnTouchListener(this);
        emailStatusIv = (ImageView) dialog.findViewById(R.id.layout_user_accountcenter_email_status_iv);
        emailStatusIv.setOnClickListener(this);
        uidText = (TextView) dialog.findViewById(R.id.layout_user_accountcenter_uid_tv);
        uidText.setOnClickListener(this);
        uidChangePwdBtn = (Button) dialog.findViewById(R.id.layout_user_accountcenter_uid_change_password_btn);
        uidChangePwdBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        uidChangePwdBtn.setOnClickListener(this);
        uidChangePwdBtn.setOnTouchListener(this);
        uidRewardBtn = (Button) dialog.findViewById(R.id.layout_user_accountcenter_uid_receive_reward_btn);
        uidRewardBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        uidRewardBtn.setOnClickListener(this);
        uidRewardBtn.setOnTouchListener(this);
        uidStatusIv = (ImageView) dialog.findViewById(R.id.layout_user_accountcenter_uid_status_iv);
        uidStatusIv.setOnClickListener(this);
        // 任务
        taskTitleTv = (TextView) dialog.findViewById(R.id.layout_user_accountcenter_task_title_tv);
        taskLl = (LinearLayout) dialog.findViewById(R.id.layout_user_accountcenter_task_ll);

        taskPhoneRl = (RelativeLayout) dialog.findViewById(R.id.layout_user_accountcenter_task_phone_rl);
        taskPhoneRl.setOnClickListener(this);
        taskPhoneRl.setOnTouchListener(this);
        taskDivider1 = dialog.findViewById(R.id.layout_user_accountcenter_task_divider1_v);

        taskEmailRl = (RelativeLayout) dialog.findViewById(R.id.layout_user_accountcenter_task_email_rl);
        taskEmailRl.setOnClickListener(this);
        taskEmailRl.setOnTouchListener(this);
        taskDivider2 = dialog.findViewById(R.id.layout_user_accountcenter_task_divider2_v);

        taskUidRl = (RelativeLayout) dialog.findViewById(R.id.layout_user_accountcenter_task_uid_rl);
        taskUidRl.setOnClickListener(this);
        taskUidRl.setOnTouchListener(this);
        taskTipTv = (TextView) dialog.findViewById(R.id.layout_user_accountcenter_task_tip_tv);

        taskUpdatePawRl = (RelativeLayout) dialog.findViewById(R.id.layout_user_accountcenter_task_update_paw_rl);
        taskUpdatePawRl.setOnClickListener(this);
        taskUpdatePawRl.setOnTouchListener(this);
        taskDivider3 = dialog.findViewById(R.id.layout_user_accountcenter_task_divider3_v);
        // restoreState must run after every view above is found, since it reads the phone row's
        // parent and the task views.
        restoreState();
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity; a view not listed here, such as a status icon, falls
        // through and does nothing even though this layout is its listener.
        if (closeIv == v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (v == taskUpdatePawRl) {
            if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())) {
                dialog.showBindView("bind_phone");
            } else {
                dialog.showUpdatePassword();
            }
        } else if (phoneRewardBtn == v) {
            receiveBindReward("bind_phone");
        } else if (emailRewardBtn == v) {
            receiveBindReward("bind_mail");
        } else if (uidRewardBtn == v) {
            receiveBindReward("bind_uid");
        } else if (uidChangePwdBtn == v) {
            dialog.showAction(AccountAction.RETRIEVE_PWD);
        } else if (taskPhoneRl == v) {
            dialog.showBindView("bind_phone");
        } else if (taskEmailRl == v) {
            dialog.showBindView("bind_mail");
        } else if (taskUidRl == v) {
            onUidTaskClick();
        } else if (phoneText == v) {
            showBindPage("bind_phone", false);
        } else if (emailText == v) {
            showBindPage("bind_mail", false);
        } else if (uidText == v) {
            showBindPage("bind_uid", false);
        }
    }

    @Override
    protected void restoreState() {
        // An empty bound phone means the phone task is still open: the phone row is hidden and the
        // task entry with dividers 1 and 3 is shown.
        String bindphone = SdkUserInfo.getInstance().getBindPhone();
        if (TextUtils.isEmpty(bindphone)) {
            ((View) phoneText.getParent()).setVisibility(View.GONE);
            taskPhoneRl.setVisibility(View.VISIBLE);
            taskDivider1.setVisibility(View.VISIBLE);
            taskDivider3.setVisibility(View.VISIBLE);
        } else {
            taskDivider1.setVisibility(View.GONE);
            taskPhoneRl.setVisibility(View.GONE);
            taskDivider3.setVisibility(View.GONE);
            // Once a phone is bound the task title is hidden too, while the email and UID task
            // rows keep whatever visibility they already have.
            taskTitleTv.setVisibility(View.GONE);
            ((View) phoneText.getParent()).setVisibility(View.VISIBLE);
            try {
                // The stored phone may carry a prefix before '#': "prefix#number" shows "number".
                // A value with no '#' splits into one element, array[1] throws, and the catch
                // shows the raw value.
                String[] array = bindphone.split("#");
                phoneText.setText(array[1]);
            } catch (Exception e) {
                phoneText.setText(bindphone);
            }
        }
        // Runs on both branches so the reward buttons match the current gift states.
        updateBindButtons();
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    private void openBindPage(String event) {
        showBindPage(event, true);
    }

    /**
     * Gift state 2 counts as received and swaps the button for its status icon; every other value,
     * including 0, shows the button. Each of the three rows is handled on its own.
     */
    private void updateBindButtons() {
        // 右侧显示领取按钮还是显示已领取状态
        if (LaunchState.bindPhoneGiftState == 2) {
            phoneRewardBtn.setVisibility(View.GONE);
            phoneStatusIv.setVisibility(View.VISIBLE);
        } else {
            phoneRewardBtn.setVisibility(View.VISIBLE);
            phoneStatusIv.setVisibility(View.GONE);
        }
        if (LaunchState.bindMailGiftState == 2) {
            emailRewardBtn.setVisibility(View.GONE);
            emailStatusIv.setVisibility(View.VISIBLE);
        } else {
            emailRewardBtn.setVisibility(View.VISIBLE);
            emailStatusIv.setVisibility(View.GONE);
        }
        if (LaunchState.bindUidGiftState == 2) {
            uidRewardBtn.setVisibility(View.GONE);
            uidStatusIv.setVisibility(View.VISIBLE);
        } else {
            uidRewardBtn.setVisibility(View.VISIBLE);
            uidStatusIv.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the gift code for an event in a message dialog, but only when
     * AccountDialog.hasRewardGiveType is true. An unknown event leaves the code null, which counts
     * as empty. isClick decides whether the empty-code and no-reward-type cases toast:
     * openBindPage passes true after a reward request, and the text rows pass false.
     */
    private void showBindPage(String event, boolean isClick) {
        if (AccountDialog.hasRewardGiveType(mCtx)) {
            String bidValue = null;
            switch (event) {
                case "bind_phone":
                    bidValue = LaunchState.bindPhoneGiftCode;
                    break;
                case "bind_mail":
                    bidValue = LaunchState.bindMailGiftCode;
                    break;
                case "bind_uid":
                    bidValue = LaunchState.bindUidGiftCode;
                    break;
            }
            if (TextUtils.isEmpty(bidValue)) {
                if (isClick) {
                    CustomLog.Toast(mGameAct, R.string.vsdk_error);
                }
            } else {
                MessageDialog2.create(mGameAct)
                        .withMessage(bidValue)
                        .show();
            }
        } else {
            if (isClick) {
                CustomLog.Toast(mGameAct, R.string.vsdk_bind_gift_received);
            }
        }
    }

    /**
     * With no change-password token, the UID task needs a bound mail first
     * (ACTIVATE_UID_BIND_MAIL) or else goes to the reset flow (ACTIVATE_UID_RESET_PWD); with a
     * token, the change-password page opens directly.
     */
    private void onUidTaskClick() {
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getChangePwdToken())) {
            if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
                dialog.showAction(AccountAction.ACTIVATE_UID_BIND_MAIL);
            } else {
                dialog.showAction(AccountAction.ACTIVATE_UID_RESET_PWD);
            }
        } else {
            dialog.showChangePassword();
        }
    }

    /**
     * Only state 2 stops here, with a "received" toast and no request. State 0 is just logged and,
     * like any other state or an unknown event, still goes on to post the request.
     */
    private void receiveBindReward(final String event) {
        boolean isReceived = false;
        switch (event) {
            case "bind_phone":
                if (LaunchState.bindPhoneGiftState == 0) {
                    BlackLog.showLogD("doRewardReceive called -> event:" + event + " state:" + LaunchState.bindPhoneGiftState);
                } else if (LaunchState.bindPhoneGiftState == 2) {
                    isReceived = true;
                }
                break;
            case "bind_mail":
                if (LaunchState.bindMailGiftState == 0) {
                    BlackLog.showLogD("doRewardReceive called-> event:" + event + " state:" + LaunchState.bindMailGiftState);
                } else if (LaunchState.bindMailGiftState == 2) {
                    isReceived = true;
                }
                break;
            case "bind_uid":
                if (LaunchState.bindUidGiftState == 0) {
                    BlackLog.showLogD("doRewardReceive called-> event:" + event + " state:" + LaunchState.bindUidGiftState);
                } else if (LaunchState.bindUidGiftState == 2) {
                    isReceived = true;
                }
                break;
        }
        if (isReceived) {
            CustomLog.Toast(mGameAct, R.string.vsdk_bind_gift_received);
            return;
        }
        // The request carries only the context and the event string; doPostAndLoadingView shows a
        // loading view while it runs.
        AuthAccountEntity.BindRewardReceiveRequest request = new AuthAccountEntity.BindRewardReceiveRequest(mCtx, event);
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                // The raw response string is parsed as a BindGiftStateResponse; on success the
                // buttons are redrawn from LaunchState and the gift code is shown with isClick
                // true, so a missing code now toasts an error.
                BaseEntity.Response r = new AuthAccountEntity.BindGiftStateResponse(response);
                if (r.isSuccess()) {
                    updateBindButtons();
                    openBindPage(event);
                } else {
                    // Server state 2006 shows a notice with the reward-receive tip; any other
                    // failure toasts the error text with the server message appended.
                    if (r.getState() == 2006) {
                        com.tj.sdk.core.util.NoticeUtil.showNotice(mGameAct, mGameAct.getString(R.string.vsdk_bind_reward_receive_tip), 40);
                    } else {
                        CustomLog.Toast(mCtx, mCtx.getString(R.string.vsdk_error) + r.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A null error gives no feedback, and a cancel does nothing.
                if (errorInfo != null) CustomLog.Toast(mCtx, errorInfo.toString());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Both presenter callbacks stay empty, since this layout's request results arrive through the
     * RequestControl callback instead.
     */
    @Override
    public void onPresentError(int requestCode, ErrorInfo info) {

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {

    }

}
