/*
 * Builds the content of a TextDialog that shows either an event description or an invite code
 * panel, and runs a three-step invite flow through the shared GamInfo invite state. The caller
 * sets the description and code with the chained setters. initView then inflates the layout, picks
 * the panel, wires the buttons and calls restoreState. The bind button's role follows the invite
 * state: 0 sends the typed code for binding, 1 claims the prize, and 2 shows a disabled finished
 * button. Each successful server reply moves the state forward by one and switches the button's
 * look to match.
 */
package app.account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbevia.tools.data.ClipBoardUtils;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.GamControl;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.dialog2.TextDialog;

/**
 * 活动说明及邀请码绑定界面
 */
public class GamAskLayout extends BaseLayout
{
    /**
     * Text for the description panel; it is read only in initView, so it must be set before the
     * view is built.
     */
    private String eventDesc;
    // 邀请码
    private String inviteCode;
    /**
     * Field where the user types a code to bind; it is separate from inviteCode, which is only
     * displayed.
     */
    private EditText inviteCodeInput;
    // 绑定按钮
    private Button bindButton;
    // 邀请码
    private TextView inviteCodeText;
    // 复制按钮
    private Button copyButton;
    // 邀请码Layout
    private LinearLayout inviteLayout;
    // 活动说明滚动观察器
    private ScrollView eventDescScroll;
    // 活动说明
    private TextView eventDescText;
    private ImageView closeImage;
    /**
     * Host dialog; every view below is looked up through it, so it must be non-null when initView
     * runs.
     */
    private TextDialog dialog;

    /**
     * 活动说明及邀请码绑定界面
     *
     * @param dialog
     *            对话框对象
     * @param act
     *            游戏Activity
     */
    public GamAskLayout(TextDialog dialog, Activity act)
    {
        super(act);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter()
    {
    }

    @Override
    protected void initView()
    {
        // Inflating must come before any findViewById call below, because the views live in this
        // layout.
        dialog.setContentView(R.layout.tjsdk_layout_gam_ask);
        // 活动说明滚动观察器
        eventDescScroll = (ScrollView) dialog.findViewById(R.id.layout_gam_ask_event_desc_sv);
        // 邀请码Layout
        inviteLayout = (LinearLayout) dialog.findViewById(R.id.layout_gam_ask_invite_ll);

        TextView titleText = (TextView) dialog.findViewById(R.id.layout_gam_ask_title_tv);
        // 没有邀请码显示活动说明, 有的话显示邀请码
        if (TextUtils.isEmpty(inviteCode))
        {
            eventDescScroll.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.GONE);
            titleText.setText(R.string.vsdk_gam_event_rules);
        }
        else
        {
            eventDescScroll.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.VISIBLE);
            titleText.setText(R.string.vsdk_gam_invite_code);
        }

        // 活动说明
        eventDescText = (TextView) dialog.findViewById(R.id.layout_gam_ask_event_desc_tv);
        eventDescText.setText(eventDesc);
        // 邀请码输入框
        inviteCodeInput = (EditText) dialog.findViewById(R.id.layout_gam_ask_invite_code_et);
        // 绑定按钮
        bindButton = (Button) dialog.findViewById(R.id.layout_gam_ask_binding_btn);
        bindButton.setBackgroundResource(R.drawable.vsdk_gam_main_reverse_btn_bg);
        // These are only defaults; restoreState at the end of initView sets the final text,
        // background and enabled flag from the invite state.
        bindButton.setEnabled(true);
        bindButton.setOnClickListener(this);
        bindButton.setOnTouchListener(this);
        // 邀请码
        inviteCodeText = (TextView) dialog.findViewById(R.id.layout_gam_ask_invite_code_tv);
        inviteCodeText.setText(inviteCode);
        // 复制按钮
        copyButton = (Button) dialog.findViewById(R.id.layout_gam_ask_copy_btn);
        copyButton.setOnClickListener(this);
        copyButton.setOnTouchListener(this);
        // 关闭按钮
        closeImage = (ImageView) dialog.findViewById(R.id.layout_gam_ask_close_iv);
        closeImage.setOnClickListener(this);
        closeImage.setOnTouchListener(this);

