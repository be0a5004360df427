/*
 * Runs the user-center page where the user gets an SMS code sent to the bound phone and submits it
 * for checking. initView loads the page into the host dialog, shows the bound phone, and wires the
 * buttons to onClick. A static 120-second countdown guards the resend button. It is shared by
 * every instance, so reopening the page resumes it, and only the most recently created instance's
 * handler ticks it. Both network requests report back through callbacks that hop to the UI thread.
 * A successful code check moves the host dialog to its change-bind-phone layout.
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
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import dialog.UserCenterDialog;
import app.floatball.EditInputView;

/**
 * 用户中心-手机验证码校验
 * 
 **/
public class PhoneVerifyLayout extends BaseLayout implements EditInputView.FocusChangeListener {
	private final UserCenterDialog host;
	/**
	 * Being static, this value outlives the page. The value 120 means idle, and anything lower
	 * means a countdown is in progress.
	 */
	private static int countdownSeconds = 120; // 发送验证码计时 如果重新进入断点续传
	private ImageView closeImage, backImage;
	private TextView titleText, phoneText;
	private EditInputView codeInput;
	private static int activeLayoutId; // 最新创建的页面负责倒计时
	/**
	 * Each new instance takes the next id, and activeLayoutId always holds the newest one. The
	 * handler checks this, so older pages that are still alive stop ticking the shared counter.
	 */
	private final int layoutId = ++activeLayoutId;
	private Button sendCodeButton;
	private Button confirmButton;

	public PhoneVerifyLayout(UserCenterDialog dialog, Activity activity) {
		super(activity);
		this.host = dialog;
	}

