/*
 * Builds the account take-over menu inside an AccountDialog and routes each row's click to that
 * dialog or to TakeOverControl popups. The social-connect row is offered only when at least one
 * social login flag is set. The take-over row registers a new take-over account when none is
 * stored, or shows the existing one. Back and close both just dismiss the dialog.
 */
package app.account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dialog2.AccountDialog;

import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.TakeOverControl;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class TakeOverCenterLayout extends BaseLayout {

    /**
     * The dialog supplies the content view, the connection state read on the take-over tap, and
     * the navigation methods the rows call.
     */
    private final AccountDialog dialog;
    ImageView backIcon;
    ImageView closeIcon;
    LinearLayout connectLayout;
    LinearLayout takeOverLayout;
    LinearLayout replaceLayout;
    LinearLayout termLayout;

    public TakeOverCenterLayout(AccountDialog dialog, Activity context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_user_takeovercenter);

        backIcon = dialog.findViewById(R.id.layout_user_takeovercenter_back_iv);
        backIcon.setOnClickListener(this);
        backIcon.setOnTouchListener(this);

        closeIcon = dialog.findViewById(R.id.layout_user_takeovercenter_close_iv);
        closeIcon.setOnClickListener(this);

        // When every listed flag is off, the row is hidden and never gets a listener, so onClick
        // cannot receive it.
        connectLayout = dialog.findViewById(R.id.layout_user_takeovercenter_connect_ll);
        // 谷歌、脸书、推特、微信、amazon、naver 任意一个开启，"连接社交账号"功能就开启。
        if (LaunchState.GuestLoginFlags.FACEBOOK || LaunchState.GuestLoginFlags.GOOGLE || LaunchState.GuestLoginFlags.TWITTER ||
                LaunchState.GuestLoginFlags.NAVER || LaunchState.GuestLoginFlags.WECHAT || LaunchState.GuestLoginFlags.AMAZON) {
            connectLayout.setOnClickListener(this);
            connectLayout.setOnTouchListener(this);
        } else {
            connectLayout.setVisibility(View.GONE);
        }

        takeOverLayout = dialog.findViewById(R.id.layout_user_takeovercenter_takeover_ll);
        termLayout = dialog.findViewById(R.id.layout_user_takeovercenter_term_ll);
        replaceLayout = dialog.findViewById(R.id.layout_user_takeovercenter_replace_ll);

        takeOverLayout.setOnClickListener(this);
        takeOverLayout.setOnTouchListener(this);
        termLayout.setOnClickListener(this);
        termLayout.setOnTouchListener(this);
        replaceLayout.setOnClickListener(this);
        replaceLayout.setOnTouchListener(this);
        // restoreState has an empty body here, so this call currently changes nothing.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if (backIcon == v) { // 返回
            dialog.dismiss();
        } else if (closeIcon == v) { // close 按钮
            dialog.dismiss();
        } else if (connectLayout == v) { // 连接社交账号
            dialog.showConnectAccount();
        } else if (takeOverLayout == v) { // 游戏用户绑定
            // An empty or null stored take-over name sends the user to registration, and otherwise
            // the popup shows the existing name.
            String takeOverUserName = dialog.connectionState.getTakeOverUserName();
            if (TextUtils.isEmpty(takeOverUserName)) {
                TakeOverControl.registerTakeOverAccountPopUp(mGameAct);
            } else {
                TakeOverControl.showTakeOverAccountPopUp(mGameAct, takeOverUserName);
            }
        } else if (termLayout == v) { // 服务条款
            // A null argument is passed straight through to the dialog's service-terms method.
            dialog.openUserServiceTermDialog(null);
        } else if (replaceLayout == v) { // 游戏用户替换
            dialog.showReplaceAccount();
        }
    }

    @Override
    public void onPresentSuccess(int protocol_code, BaseEntity.Response baseResponse) {

    }

    @Override
    public void onPresentError(int protocol_code, ErrorInfo error) {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void initPresenter() {

    }
}