        // Runs last so that the state-specific button setup overrides the defaults above.
        restoreState();
    }

    @Override
    public void onClick(View v)
    {
        if (closeImage == v)
        {
            dialog.dismiss();
        }
        else if (bindButton == v)
        {
            // Read fresh on each click, so a state change made by a callback below takes effect on
            // the next tap; any state other than 0 or 1 does nothing here.
            int inviteState = GamInfo.getInstance().getInviteState();
            if (inviteState == 0)
            {
                final String code = inviteCodeInput.getText().toString();
                // Checked locally before any request, so a malformed code costs no network call
                // and the toast explains the rejection.
                if (!StringUtil.isAlphanumericOfEightOrMore(code))
                {
                    CustomLog.Toast(mGameAct, R.string.vsdk_gam_invite_code_format_error);
                    return;
                }
                // code is final so the callback can store exactly the value that was sent once the
                // server accepts it.
                GamControl.doInviteCodeBinding(mGameAct, code, new ISDK.Callback<String>()
                {
                    @Override
                    public void onSuccess(String data)
                    {
                        // A delivered reply can still carry a server-side failure, so the body is
                        // parsed and checked before the state moves.
                        BaseEntity.Response response = new BaseEntity.Response(data);
                        if (response.isSuccess())
                        {
                            // State 1 means bound but not yet claimed; the next tap on the same
                            // button then takes the claim branch.
                            GamInfo.getInstance().refreshInviteState(1);
                            GamInfo.getInstance().refreshInvitedCode(code);
                            showClaimState();
                            CustomLog.Toast(mGameAct, R.string.vsdk_gam_bind_successfully);
                        }
                        else
                        {
                            CustomLog.Toast(mGameAct, response.getError().toString(), true);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo err)
                    {
                        CustomLog.Toast(mGameAct, err.toString(), true);
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                });
            }
            else if (1 == inviteState)
            {
                GamControl.doBindInvitePrize(mGameAct, new ISDK.Callback<String>()
                {
                    @Override
                    public void onSuccess(String data)
                    {
                        BaseEntity.Response response = new BaseEntity.Response(data);
                        if (response.isSuccess())
                        {
                            // State 2 is the end of the flow: showBoundState disables the button,
                            // so no further branch runs.
                            GamInfo.getInstance().refreshInviteState(2);
                            showBoundState();
                            CustomLog.Toast(mGameAct, R.string.vsdk_gam_claim_successfully);
                        }
                        else
                        {
                            CustomLog.Toast(mGameAct, response.getError().toString(), true);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo err)
                    {
                        CustomLog.Toast(mGameAct, err.toString(), true);
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                });
            }

        }
        else if (copyButton == v)
        {
            // Copies whatever inviteCodeText shows, which is the inviteCode passed in, not the
            // typed input.
            CharSequence text = inviteCodeText.getText();
            if (ClipBoardUtils.setSysClipboardText(mGameAct, text.toString()))
            {
                CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_success);
            }
            else
            {
                CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_fail);
            }
        }
    }

    @Override
    protected void onLoadingDialogCancel()
    {
    }

    @Override
    public void onPresentError(int reqId, ErrorInfo error)
    {

    }

    @Override
    public void onPresentSuccess(int reqId, BaseEntity.Response resp)
    {

    }

    @Override
    protected void saveState()
    {

    }

    @Override
    protected void restoreState()
    {
        // Prefills the input with the code stored in GamInfo after a successful bind; the null
        // check covers a call made before initView has found the views.
        String invitedCode = GamInfo.getInstance().getInvitedCode();
        if (inviteCodeInput != null && !TextUtils.isEmpty(invitedCode))
        {
            inviteCodeInput.setText(invitedCode);
        }

        int inviteState = GamInfo.getInstance().getInviteState();
        // State 0 calls showBindState, which clears the input again, so the prefill only stays
        // visible in states 1 and 2.
        if (2 == inviteState)
        {
            showBoundState();
        }
        else if (1 == inviteState)
        {
            showClaimState();
        }
        else if (inviteState == 0)
        {
            showBindState();
        }
    }

    // 显示绑定成功状态
    private void showClaimState()
    {
        // The button stays active for the prize request, while the input locks so the bound code
        // cannot be edited.
        bindButton.setText(R.string.vsdk_gam_claim);
        bindButton.setBackgroundResource(R.drawable.vsdk_gam_main_reverse_btn_bg);
        bindButton.setEnabled(true);
        inviteCodeInput.setEnabled(false);
    }

    // 显示开始绑定状态
    private void showBindState()
    {
        bindButton.setText(R.string.vsdk_gam_bind);
        bindButton.setBackgroundResource(R.drawable.vsdk_gam_main_reverse_btn_bg);
        bindButton.setEnabled(true);
        inviteCodeInput.setEnabled(true);
        inviteCodeInput.setText("");
    }

    // 显示已绑定邀请码状态
    private void showBoundState()
    {
        bindButton.setText(R.string.vsdk_gam_bound);
        // The different background marks the finished state; with the button disabled, taps do
        // nothing.
        bindButton.setBackgroundResource(R.drawable.vsdk_gam_received_btn_bg);
        bindButton.setEnabled(false);
        inviteCodeInput.setEnabled(false);
    }

    /**
     * Chained setter that only stores the value, so calling it after initView does not change the
     * shown text.
     */
    public GamAskLayout setEventDesc(String eventDesc)
    {
        this.eventDesc = eventDesc;
        return this;
    }

    /**
     * This value also decides which panel initView shows, so the same timing rule as setEventDesc
     * applies.
     */
    public GamAskLayout setInviteCode(String inviteCode)
    {
        this.inviteCode = inviteCode;
        return this;
    }
}
