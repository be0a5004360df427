/*
 * Shows a notice in a RetryDialog, taking its title and tip text from the shared SoloOutInfo
 * singleton. It uses the login strings when mode is 0 and the pay strings for any other mode. In
 * login mode the close icon is hidden, and confirm opens the jump URL, or shows a toast when none
 * is set, without dismissing. In any other mode, both confirm and close dismiss the dialog.
 */
package app.account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.RetryDialog;

import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.data.info.SoloOutInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class SoloOutLayout extends BaseLayout {

    private TextView tipView, titleView, confirmView;
    private ImageView closeView;
    private RetryDialog dialog;
    private int mode;
    private SoloOutInfo soloOutInfo;

    public SoloOutLayout(RetryDialog dialog, Activity activity, int mode) {
        super(activity);
        this.dialog = dialog;
        this.mode = mode;
        // The singleton is captured once here. initView and onClick read its values at the moment
        // they run.
        this.soloOutInfo = SoloOutInfo.getInstance();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_soloout);

        titleView = (TextView) dialog.findViewById(R.id.layout_soloout_title_tv);
        tipView = (TextView) dialog.findViewById(R.id.layout_soloout_tip_text_tv);
        confirmView = (TextView) dialog.findViewById(R.id.layout_soloout_confirm_tv);
        closeView = (ImageView) dialog.findViewById(R.id.layout_soloout_close_iv);


        // Mode 0 hides the close icon, which leaves confirm as the only control in that mode.
        if (mode == 0) {
            tipView.setText(soloOutInfo.getLoginTip());
            titleView.setText(soloOutInfo.getLoginTitle());
            closeView.setVisibility(View.GONE);
        } else {
            tipView.setText(soloOutInfo.getPayTip());
            titleView.setText(soloOutInfo.getPayTitle());
            closeView.setVisibility(View.VISIBLE);
        }

        confirmView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo info) {

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            if (mode == 0) {
                // The dialog stays open in both branches of login mode; this method dismisses it
                // only outside mode 0.
                if (TextUtils.isEmpty(soloOutInfo.getJumpUrl())) {
                    CustomLog.Toast(mCtx, "please exit game!");
                } else {
                    OpenUrlControl.openLinks(dialog.getContext(), soloOutInfo.getJumpUrl());
                }
            } else {
                dialog.dismiss();
            }
        } else if (v == closeView) {
            dialog.dismiss();
        }
    }
}
