/*
 * Shows the account-security panel inside an AccountDialog. initView sets the layout on the
 * dialog, wires every control to this class's onClick, and fills in the user id and type from
 * SdkUserInfo. restoreState and updateRewardVisibility read the bound phone and mail from
 * SdkUserInfo and the gift codes and gift states from LaunchState, so those shared values decide
 * the button labels and whether the reward link shows. Clicking the reward link either shows an
 * existing gift code through showBindLink or first posts a reward-receive request, whose success
 * also ends in showBindLink. Other clicks hand off to dialog methods that switch to the password
 * or binding screens.
 */
package app.account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.AccountDialog;
import app.dialog2.MessageDialog2;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.FloatBallControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.ui.MessageTip;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class AccountSafeLayout extends BaseLayout {
    /**
     * Host dialog that owns the content view; every view lookup and screen switch in this class
     * goes through it.
     */
    private final AccountDialog dialog;

    private ImageView closeIv;
    private Button modifyButton;
    private Button bindMailButton;
    private Button bindPhoneButton;
    /**
     * Reward link; only updateRewardVisibility sets its visibility, and a click on it goes to the
     * gift-code path or the reward-receive path.
     */
    private TextView rewardTv;
    private boolean rewardVisible;

    public AccountSafeLayout(AccountDialog dialog, Activity activity) {
        super(activity);
        this.dialog=dialog;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // The layout has to be set on the dialog before the findViewById calls below, or those
        // lookups would find nothing.
        dialog.setContentView(R.layout.tjsdk_layout_ac_safe);
        closeIv = dialog.findViewById(R.id.iv_close);
        modifyButton = dialog.findViewById(R.id.bt_modify);
        bindMailButton = dialog.findViewById(R.id.bt_band_email);
        bindPhoneButton = dialog.findViewById(R.id.bt_band);

        rewardTv = dialog.findViewById(R.id.layout_user_account_safe_reward_tv);
        closeIv.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        bindMailButton.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);
        rewardTv.setOnClickListener(this);
        // Called only after all buttons and rewardTv are assigned, because restoreState
        // dereferences them.
        restoreState();

        TextView uidTv = dialog.findViewById(R.id.layout_user_account_safe_default_uid_tv);
        uidTv.setText(SdkUserInfo.getInstance().getUserId());

        TextView utypeTv = dialog.findViewById(R.id.layout_user_account_safe_usertype_tv);
        String type = SdkUserInfo.getInstance().getUserTypeName();
        utypeTv.setText(type);
        // A type name of account, in any letter case, is shown as Email instead; a null type name
        // would throw here.
        if (type.equalsIgnoreCase("account")) {
            utypeTv.setText("Email");
        }
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {

    }

    @Override
    public void onClick(View view) {
        // Both bindings are read again on every click rather than cached, so the branches below
        // use the current SdkUserInfo values.
        String bindPhone = SdkUserInfo.getInstance().getBindPhone();
        String bindMail = SdkUserInfo.getInstance().getBindMail();
        if (view == closeIv) {
            dialog.dismiss();
            FloatBallControl.showFloatBallMenu();
        } else if (view == modifyButton) {
            // Changing the password needs at least one bound contact; with neither phone nor mail
            // bound, the click only shows a tip toast.
            if(TextUtils.isEmpty(bindMail) && TextUtils.isEmpty(bindPhone)){
                CustomLog.Toast(mCtx, R.string.vsdk_change_pass_unbind_tip, true);
            }else{
                dialog.showModifyPassword();
            }
        } else if (view == bindPhoneButton) {
            // An empty binding opens the bind flow, and an existing one opens the change-binding
            // flow, each with its own event name.
            if (TextUtils.isEmpty(bindPhone)) {
                dialog.showBind("bind_phone");
            }else {
                dialog.showChangeBind("change_bind_phone");
            }
        }else if (view == bindMailButton) {
            if (TextUtils.isEmpty(bindMail)) {
                dialog.showBind("bind_mail");
            }else {
                dialog.showChangeBind("change_bind_mail");
            }
        }else if (view == rewardTv) {
            // Priority order: the phone gift code, then the mail gift code, then an unclaimed
            // phone reward (state 0), then an unclaimed mail reward; if none applies, the click
            // does nothing. For example, with an empty phone code and a mail code set, the mail
            // code is shown even when the phone state is 0.
            if (!TextUtils.isEmpty(LaunchState.bindPhoneGiftCode)) {
                showBindLink("bind_phone", true);
            }else if (!TextUtils.isEmpty(LaunchState.bindMailGiftCode)) {
                showBindLink("bind_mail", true);
            } else if (LaunchState.bindPhoneGiftState == 0) {
                receiveBindReward("bind_phone");
            }else if (LaunchState.bindMailGiftState == 0) {
                receiveBindReward("bind_mail");
            }
        }
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        // Works in one direction only: an unbound contact makes its button visible, and a bound
        // one only gets the change label, with its visibility left as the layout set it.
        String bindPhone = SdkUserInfo.getInstance().getBindPhone();
        String bindMail = SdkUserInfo.getInstance().getBindMail();
        if (TextUtils.isEmpty(bindPhone)) {
            bindPhoneButton.setVisibility(View.VISIBLE);
        }else{
            bindPhoneButton.setText(R.string.vsdk_ac_safe_btn_change);
        }
        if (TextUtils.isEmpty(bindMail)) {
            bindMailButton.setVisibility(View.VISIBLE);
        }else{
            bindMailButton.setText(R.string.vsdk_ac_safe_btn_change);
        }
        updateRewardVisibility();
    }

    /**
     * Sets the reward link visibility from SdkUserInfo and LaunchState; the branches are checked
     * in order and the first match wins.
     */
    private void updateRewardVisibility(){
        //未绑定任何手机号或email
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())
                && TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
            rewardTv.setVisibility(View.GONE);
        }
        else if (SdkUserInfo.getInstance().getUserType() == 12) {
            rewardTv.setVisibility(View.VISIBLE);
        }
        else if (TextUtils.isEmpty(LaunchState.bindPhoneGiftCode)
                && TextUtils.isEmpty(LaunchState.bindMailGiftCode)) {
            if(LaunchState.bindPhoneGiftState == 0 && LaunchState.bindMailGiftState == 0){
                rewardTv.setVisibility(View.VISIBLE);
            }else if(LaunchState.bindPhoneGiftState == 2 || LaunchState.bindMailGiftState == 2){
                rewardTv.setVisibility(View.GONE);
            }
        } else {
            rewardTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A state of 2 for the event stops early with an already-received toast and sends no request.
     * Any other state, and any event other than bind_phone or bind_mail, still reaches the
     * request; the log lines fire only at state 0.
     */
    private void receiveBindReward(final String event){

        switch (event) {
            case "bind_phone":
                if(LaunchState.bindPhoneGiftState == 2){
                    CustomLog.Toast(mGameAct,R.string.vsdk_bind_gift_received);
                    return;
                }
                if(LaunchState.bindPhoneGiftState == 0) {
                    BlackLog.showLogD("doRewardReceive called -> event:" + event+" state:"+LaunchState.bindPhoneGiftState);
                }
                break;
            case "bind_mail":
                if(LaunchState.bindMailGiftState == 2){
                    CustomLog.Toast(mGameAct,R.string.vsdk_bind_gift_received);
                    return;
                }
                if(LaunchState.bindMailGiftState == 0) {
                    BlackLog.showLogD("doRewardReceive called-> event:" + event + " state:"+LaunchState.bindMailGiftState);
                }
                break;
            default:
                    break;
        }
        AuthAccountEntity.BindRewardReceiveRequest request = new AuthAccountEntity.BindRewardReceiveRequest(mCtx, event);
        // Posts while showing a loading view; the callback turns the raw response string into a
        // BindGiftStateResponse.
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                AuthAccountEntity.BindGiftStateResponse r = new AuthAccountEntity.BindGiftStateResponse(response);
                if (r.isSuccess()) {
                    // On success the gift code to show is read from LaunchState, not from this
                    // response.
                    onBindRewardReceived(event);
                } else if (r.getState() == 2006) {
                    MessageTip.show(mGameAct,
                            mGameAct.getString(R.string.vsdk_bind_reward_receive_tip), 40);
                } else {
                    CustomLog.Toast(mCtx, mCtx.getString(R.string.vsdk_error) + r.getErrorMsg());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // A null error is dropped without any message.
                if (error != null) {
                    CustomLog.Toast(mCtx, error.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void onBindRewardReceived( final String event){
        showBindLink(event, true);

    }

    /**
     *
     * @param event
     * @param must 失败时是否提示
     */
    private void showBindLink(String event, boolean must) {
        // When AccountDialog.hasRewardGiveType reports false, nothing is shown except, if must is
        // set, the already-received toast.
        boolean hasType = AccountDialog.hasRewardGiveType(mCtx);
        if (hasType) {
            String linkIp = null;
            // Only bind_phone and bind_mail pick a code; any other event leaves linkIp null, which
            // takes the empty branch below.
            switch (event) {
                case "bind_phone":
                    linkIp = LaunchState.bindPhoneGiftCode;
                    break;
                case "bind_mail":
                    linkIp = LaunchState.bindMailGiftCode;
                    break;
            }

            if (TextUtils.isEmpty(linkIp)) {
                if (must) {
                    CustomLog.Toast(mGameAct, R.string.vsdk_error);
                }
            } else {
                // The gift code is shown as the message of a MessageDialog2. Every caller in this
                // class passes must as true, so an empty code always shows the error toast.
                MessageDialog2.create(mGameAct)
                        .withMessage(linkIp)
                        .show();
            }
        }else if (must) {
            CustomLog.Toast(mGameAct, R.string.vsdk_bind_gift_received);
        }
    }
}
