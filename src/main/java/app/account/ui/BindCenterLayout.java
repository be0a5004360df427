/*
 * Builds and drives a dialog page that binds a phone number or email address to the current user
 * by verification code. initView inflates the layout into the owning dialog, and restoreState
 * picks the starting tab; the two tabs share one code input and one send and confirm button pair.
 * sendVerifyCode validates the input, posts a code request and, on success, starts a per-channel
 * countdown on timerHandler that keeps the send button disabled. submitBind then posts the bind
 * request and, on success, stores the bound value in SdkUserInfo and refreshes the gift state. The
 * countdowns are static, so they are shared across instances until onDestroy resets them.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.config.CountryCodeUtil;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import app.dialog2.AccountDialog;
import app.dialog2.LoginDialog;
import app.dialog2.PromptDialog;
import app.floatball.EditInputView;

/**
 * Placed in either an AccountDialog or a LoginDialog; the dialog type decides whether the back
 * arrow is shown and whether a successful bind navigates back.
 */
public class BindCenterLayout extends BaseLayout implements EditInputView.DropStateListener {

	private static final int TEXT_SIZE_LARGE = 16;
	private static final int TEXT_SIZE_SMALL = 14;
	/**
	 * Message ids that keep the phone and email countdowns apart on the one handler.
	 */
	private static final int MSG_PHONE_TIMER = 0x6F;
	private static final int MSG_EMAIL_TIMER = 0xDE;