	@Override
	protected void initView() {
		host.setContentView(R.layout.tjsdk_layout_user_phoneverify);

		closeImage = (ImageView) host.findViewById(R.id.layout_user_phoneverify_close_iv);
		backImage = (ImageView) host.findViewById(R.id.layout_user_phoneverify_back_iv);
		titleText = (TextView) host.findViewById(R.id.layout_user_phoneverify_title_tv);
		phoneText = (TextView) host.findViewById(R.id.layout_user_phoneverify_tv);

		String phone = SdkUserInfo.getInstance().getBindPhone();
		if (!TextUtils.isEmpty(phone)) {
			// 带 # 时显示 # 后面的部分
			if (phone.contains("#")) {
				try {
					String[] split = phone.split("#");
					phone = mGameAct.getString(
							R.string.vsdk_user_center_phone_msg)
							+ ":" + split[1];
				} catch (Exception e) {
					phone = mGameAct.getString(
							R.string.vsdk_user_center_phone_msg)
							+ ":" + phone;
				}
			} else {
				phone = mGameAct.getString(R.string.vsdk_user_center_phone_msg)
						+ ":" + phone;
			}
			phoneText.setText(phone);
		}

		codeInput = (EditInputView) host
				.findViewById(R.id.layout_user_phoneverify_vercode_eiv);
		sendCodeButton = (Button) host
				.findViewById(R.id.layout_user_phoneverify_sendcode_btn);
		confirmButton = (Button) host
				.findViewById(R.id.layout_user_phoneverify_confirm_btn);

		closeImage.setOnClickListener(this);
		closeImage.setOnTouchListener(this);
		backImage.setOnClickListener(this);
		backImage.setOnTouchListener(this);
		titleText.setOnClickListener(this);
		titleText.setOnTouchListener(this);
		sendCodeButton.setTextColor(SelectorUtils.getColorSelector(mGameAct,
				R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
		sendCodeButton.setOnClickListener(this);
		sendCodeButton.setOnTouchListener(this);
		confirmButton.setTextColor(SelectorUtils.getColorSelector(mGameAct,
				R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
		confirmButton.setOnClickListener(this);
		confirmButton.setOnTouchListener(this);

		host.initTextViewText(R.id.layout_user_phoneverify_title_tv,
				R.string.vsdk_modify_password);
		host.initTextViewText(
				R.id.layout_user_phoneverify_contact_customer_tv,
				R.string.vsdk_updatepwd_contact_customer);
		codeInput.setInputHint(mGameAct.getString(R.string.vsdk_vercode_et_hint));
		sendCodeButton.setText(R.string.vsdk_btn_sendcode);
		confirmButton.setText(R.string.vsdk_btn_confirm);

		restoreState();
	}

	public void onClick(View view) {
		if (closeImage == view) { // 关闭页面
			closeDialog();
		} else if (sendCodeButton == view) { // 再次发送验证码
			sendVerifyCode();
		} else if (confirmButton == view) { // 提交验证码
			submitVerifyCode();
		} else if (backImage == view) { // 上一步
			goBack();
		}
	}

	protected void onLoadingDialogCancel() {
	}

	@Override
	protected void initPresenter() {
	}

	public void onPresentSuccess(int requestCode, BaseEntity.Response result) {
	}

	/**
	 * After showing the error, a countdown with fewer than 10 seconds left is raised back to 10.
	 */
	public void onPresentError(int requestCode, ErrorInfo error) {
		if (SdkError.FLAG_RESPONSE_NULL == error.getState()) {
			BlackLog.showLogE("response is null");
			CustomLog.Toast(mCtx, R.string.vsdk_network_error);
		} else if (SdkError.FLAG_TASK_CANCEL == error.getState()) {
			BlackLog.showLogE("user cancel the task");
		} else {
			CustomLog.Toast(mCtx, error.getMsg());
		}
		if (countdownSeconds < 10)
			countdownSeconds = 10;
	}

	@Override
	public void onFocusChanged(View view, boolean hasFocus) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A touch on the close image is also passed to the base touch handling for the title text,
		// so both react to the same gesture.
		if (closeImage == view) {
			super.onTouch(titleText, event);
		}
		return super.onTouch(view, event);
	}

	protected void saveState() {
	}

	// 根据倒计时恢复发送按钮的状态
	protected void restoreState() {
		BlackLog.showLogI("mInputTextOfBindEmailEt =  mTime = "
				+ countdownSeconds);
		// Any value under 120 means a countdown started earlier, possibly on a previous instance
		// of this page. The button is shown disabled with the remaining seconds, and ticking
		// resumes on this instance.
		if (countdownSeconds < 120) {
			sendCodeButton
					.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
			sendCodeButton.setText(countdownSeconds + "S");
			sendCodeButton.setEnabled(false);
			// Pending ticks are cleared first so that resuming never runs two one-second loops at
			// once.
			countdownHandler.removeMessages(1);
			countdownHandler.sendEmptyMessage(1);
		} else {
			sendCodeButton
					.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
			sendCodeButton.setText(mGameAct.getString(R.string.vsdk_btn_sendcode));
			sendCodeButton.setEnabled(true);
		}
	}

	private final Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each tick shows the current value, decrements it and schedules the next tick one
			// second later. Starting from 120, the label runs 120S down to 1S. On the following
			// tick the value is 0, the button is re-enabled and the counter resets to the idle
			// value 120. Ticks for any page other than the newest are dropped without being
			// rescheduled.
			if (msg.what == 1 && layoutId == activeLayoutId) {
				if (countdownSeconds > 0) {
					sendCodeButton.setText(countdownSeconds + "S");
					countdownSeconds--;
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					try {
						sendCodeButton.setText(R.string.vsdk_btn_sendcode);
						sendCodeButton
								.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
						sendCodeButton.setEnabled(true);
						countdownSeconds = 120;
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	private void goBack() {
		saveState();
		host.showPrevious();
	}

	private void closeDialog() {
		saveState();
		host.dismiss();
	}

	// 进行验证码校验
	private void submitVerifyCode() {
		// The code is trimmed, and an empty result only shows a toast without sending a request.
		String verCode = codeInput.getInputText().trim();
		if (TextUtils.isEmpty(verCode)) {
			CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
			return;
		}
		AuthAccountEntity.CheckPhoneVerCodeRequest request = new AuthAccountEntity.CheckPhoneVerCodeRequest(mCtx,
				verCode);
		RequestControl.getInstance().doPostAndLoadingView(mGameAct, request,
				checkPhoneCallback);
	}

	// 再次发送验证码
	private void sendVerifyCode() {
		// The button is disabled before the request goes out, so repeated taps cannot send several
		// codes.
		codeInput.setEnabled(true);
		sendCodeButton.setEnabled(false);
		sendCodeButton
				.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
		// The loop is started only when the counter is idle, so a countdown that is already
		// running is not doubled.
		if (countdownSeconds == 120) {
			countdownHandler.sendEmptyMessage(1);
		}
		AuthAccountEntity.SendPhoneVerCodeRequest request = new AuthAccountEntity.SendPhoneVerCodeRequest(mCtx);
		RequestControl.getInstance().doPostAndLoadingView(mGameAct, request,
				sendCodeCallback);
	}

	// /////////////////////////////////////// 验证码校验、网络请求 ///////////////
	private final ISDK.Callback<String> checkPhoneCallback = new ISDK.Callback<String>() {

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(final ErrorInfo error) {
			if (null != error) {
				CustomLog.Toast(mGameAct, error.toString());
			}
		}

		@Override
		public void onSuccess(final String data) {
			BlackLog.showLogD("checkPhoneCallback -> data:" + data);
			// The raw response string is parsed here, and the success or failure handling is then
			// run on the activity's UI thread whatever thread delivered the callback.
			final AuthAccountEntity.CheckPhoneResponse response = new AuthAccountEntity.CheckPhoneResponse(data);

			if (response.isSuccess()) {
				// 成功
				mGameAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						success();
					}
				});
			} else {
				mGameAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						failure(response);
					}
				});
			}
		}

		// A correct code moves the host dialog to the layout named "change_bind_phone".
		private void success() {
			// 进入更换绑定手机页面
			host.showLayout("change_bind_phone", 1);
		}

		private void failure(AuthAccountEntity.CheckPhoneResponse response) {
			CustomLog.Toast(mGameAct, response.getErrorMsg());
		}
	};

	// /////////////////////////////////////// 验证码发送、网络请求 ///////////////
	private final ISDK.Callback<String> sendCodeCallback = new ISDK.Callback<String>() {

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(final ErrorInfo error) {
			if (null != error) {
				CustomLog.Toast(mGameAct, error.toString());
			}
		}

		@Override
		public void onSuccess(final String data) {
			// Same flow as the check callback, but success only confirms with a toast that the
			// code was sent. The countdown was already started when the button was tapped.
			BlackLog.showLogD("sendVerCodeCallback -> data:" + data);
			final AuthAccountEntity.PhoneVerCodeResponse response = new AuthAccountEntity.PhoneVerCodeResponse(data);

			if (response.isSuccess()) {
				// 成功
				mGameAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						success();
					}
				});
			} else {
				mGameAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						failure(response);
					}
				});
			}
		}

		private void success() {
			CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success);
		}

		private void failure(AuthAccountEntity.PhoneVerCodeResponse response) {
			CustomLog.Toast(mGameAct, response.getErrorMsg());
		}
	};

}
