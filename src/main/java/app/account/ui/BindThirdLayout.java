/*
 * Shows which third-party account (Facebook, Google or Naver) the current user is linked to, and
 * starts a binding for the others through a UserPresent. initPresenter attaches this layout to the
 * presenter; initView finds the rows and calls restoreState, which picks the visible rows from the
 * stored user type. A bind tap hands the user token to the presenter, and the result comes back
 * through onPresentSuccess, which stores the new user type and redraws the rows, or through
 * onPresentError, which reports it.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.AccountDialog;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.present.UserPresent;
import com.tj.sdk.core.control.FloatBallControl;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

@SuppressWarnings("unused")
public class BindThirdLayout extends BaseLayout {
	private final AccountDialog dialog;
	private UserPresent presenter;
	private Button fbBindBtn;
	private TextView fbBoundTv;
	private LinearLayout fbLayout;
	private Button gpBindBtn;
	private TextView gpBoundTv;
	private Button naverBindBtn;
	private TextView naverBoundTv;
	private ImageView closeIv;
	private LinearLayout gpLayout;
	private LinearLayout naverLayout;

	public BindThirdLayout(AccountDialog dialog, Activity act) {
		super(act);
		this.dialog = dialog;
	}

	/**
	 * The presenter is created once and reused, but it is attached on every call.
	 */
	@Override
	protected void initPresenter() {
		if (presenter == null) {
			presenter = new UserPresent(mCtx, false);
		}
		presenter.attachView(this);
	}

	@Override
	protected void initView() {
		dialog.setContentView(R.layout.tjsdk_layout_band_third);
		closeIv = (ImageView) dialog.findViewById(R.id.iv_close);

		fbBindBtn = (Button) dialog.findViewById(R.id.bt_band_fb);
		fbBoundTv = (TextView) dialog.findViewById(R.id.tv_banded_fb);
		fbLayout = (LinearLayout) dialog.findViewById(R.id.ll_band_fb);

		gpBindBtn = (Button) dialog.findViewById(R.id.bt_band_gp);
		gpBoundTv = (TextView) dialog.findViewById(R.id.tv_banded_gp);
		gpLayout = (LinearLayout) dialog.findViewById(R.id.ll_band_gp);

		naverBindBtn = (Button) dialog.findViewById(R.id.bt_band_naver);
		naverBoundTv = (TextView) dialog.findViewById(R.id.tv_banded_naver);
		naverLayout = (LinearLayout) dialog.findViewById(R.id.ll_band_naver);

		closeIv.setOnClickListener(this);
		fbBindBtn.setOnClickListener(this);
		gpBindBtn.setOnClickListener(this);
		naverBindBtn.setOnClickListener(this);
		restoreState();
	}

	@Override
	protected void restoreState() {

		// The Facebook and Google rows are first reset to hidden with their bind buttons showing;
		// the Naver row is not reset, so outside case 9 it keeps its current visibility.
		gpLayout.setVisibility(View.GONE);
		fbBindBtn.setVisibility(View.VISIBLE);
		fbBoundTv.setVisibility(View.GONE);
		fbLayout.setVisibility(View.GONE);
		gpBindBtn.setVisibility(View.VISIBLE);
		gpBoundTv.setVisibility(View.GONE);
		// User type 2 shows only the Facebook row as bound, 3 only the Google row, and 9 the Naver
		// row; any other type shows the Facebook and Google rows with bind buttons.
		switch (SdkUserInfo.getInstance().getUserType()) {
		case 2:
			fbLayout.setVisibility(View.VISIBLE);
			fbBindBtn.setVisibility(View.GONE);
			fbBoundTv.setVisibility(View.VISIBLE);
			break;
		case 3:
			gpLayout.setVisibility(View.VISIBLE);
			gpBindBtn.setVisibility(View.GONE);
			gpBoundTv.setVisibility(View.VISIBLE);
			break;
		case 9:
			naverLayout.setVisibility(View.VISIBLE);
			naverBindBtn.setVisibility(View.GONE);
			naverBoundTv.setVisibility(View.VISIBLE);
			break;
		default:
			gpLayout.setVisibility(View.VISIBLE);
			fbLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void saveState() {

	}

	@Override
	public void onClick(View v) {
		// Closing detaches the presenter before dismissing and reopens the float ball menu; the
		// return keeps the tap from reaching the bind checks.
		if (v == closeIv) {
			presenter.detachView(this);
			dialog.dismiss();
			FloatBallControl.showFloatBallMenu();
			return;
		}
		if (v == fbBindBtn) {
			presenter.doFacebookBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
		} else if (v == gpBindBtn) {
			presenter.doGoogleBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
		} else if (v == naverBindBtn) {
			presenter.doNaverBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
		}
	}

	@Override
	public void onPresentError(int requestCode, ErrorInfo errorInfo) {
		// A null response toasts a network error and a cancelled task is only logged; any other
		// error shows its own message.
		if (SdkError.FLAG_RESPONSE_NULL == errorInfo.getState()) {
			BlackLog.showLogE("response is null");
			CustomLog.Toast(mCtx, R.string.vsdk_network_error);
		} else if (SdkError.FLAG_TASK_CANCEL == errorInfo.getState()) {
			BlackLog.showLogE("user cancel the task");
		} else {
			CustomLog.Toast(mCtx, errorInfo.getMsg());
		}
	}

	@Override
	public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
		// The presenter is detached on success, and the response is cast to LoginUserResponse, so
		// any other response type throws here.
		presenter.detachView(this);
		BlackLog.showLogD("select binding successfully, so dismiss the dialog");
		LoginUserEntity.LoginUserResponse lur = (LoginUserEntity.LoginUserResponse) response;

		// The new type is stored before restoreState so the redraw marks the newly linked row as
		// bound.
		SdkUserInfo.getInstance().setUserType(lur.getUserType());
		restoreState();
	}

	/**
	 * Cancelling the loading dialog cancels the presenter task with code 1.
	 */
	@Override
	protected void onLoadingDialogCancel() {
		presenter.cancelTask(1);
	}

}