	private final BaseDialog dialog;
	private ImageView backIv, closeIv;
	private TextView titleTv, tipsTv;
	private TextView phoneLabelTv, emailLabelTv;
	private EditInputView phoneInput, emailInput, verCodeInput;
	private Button sendCodeBtn, confirmBtn;
	private LinearLayout verCodeLayout;
	/**
	 * Fixed at construction; only chooses which tab restoreState opens.
	 */
	private final boolean bindMailMode;
	/**
	 * Current tab; decides which input is validated, which request is built and which countdown
	 * the send button shows.
	 */
	private boolean emailMode;
	/**
	 * 60 means idle, so sending is allowed; any lower value means a countdown is running. Being
	 * static, the value outlives a single layout until onDestroy.
	 */
	private static int phoneCountdown = 60;
	private static int emailCountdown = 60;
	/**
	 * Phone string captured when a code is sent, in the form areaCode#prefix+number; submitBind
	 * requires the phone field to still produce the same string.
	 */
	private String fullPhone;
	/**
	 * Each message decrements by one and schedules the next one second later. From 60, the first
	 * message gives 59, shown as "59S"; when the value has reached 0, the next message resets it
	 * to 60 and stops rescheduling, which re-enables the button.
	 */
	private final Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PHONE_TIMER) {
				if (phoneCountdown > 0) {
					--phoneCountdown;
					sendEmptyMessageDelayed(MSG_PHONE_TIMER, 1000);
				} else {
					phoneCountdown = 60;
				}
				// The button is only redrawn while the matching tab is shown; the other tab's
				// countdown keeps running silently.
				if (!emailMode) {
					refreshSendCodeButton();
				}
			} else if (msg.what == MSG_EMAIL_TIMER) {
				if (emailCountdown > 0) {
					--emailCountdown;
					sendEmptyMessageDelayed(MSG_EMAIL_TIMER, 1000);
				} else {
					emailCountdown = 60;
				}
				if (emailMode) {
					refreshSendCodeButton();
				}
			}
		}
	};

	/**
	 * A page value of "bind_mail" opens the email tab; any other value, including null, opens the
	 * phone tab.
	 */
	public BindCenterLayout(AccountDialog baseDialog, Activity context, String page) {
		super(context);
		this.dialog = baseDialog;
		this.bindMailMode = "bind_mail".equals(page);
	}

	/**
	 * Login flow always starts on the phone tab.
	 */
	public BindCenterLayout(LoginDialog baseDialog, Activity context) {
		super(context);
		this.dialog = baseDialog;
		this.bindMailMode = false;
	}

	@Override
	protected void initPresenter() {
	}

	@Override
	protected void initView() {
		// All views are looked up on the dialog after its content is replaced, so this must run
		// before any other method that touches the fields.
		dialog.setContentView(R.layout.tjsdk_layout_user_bindcenter);
		titleTv = dialog.findViewById(R.id.layout_user_bindcenter_title_tv);
		tipsTv = dialog.findViewById(R.id.layout_user_bindcenter_tips_tv);

		backIv = dialog.findViewById(R.id.layout_user_bindcenter_back_iv);
		backIv.setOnClickListener(this);
		if (dialog instanceof LoginDialog)
			backIv.setVisibility(View.GONE);
		closeIv = dialog.findViewById(R.id.layout_user_bindcenter_close_iv);
		closeIv.setOnClickListener(this);

		TextView uidTextView = dialog.findViewById(R.id.layout_user_bindcenter_uid_tv);
		uidTextView.setText(SdkUserInfo.getInstance().getUserId());
		TextView usertypeTextView = dialog.findViewById(R.id.layout_user_bindcenter_usertype_tv);
		String userTypeName = SdkUserInfo.getInstance().getUserTypeName();
		usertypeTextView.setText(SdkUserInfo.getInstance().getUserTypeName());
		// An "account" user type is displayed as "Email" instead of the raw type name.
		if (userTypeName.equalsIgnoreCase("account")) {
			usertypeTextView.setText("Email");
		}
		phoneLabelTv = dialog.findViewById(R.id.layout_user_bindcenter_label_bindphone_tv);
		phoneLabelTv.setOnClickListener(this);
		emailLabelTv = dialog.findViewById(R.id.layout_user_bindcenter_label_bindemail_tv);
		emailLabelTv.setOnClickListener(this);
		emailInput = dialog.findViewById(R.id.layout_user_bindcenter_bindemail_eiv);
		emailInput.setOnEtDropListener(this);
		emailInput.setBaseDialog(dialog);
		emailInput.setInputHint(mGameAct.getString(R.string.vsdk_security_email_et_hint));
		phoneInput = dialog.findViewById(R.id.layout_user_bindcenter_bindphone_eiv);
		phoneInput.setOnEtDropListener(this);
		phoneInput.setBaseDialog(dialog);
		phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
		phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
		phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);

		// Tapping the area code opens a country picker that writes its choice back into
		// phoneInput.
		phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromptDialog.create(mGameAct)
							.showCountryCodeSelect(phoneInput)
							.show();
			}
		});

		verCodeLayout = dialog.findViewById(R.id.layout_user_bindcenter_vercode_ll);
		verCodeInput = dialog.findViewById(R.id.layout_user_bindcenter_vercode_eiv);
		verCodeInput.setInputHint(mGameAct.getString(R.string.vsdk_vercode_et_hint));
		sendCodeBtn = dialog.findViewById(R.id.layout_user_bindcenter_sendcode_btn);
		sendCodeBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white,
				R.color.vsdk_theme_main_pressed));
		sendCodeBtn.setOnClickListener(this);
		sendCodeBtn.setOnTouchListener(this);
		sendCodeBtn.setText(R.string.vsdk_btn_sendcode);

		confirmBtn = dialog.findViewById(R.id.layout_user_bindcenter_confirm_btn);
		confirmBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white,
				R.color.vsdk_theme_main_pressed));
		confirmBtn.setOnClickListener(this);
		confirmBtn.setOnTouchListener(this);
		confirmBtn.setText(R.string.vsdk_ac_safe_btn_bind);
		confirmBtn.setTextSize(TEXT_SIZE_LARGE);

		// Applies the initial tab only once every view field has been assigned.
		restoreState();
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by identity against the stored views; clicks from any other view are
		// ignored.
		if (closeIv == v) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} else if (backIv == v) {
			if (dialog instanceof AccountDialog) {
				((AccountDialog) dialog).goBack();
			}
		} else if (phoneLabelTv == v) {
			switchToPhoneMode();
		} else if (emailLabelTv == v) {
			switchToEmailMode();
		} else if (sendCodeBtn == v) {
			sendVerifyCode();
		} else if (confirmBtn == v) {
			confirmBind();
		}
	}

	@Override
	protected void saveState() {
	}

	@Override
	protected void restoreState() {
		BlackLog.showLogD("restoreState -> bindPhoneGiftState:" + LaunchState.bindPhoneGiftState + " bindEmailGiftState:" + LaunchState.bindMailGiftState);
		// Runs before the tab switch, so it reflects whatever emailMode already holds; the switch
		// below refreshes the button again when the code layout is visible.
		refreshSendCodeButton();
		titleTv.setText(bindMailMode ? R.string.vsdk_ac_safe_label_bind_mail : R.string.vsdk_ac_safe_label_bind_phone);
		tipsTv.setText(bindMailMode ? R.string.vsdk_bind_mail_label_tips : R.string.vsdk_bind_phone_label_tips);
		if (bindMailMode) {
			switchToEmailMode();
		} else {
			switchToPhoneMode();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timerHandler != null) {
			// Drops pending countdown ticks so the handler stops touching this layout's views,
			// then resets both static counters so the next page starts idle.
			timerHandler.removeCallbacksAndMessages(null);
		}
		phoneCountdown = 60;
		emailCountdown = 60;
	}

	@Override
	public void onDropStateChanged(View v, boolean hasFocus) {
	}

	@Override
	protected void onLoadingDialogCancel() {
	}

	@Override
	public void onPresentError(int code, ErrorInfo errorInfo) {
		if (SdkError.FLAG_RESPONSE_NULL == errorInfo.getState()) {
			BlackLog.showLogE("response is null");
			CustomLog.Toast(mCtx, R.string.vsdk_network_error);
		} else if (SdkError.FLAG_TASK_CANCEL == errorInfo.getState()) {
			BlackLog.showLogE("user cancel the task");
		} else {
			CustomLog.Toast(mCtx, errorInfo.getMsg());
		}
		// Raises a running countdown to at least 10, for example from 3 to 10, so the send button
		// stays disabled for about ten more seconds. An idle value of 60 is left unchanged.
		if (phoneCountdown < 10) {
			phoneCountdown = 10;
		}
		if (emailCountdown < 10) {
			emailCountdown = 10;
		}
	}

	@Override
	public void onPresentSuccess(int code, BaseEntity.Response response) {
		BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
	}

	/**
	 * Sends the bind request for the current tab after checking that a code was entered and, for
	 * phone, that the number still matches the one the code was sent to.
	 */
	private void submitBind() {
		final String verCode = verCodeInput.getInputText();
		BaseEntity.Request request;
		if (TextUtils.isEmpty(verCode)) {
			CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
			return;
		}
		// mode at submit time decides what gets stored on success
		final boolean emailBind = emailMode;
		if (emailBind) {
			request = new AuthAccountEntity.BindSafeMailRequest(mCtx, emailInput.getInputText(), verCode);
		} else {
			String fullPhone1 = phoneInput.getInputText();
			if (!TextUtils.isEmpty(fullPhone1) && StringUtil.isDigitsOnly(fullPhone1)) {
				// Rebuilt the same way as in sendVerifyCode. If the user edited the number, area
				// code or prefix after requesting a code, the strings differ and the bind is
				// refused.
				fullPhone1 = getPhoneAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
				if (TextUtils.isEmpty(fullPhone) || !fullPhone.equals(fullPhone1)) {
					CustomLog.Toast(mCtx, R.string.vsdk_vercode_phone_inconsistent);
					return;
				}
			} else {
				CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
				return;
			}
			request = new AuthAccountEntity.BindPhoneRequest(mCtx, fullPhone, verCode);
		}
		RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String resp) {
				AuthAccountEntity.AuthAccountResponse response = new AuthAccountEntity.AuthAccountResponse(resp);
				// Success requires both the success flag and the bind response type; anything else
				// shows the server's error message.
				if (response.isSuccess() && response.getType() == AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_BIND_FLAG) {
					if (emailBind) {
						SdkUserInfo.getInstance().setBindMail(emailInput.getInputText());
					} else {
						SdkUserInfo.getInstance().setBindPhone(fullPhone);
					}
					// Refreshes the server-side bind and gift state, which also navigates back
					// when hosted in an AccountDialog.
					refreshBindState();
					CustomLog.Toast(mCtx, R.string.vsdk_user_bind_success, true);
				} else {
					CustomLog.Toast(mCtx, response.getErrorMsg(), true);
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				if (errorInfo != null) {
					CustomLog.Toast(mGameAct, errorInfo.toString());
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void confirmBind() {
		String bindMail = SdkUserInfo.getInstance().getBindMail();
		String bindPhone = SdkUserInfo.getInstance().getBindPhone();
		// Delegates entirely to submitBind; the two values read above are not used.
		submitBind();
	}

	/**
	 * Validates the active tab's input and, if it is valid and no countdown is running, posts a
	 * code request. For phone, fullPhone is recorded before the countdown check, so a repeated tap
	 * still updates it.
	 */
	private void sendVerifyCode() {
		boolean checkPass = false;
		if (emailMode) {
			String email = emailInput.getInputText().trim();
			checkPass = StringUtil.isEmail(email);
			if (!checkPass) {
				CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
			}
		} else {
			String phone = phoneInput.getInputText().trim();
			if (!TextUtils.isEmpty(phone) && StringUtil.isDigitsOnly(phone)) {
				checkPass = true;
				fullPhone = getPhoneAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
			} else {
				CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
			}
		}
		if (checkPass) {
			BaseEntity.Request request;
			if (emailMode) {
				// A value below 60 means a code was sent recently; the tap is ignored without a
				// message.
				if (emailCountdown < 60) {
					return;
				}
				request = new AuthAccountEntity.SendSafeMailCodeRequest(mCtx, emailInput.getInputText());
			} else {
				if (phoneCountdown < 60) {
					return;
				}
				request = new AuthAccountEntity.SendPhoneCodeRequest(mCtx, getPhoneAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText());
			}
			RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
				@Override
				public void onSuccess(String resp) {
					AuthAccountEntity.AuthAccountResponse response = new AuthAccountEntity.AuthAccountResponse(resp);
					if (response.isSuccess() && response.getType() == AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_SENDCODE_FLAG) {
						// Reads emailMode at callback time, not at send time, to choose which
						// countdown to start.
						if (emailMode) {
							timerHandler.sendEmptyMessage(MSG_EMAIL_TIMER);
						} else {
							timerHandler.sendEmptyMessage(MSG_PHONE_TIMER);
						}
						// Enables the code field only after a code was actually issued.
						verCodeInput.setEnabled(true);
					} else {
						CustomLog.Toast(mCtx, response.getErrorMsg(), true);
					}
				}

				@Override
				public void onError(ErrorInfo errorInfo) {
					if (emailMode) {
						phoneCountdown = 10;
						timerHandler.sendEmptyMessage(MSG_PHONE_TIMER);
					} else {
						emailCountdown = 10;
						timerHandler.sendEmptyMessage(MSG_EMAIL_TIMER);
					}
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * Parses the area code label into an integer after the regex replacement; any parse failure,
	 * such as empty text, gives 0, which then appears as the leading part of the phone string.
	 */
	private int getPhoneAreaCode() {
		try {
			return Integer.parseInt(phoneInput.getEtAreaCodeValue().trim().replaceAll("/+", ""));
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Shows the email input. An unbound email gets the code entry and a bind button; a bound email
	 * is shown read-only and the button points to the phone binding or the gift state instead.
	 */
	private void switchToEmailMode() {
		emailMode = true;
		phoneLabelTv.setBackgroundResource(R.color.vsdk_transparent);
		phoneLabelTv.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_theme_main,
				R.color.vsdk_theme_main_pressed));
		emailLabelTv.setBackgroundResource(R.drawable.vsdk_label_right_selected_bg);
		emailLabelTv.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white,
				R.color.vsdk_theme_main_pressed));
		phoneInput.setVisibility(View.GONE);
		emailInput.setVisibility(View.VISIBLE);
		String bindMail = SdkUserInfo.getInstance().getBindMail();
		if (TextUtils.isEmpty(bindMail)) {
			confirmBtn.setTextSize(TEXT_SIZE_LARGE);
			confirmBtn.setText(R.string.vsdk_ac_safe_btn_bind);
			verCodeLayout.setVisibility(View.VISIBLE);
			verCodeInput.setInputText("");
			refreshSendCodeButton();
		} else {
			emailInput.setInputText(bindMail);
			emailInput.setEnabled(false);
			verCodeLayout.setVisibility(View.INVISIBLE);
			String bindPhone = SdkUserInfo.getInstance().getBindPhone();
			if (TextUtils.isEmpty(bindPhone)) {
				confirmBtn.setTextSize(TEXT_SIZE_SMALL);
				String phone = mCtx.getResources().getString(R.string.vsdk_bind_phone);
				String format = mCtx.getResources().getString(R.string.vsdk_bind_click_to_go, phone);
				confirmBtn.setText(format);
			} else {
				refreshConfirmButton();
			}
		}

	}

	private void switchToPhoneMode() {
		emailMode = false;
		phoneLabelTv.setBackgroundResource(R.drawable.vsdk_label_left_selected_bg);
		phoneLabelTv.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white,
				R.color.vsdk_theme_main_pressed));
		emailLabelTv.setBackgroundResource(R.color.vsdk_transparent);
		emailLabelTv.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_theme_main,
				R.color.vsdk_theme_main_pressed));
		phoneInput.setVisibility(View.VISIBLE);
		emailInput.setVisibility(View.GONE);
		// Defaults the area code to the first configured country code and stores the country code
		// in the view's tag.
		if (LaunchState.countryCodeArray != null) {
			TextView etAreaCodeTv = this.phoneInput.getEtAreaCodeTv();
			etAreaCodeTv.setText("+" + CountryCodeUtil.getAreaCode(LaunchState.countryCodeArray[0]));
			etAreaCodeTv.setTag(LaunchState.countryCodeArray[0]);
			// Korea: fixed "010" prefix, area code locked to KR
			if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
				this.phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
				this.phoneInput.setEtAreaCodePrefixValue("010");
				this.phoneInput.setEtAreaCodeVisibility(View.GONE);
				etAreaCodeTv.setText("+" + CountryCodeUtil.getAreaCode("KR"));
				etAreaCodeTv.setTag("KR");
			}
		}
		String bindPhone = SdkUserInfo.getInstance().getBindPhone();
		if (TextUtils.isEmpty(bindPhone)) {
			confirmBtn.setTextSize(TEXT_SIZE_LARGE);
			confirmBtn.setText(R.string.vsdk_ac_safe_btn_bind);
			verCodeLayout.setVisibility(View.VISIBLE);
			verCodeInput.setInputText("");
			refreshSendCodeButton();
		} else {
			try {
				// Stored phones look like "82#010123". This gives "(+82) 010123"; without a '#',
				// indexing list[1] throws, and the raw string is shown instead.
				String[] list = bindPhone.split("#");
				bindPhone = "(+" + list[0] + ") " + list[1];
				phoneInput.setInputText(bindPhone);
			} catch (Exception ex) {
				phoneInput.setInputText(bindPhone);
			} finally {
				// Runs whether or not parsing succeeded, so a bound phone is always locked and its
				// area code picker hidden.
				this.phoneInput.setEnabled(false);
				this.phoneInput.setEtAreaCodeVisibility(View.GONE);
				this.phoneInput.setEtAreaCodeDropIvVisibility(View.INVISIBLE);
			}
			verCodeLayout.setVisibility(View.INVISIBLE);
			String bindMail = SdkUserInfo.getInstance().getBindMail();
			if (TextUtils.isEmpty(bindMail)) {
				confirmBtn.setTextSize(TEXT_SIZE_SMALL);
				String email = mCtx.getResources().getString(R.string.vsdk_bind_email);
				String format = mCtx.getResources().getString(R.string.vsdk_bind_click_to_go, email);
				confirmBtn.setText(format);
			} else {
				refreshConfirmButton();
			}
		}

	}

	private void refreshSendCodeButton() {
		// Shows the countdown of the active tab only; the null check guards calls arriving before
		// initView has assigned the button.
		int cutDownSecond = emailMode ? emailCountdown : phoneCountdown;
		if (sendCodeBtn == null) {
			return;
		}
		// At 60 or above the button is idle and enabled; any lower value shows the remaining
		// seconds, for example "12S", and disables it.
		if (cutDownSecond >= 60) {
			sendCodeBtn.setText(R.string.vsdk_btn_sendcode);
			sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
			sendCodeBtn.setEnabled(true);
		} else {
			sendCodeBtn.setText(cutDownSecond + "S");
			sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
			sendCodeBtn.setEnabled(false);
		}
	}

	private void refreshBindState() {
		AuthAccountEntity.GetBindStateRequest request = new AuthAccountEntity.GetBindStateRequest(mGameAct);
		// Posted without a loading view. A successful response returns an AccountDialog to the
		// previous page, while a LoginDialog stays where it is.
		RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String resp) {
				AuthAccountEntity.BindGiftStateResponse response = new AuthAccountEntity.BindGiftStateResponse(resp);
				if (dialog instanceof AccountDialog) {
					((AccountDialog) dialog).goBack();
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				// On failure, every bind gift state is cleared to 0 and every gift code to null.
				LaunchState.bindPhoneGiftState = 0;
				LaunchState.bindMailGiftState = 0;
				LaunchState.bindUidGiftState = 0;
				LaunchState.bindPhoneGiftCode = null;
				LaunchState.bindMailGiftCode = null;
				LaunchState.bindUidGiftCode = null;
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void refreshConfirmButton() {
		// Gift state 2 shows the already-received text; every other value shows the receive-reward
		// text in the larger size.
		if (LaunchState.bindPhoneGiftState == 2) {
			confirmBtn.setText(R.string.vsdk_bind_gift_received);
			confirmBtn.setTextSize(TEXT_SIZE_SMALL);
		} else {
			confirmBtn.setText(R.string.vsdk_bind_reward_receive);
			confirmBtn.setTextSize(TEXT_SIZE_LARGE);
		}
	}

}
