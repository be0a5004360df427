/*
 * Runs an email verification screen inside an AccountDialog in one of three modes: retrieving a
 * password, binding a safety mail, or resetting a password. The user enters an email, sends a
 * code, then confirms with the code. Bind mode routes both requests through authCallback and the
 * other modes through changePwdCallback, whose results hand control back to the dialog. A static
 * countdown, static saved email and static send button let the resend lock of up to about 120
 * seconds survive a rebuild of the layout, with countdownHandler ticking once per second. In
 * retrieve mode the login dialog is hidden on entry and shown again on close or back.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.adapter.AbstractSpinerAdapter;
import com.tj.sdk.core.control.DialogControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.dialog2.AccountDialog;
import app.dialog2.LoginDialog;
import app.floatball.EditInputView;
import app.ui.AccountSpinnerPopup;

/**
 * 邮箱验证Layout
 */
public class MailVerifyLayout extends BaseLayout implements EditInputView.DropStateListener
{
	/**
	 * Host dialog; views are found through it, and navigation (goBack, dismiss, onCodeVerified,
	 * onBindMailSuccess) is handed to it.
	 */
	private final AccountDialog dialog;
	// 当前验证模式
	private final MailVerifyMode mode;

	// 账号(邮箱)
	private static String savedEmail = "";
	// 邮箱输入框
	private EditInputView emailInput;
	// 验证码输入框
	private EditInputView codeInput;
	// 发送验证码按钮
	private static Button sendCodeButton;
	// 确认按钮
	private Button confirmButton;
	/**
	 * The title also receives the close button's touch events, forwarded in onTouch.
	 */
	private TextView titleText;
	private ImageView closeImage;
	private ImageView backImage;

	//发送验证码后的倒计时时间
	private static int countdownSeconds = 120;
	
	/**
	 * 构造函数
	 * @param mode 子界面模式
	 */
	public MailVerifyLayout(final AccountDialog dialog, final Activity ctx, final MailVerifyMode mode)
	{
		super(ctx);
		this.dialog = dialog;
		this.mode = mode;
		
		// Only retrieve mode touches the login dialog. If it was visible, it is hidden and
		// dialog.restorable records that, so handleBack can show it again. With no login dialog,
		// the flag is left as it was.
		if(MailVerifyMode.RETRIEVE_PWD == mode)
		{
			final LoginDialog dialogLogin = DialogControl.getLoginDialog(mGameAct);
			if(dialogLogin == null)
			{
				return;
			}
			
			boolean isShowing = dialogLogin.isShowing();
			dialog.restorable = isShowing;
			if(isShowing)
			{
				dialogLogin.hide();
			}
		}
	}

	@Override
	protected void initPresenter()
	{
	}

	@Override
	protected void initView()
	{
		// Inflating must come before the lookups below.
		dialog.setContentView(R.layout.tjsdk_layout_user_mailverify);
		closeImage = (ImageView) dialog.findViewById(R.id.layout_user_mailverify_close_iv);
		backImage = (ImageView) dialog.findViewById(R.id.layout_user_mailverify_back_iv);
		titleText = (TextView) dialog.findViewById(R.id.layout_user_mailverify_title_tv);
		emailInput = (EditInputView) dialog.findViewById(R.id.layout_user_mailverify_bindingemail_eiv);
		codeInput = (EditInputView) dialog.findViewById(R.id.layout_user_mailverify_vercode_eiv);
		// Kept in a static field, so the running countdownHandler always updates the button of the
		// most recently built layout.
		sendCodeButton = (Button) dialog.findViewById(R.id.layout_user_mailverify_sendcode_btn);
		confirmButton = (Button) dialog.findViewById(R.id.layout_user_mailverify_confirm_btn);

		closeImage.setOnClickListener(this);
		closeImage.setOnTouchListener(this);
		backImage.setOnClickListener(this);
		backImage.setOnTouchListener(this);
		titleText.setOnClickListener(this);
		titleText.setOnTouchListener(this);
		// Dropdown state changes of the email field arrive in onDropStateChanged.
		emailInput.setOnEtDropListener(this);
		
		sendCodeButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
		sendCodeButton.setOnClickListener(this);
		sendCodeButton.setOnTouchListener(this);
		confirmButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
		confirmButton.setOnClickListener(this);
		confirmButton.setOnTouchListener(this);
		
		emailInput.setBaseDialog(dialog);
		// Only the title and customer-service texts change by mode; ACTIVATE_UID_RESET_PWD reuses
		// the retrieve mode's customer text, and RETRIEVE_PWD takes the default branch.
		switch (mode)
		{
		case ACTIVATE_UID_BIND_MAIL:
			dialog.initTextViewText(R.id.layout_user_mailverify_title_tv, R.string.vsdk_bindmail_tv_title);
			dialog.initTextViewText(R.id.layout_user_mailverify_contact_customer_tv, R.string.vsdk_bindmail_contact_customer);
			break;
		case ACTIVATE_UID_RESET_PWD:
			dialog.initTextViewText(R.id.layout_user_mailverify_title_tv, R.string.vsdk_reset_pwd_tv_title);
			dialog.initTextViewText(R.id.layout_user_mailverify_contact_customer_tv, R.string.vsdk_retrievepwd_contact_customer);
			break;
		default:
			dialog.initTextViewText(R.id.layout_user_mailverify_title_tv, R.string.vsdk_retrievepwd_tv_title);
			dialog.initTextViewText(R.id.layout_user_mailverify_contact_customer_tv, R.string.vsdk_retrievepwd_contact_customer);
			break;
		}
		emailInput.setInputHint(mGameAct.getString(R.string.vsdk_security_email_et_hint));
		codeInput.setInputHint(mGameAct.getString(R.string.vsdk_vercode_et_hint));
		sendCodeButton.setText(R.string.vsdk_btn_sendcode);
		confirmButton.setText(R.string.vsdk_btn_confirm);
		// Runs after the default texts are set, so a running countdown replaces the send label
		// with the remaining seconds.
		restoreState();
	}

	@Override
	public void onClick(View v)
	{
		if (closeImage == v)
		{
			handleClose();
		}
		else if (sendCodeButton == v)
		{
			sendCode();
		}
		else if (confirmButton == v)
		{
			handleConfirm();
		}
		else if(backImage == v)
		{
			handleBack();
		}
	}

	@Override
	protected void onLoadingDialogCancel()
	{
		
	}

	@Override
	public void onPresentSuccess(int reqId, BaseEntity.Response resp)
	{
		
	}

	@Override
	public void onPresentError(int reqId, ErrorInfo error)
	{
		// A network-level failure gets a generic toast, a user cancel only a log line, and
		// anything else the server's message.
		if(SdkError.FLAG_RESPONSE_NULL == error.getState())
		{
			BlackLog.showLogE("response is null");
			CustomLog.Toast(mCtx, R.string.vsdk_network_error);
		}
		else if (SdkError.FLAG_TASK_CANCEL == error.getState())
		{
			BlackLog.showLogE("user cancel the task");
		}
		else
		{
			CustomLog.Toast(mCtx, error.getMsg());
		}
		// Raises a nearly finished countdown to 10, so after a failed request the send button
		// stays locked about ten more seconds; an idle counter of 120, or any value of 10 or more,
		// is left alone.
		if(countdownSeconds < 10)
		{
			countdownSeconds = 10;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean result = false;
		if(closeImage == v)
		{
			// The close button's touch is passed to the title first, so pressing close also gives
			// the title its touch handling; only the close button's own result is returned.
			super.onTouch(titleText, event);
		}
		result = super.onTouch(v, event);
		return result;
	}

	@Override
	protected void saveState()
	{
		// Static, so the typed email outlives this instance and refills the field when the layout
		// is built again.
		savedEmail = emailInput.getInputText();
	}

	@Override
	protected void restoreState()
	{
		if(!TextUtils.isEmpty(savedEmail))
			emailInput.setInputText(savedEmail);

		emailInput.refreshView();
		// 120 means no countdown is running, and the code field is enabled only while one is, that
		// is, after a code was sent. Example: countdownSeconds 87 gives an enabled field and a
		// grey, disabled button showing "87S".
		codeInput.setEnabled(countdownSeconds < 120);

		BlackLog.showLogI("mInputTextOfBindEmailEt = " + savedEmail + " mTime = " + countdownSeconds);
		if(countdownSeconds < 120)
		{
			sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
			sendCodeButton.setText(countdownSeconds + "S");
			sendCodeButton.setEnabled(false);
		}
		else if(countdownSeconds == 120)
		{
			sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
			sendCodeButton.setText(mGameAct.getString(R.string.vsdk_btn_sendcode));
			sendCodeButton.setEnabled(true);
		}
		initEmailSuggest();
	}
	
	private boolean validateEmail()
	{
		// Null when called before initView has found the views.
		if(emailInput == null)
		{
			return false;
		}

		String text = emailInput.getInputText();
		if (TextUtils.isEmpty(text))
		{
			return false;
		}

		// Stored trimmed even when the format check then fails; handleConfirm later compares the
		// field against this value.
		savedEmail = text.trim();
		if (StringUtil.isEmail(savedEmail))
		{
			return true;
		}
		else
		{
			CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
		}

		return false;
	}

	private void handleBack()
	{
		saveState();
		if(MailVerifyMode.RETRIEVE_PWD.equals(mode))
		{
			// restorable is true only when the constructor hid a visible login dialog; it is
			// cleared first, so a later back press goes through goBack instead.
			if(dialog.restorable)
			{
				dialog.restorable = false;
				final LoginDialog dialogLogin = DialogControl.getLoginDialog(mGameAct);
				if(dialogLogin != null)
				{
					dialogLogin.show();
				}
				dialog.dismiss();
			}
			else
			{
				dialog.goBack();
			}
		}
		else if (MailVerifyMode.ACTIVATE_UID_BIND_MAIL.equals(mode))
		{
			dialog.goBack();
		}
		else if (MailVerifyMode.ACTIVATE_UID_RESET_PWD.equals(mode))
		{
			dialog.goBack();
		}
		else
		{
			dialog.dismiss();
		}
	}
	
	private void handleClose()
	{
		// The email is saved before dismissal so that reopening the screen refills it.
		saveState();
		dialog.dismiss();
		if(MailVerifyMode.RETRIEVE_PWD.equals(mode))
		{
			final LoginDialog dialogLogin = DialogControl.getLoginDialog(mGameAct);
			if(dialogLogin != null)
			{
				dialogLogin.show();
			}
		}
	}
	
	private void handleConfirm()
	{
		String code = codeInput.getInputText();
		// A code must be present before the email check runs.
		if (TextUtils.isEmpty(code))
		{
			CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
			return;
		}

		String inputText = emailInput.getInputText();
		if (!savedEmail.equals(inputText))
		{
			CustomLog.Toast(mCtx, R.string.vsdk_vercode_email_inconsistent);
			return;
		}

		if (MailVerifyMode.ACTIVATE_UID_BIND_MAIL.equals(mode))
		{
			AuthAccountEntity.BindSafeMailRequest req = new AuthAccountEntity.BindSafeMailRequest(mCtx, savedEmail, code);
			RequestControl.getInstance().doPostAndLoadingView(mGameAct, req, authCallback);
		}
		else
		{
			// Only the code is sent in this request; the email is not part of it.
			AuthAccountEntity.CheckPwdCodeRequest req = new AuthAccountEntity.CheckPwdCodeRequest(mCtx, code);
			RequestControl.getInstance().doPostAndLoadingView(mGameAct, req, changePwdCallback);
		}
	}
	
	private void sendCode()
	{
		// Stops without a request on an empty or malformed email; an empty field shows no toast.
		if (!validateEmail())
		{
			return;
		}
		if (MailVerifyMode.ACTIVATE_UID_BIND_MAIL.equals(mode))
		{
			AuthAccountEntity.SendSafeMailCodeRequest req = new AuthAccountEntity.SendSafeMailCodeRequest(mCtx, savedEmail);
			RequestControl.getInstance().doPostAndLoadingView(mGameAct, req, authCallback);	// 绑定邮箱
		}
		else
		{
			AuthAccountEntity.SendPwdCodeRequest req = new AuthAccountEntity.SendPwdCodeRequest(mCtx, savedEmail);// 找回密码
			RequestControl.getInstance().doPostAndLoadingView(mGameAct, req, changePwdCallback);
		}
		// The field unlocks and the button locks right after posting, before the reply arrives.
		codeInput.setEnabled(true);
		sendCodeButton.setEnabled(false);
		sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
		// A tick chain is started only when the counter is idle at 120, so a send during a
		// countdown does not start a second chain that would double its speed.
		if (countdownSeconds == 120)
		{
			countdownHandler.sendEmptyMessage(1);
		}
	}
	
	/*
	 * 找回/重置密码流程的回调:
	 * 2001 验证码已发送 / 2002 验证码校验通过 / 2003 密码修改成功
	 */
	private final ISDK.Callback<String> changePwdCallback = new ISDK.Callback<String>()
	{
		@Override
		public void onSuccess(String data) {
			BlackLog.showLogD("changePwdCallback -> data:" + data);
			// The response type tells which stage of the password flow just finished.
			final AuthAccountEntity.ChangePwdResponse changePwdResponse = new AuthAccountEntity.ChangePwdResponse(data);
			switch (changePwdResponse.getType()) {
			case AuthAccountEntity.ChangePwdResponse.TYPE_SEND_PWD_CODE:
				CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success, true);
				break;
			case AuthAccountEntity.ChangePwdResponse.TYPE_CHECK_PWD_CODE:
				// Clears the stored verification code token once the code is accepted, then lets
				// the dialog move on with the returned UID on the UI thread.
				SdkUserInfo.getInstance().setVerificationCodeToken(null);
				mGameAct.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								dialog.onCodeVerified(changePwdResponse.getUID());
							}
						}
				);
				break;
			case AuthAccountEntity.ChangePwdResponse.TYPE_CHANGE_PWD:
				// After the password change succeeds, the change token is cleared and the dialog
				// is closed.
				SdkUserInfo.getInstance().setChangePwdToken(null);
				dialog.dismiss();
				CustomLog.Toast(mGameAct, R.string.vsdk_account_change_pwd_success);
				break;
			default:
				CustomLog.Toast(mGameAct, changePwdResponse.getErrorMsg());
				break;
			}
		}
		
		@Override
		public void onError(final ErrorInfo error)
		{
			// A null error is ignored without any toast.
			if(error == null)
			{
				return;
			}
			CustomLog.Toast(mGameAct, error.toString());
		}
		
		@Override
		public void onCancel() {
			
		}
	};

	private final ISDK.Callback<String> authCallback = new ISDK.Callback<String>()
	{
		@Override
		public void onSuccess(String data) {
			// The same callback serves both the send-code and the bind requests, and the response
			// type tells them apart.
			final AuthAccountEntity.AuthAccountResponse response = new AuthAccountEntity.AuthAccountResponse(data);
			switch (response.getType()) {
				case AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_SENDCODE_FLAG:
					CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success);
					break;
				case AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_BIND_FLAG:
					CustomLog.Toast(mGameAct, R.string.vsdk_security_bind_success);
					mGameAct.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									// savedEmail is the value handleConfirm just checked against
									// the field, so the stored bind mail matches what the user
									// confirmed.
									SdkUserInfo.getInstance().setBindMail(savedEmail);
									dialog.onBindMailSuccess();
								}
							}
					);
					break;
				default:
					CustomLog.Toast(mGameAct, response.getErrorMsg());
					break;
			}
		}

		@Override
		public void onError(final ErrorInfo error)
		{
			if(error == null)
			{
				return;
			}
			CustomLog.Toast(mGameAct, error.toString());
		}
		
		@Override
		public void onCancel() {

		}
	};

	//发送验证码后的倒计时操作
	private final Handler countdownHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only message 1 drives the countdown.
			if(msg.what != 1)
			{
				return;
			}
			// Worked example: starting at 120, the first tick shows "120S" and stores 119. The
			// tick that shows "1S" stores 0, and one second later the else branch restores the
			// button, so a full lock lasts about 121 seconds.
			if (countdownSeconds > 0)
			{
				sendCodeButton.setText(countdownSeconds + "S");
				--countdownSeconds;
				// Each tick schedules the next one, so the chain stops only once the counter
				// reaches 0.
				countdownHandler.sendEmptyMessageDelayed(1, 1000L);
			}
			else
			{
				try
				{
					sendCodeButton.setText(R.string.vsdk_btn_sendcode);
					sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
					sendCodeButton.setEnabled(true);
					// Resetting to 120 marks the counter idle, which lets sendCode start a new
					// chain and lets restoreState show the send label.
					countdownSeconds = 120;
				}
				catch (Resources.NotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 子界面模式
	 */
	public enum MailVerifyMode
	{
		/**
		 * 找回密码
		 */
		RETRIEVE_PWD,
		/**
		 * 绑定邮箱
		 */
		ACTIVATE_UID_BIND_MAIL,
		/**
		 * 重置密码
		 */
		ACTIVATE_UID_RESET_PWD
	}

	/**
	 * Popup that offers email suggestions; it is created lazily in initEmailSuggest.
	 */
	private AccountSpinnerPopup emailSuggest;

	private void initEmailSuggest()
	{
		emailInput.updateOperation("none");
		// Posted to the input view so it runs later on the UI thread, after initView has returned,
		// and the popup can then anchor to the field.
		emailInput.post(new Runnable() {
			@Override
			public void run() {
				if (null == emailSuggest) {
					emailSuggest = new AccountSpinnerPopup(mGameAct);
					emailSuggest.setOnItemSelectListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
						@Override
						public void onItemClick(String data) {
							// Picking a suggestion fills the email field with it.
							emailInput.setInputText(data);
						}
					});
				}
				emailSuggest.showForInput(emailInput);
			}
		});
	}

	@Override
	public void onDropStateChanged(View v, boolean hasFocus) {
		// Expects emailSuggest to exist already, created by the runnable posted in
		// initEmailSuggest.
		if (!emailSuggest.isSelected()) {
			emailSuggest.showForInput(emailInput);
		}
		emailSuggest.showAsDropDown(emailInput);
	}
}
