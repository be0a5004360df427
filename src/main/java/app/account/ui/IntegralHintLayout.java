/*
 * Shows one integral (points) panel inside an IntegralDialog, chosen by the mode passed to the
 * constructor. Callers fill the data fields through the setters, and initView then reads those
 * fields. initView loads the orientation-specific layout, looks up the shared views and dispatches
 * to one show method per mode. The inspect, store and detail modes fill the shared RecyclerView,
 * and the rule mode builds a WebView in code. The submit mode either shows a gift code with a copy
 * link or a role confirmation form. In that form the OK button posts an exchange request and then
 * updates the caller's store adapter and broadcasts the points used.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.IntegralDialog;

import com.ixbevia.tools.data.ClipBoardUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.adapter.IntegralDetailAdapter;
import com.tj.sdk.core.component.adapter.IntegralInspectAdapter;
import com.tj.sdk.core.component.adapter.IntegralStoreAdapter;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.IntegralEntity;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.IntegralDetailInfo;
import com.tj.sdk.core.data.info.IntegralInspectInfo;
import com.tj.sdk.core.data.info.IntegralStoreInfo;
import com.tj.sdk.core.util.DimensionUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;

public class IntegralHintLayout extends BaseLayout {

    private IntegralDialog dialog;
    private String logTag = "BI";
    // 0 积分待领取, 1 积分规则说明, 2 积分明细说明, 3 提交兑换信息, 4 积分商店
    private int mode;
    private LinearLayout rootLayout;
    private RelativeLayout titleLayout;
    private ImageView backIcon;
    private ImageView closeIcon;
    private ImageView titleIcon;
    private TextView titleText;
    private Button okButton;
    // 内容区，适用于2,4
    private FrameLayout contentFrame;
    // 内容区，适用于0,2,4
    private RecyclerView contentRecycler;
    // 内容区，适用于1
    private WebView ruleWebView;
    // 内容区，适用于1
    private LinearLayout helpLayout;
    private RelativeLayout submitLayout;
    private LinearLayout submitCodeLayout;
    private TextView gameNameText;
    private TextView serverNameText;
    private TextView roleNameText;
    private TextView roleIdText;
    private TextView descFirstText;
    private TextView descTwoText;
    private TextView submitText;
    private TextView giftCodeText;
    private TextView copyText;

    private ArrayList<IntegralInspectInfo> inspectList;      // 待查询
    private ArrayList<IntegralStoreInfo> storeList;          // 积分商店
    private ArrayList<IntegralDetailInfo> detailList;        // 积分明细
    private String ruleHtml;                                 // 积分规则
    private int exchangeType;                             // 兑换类型
    private IntegralStoreInfo selectedGift;
    /**
     * Index into exchangeAdapter's data list of the item to mark as exchanged after a successful
     * request.
     */
    private int selectedPosition;
    private IntegralStoreAdapter storeAdapter;
    /**
     * storeAdapter is built here in mode 4 and released in onDestroy. exchangeAdapter comes from
     * the caller through setExchangeInfo, and only its data list is rewritten.
     */
    private IntegralStoreAdapter exchangeAdapter;

    private String giftCode;

    /**
     * When non-empty and present in storeList, the store view hides the back icon and marks this
     * gift on the adapter.
     */
    private String tabGiftId;

    /**
     * type becomes mode, which initView reads once to pick the panel. Changing it later has no
     * effect on an already built view.
     */
    public IntegralHintLayout(IntegralDialog dialog, Activity context, int type) {
        super(context);
        this.mode = type;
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
        // The value holds the orientation constant, not a width. Any orientation other than
        // landscape falls back to the portrait layout.
        int windowWidth = mGameAct.getResources().getConfiguration().orientation;
        if (windowWidth == Configuration.ORIENTATION_LANDSCAPE)
            dialog.setContentView(R.layout.tjsdk_layout_integral_hint_landscape);
        else
            dialog.setContentView(R.layout.tjsdk_layout_integral_hint_portrait);

        // Lookups must follow setContentView, because findViewById searches the layout just set
        // and would otherwise find nothing.
        rootLayout = dialog.findViewById(R.id.view_integral_hint_rootview_ll);
        contentFrame = dialog.findViewById(R.id.view_integral_hint_content_fl);
        backIcon = dialog.findViewById(R.id.view_integral_hint_back_iv);
        titleIcon = dialog.findViewById(R.id.view_integral_hint_title_iv);
        titleText = dialog.findViewById(R.id.view_integral_hint_tilte_tv);
        titleLayout = dialog.findViewById(R.id.view_integral_hint_title_rl);
        contentRecycler = dialog.findViewById(R.id.view_integral_hint_content_rv);
        helpLayout = dialog.findViewById(R.id.view_integral_hint_help_ll);
        okButton = dialog.findViewById(R.id.view_integral_hint_ok_bt);
        closeIcon = dialog.findViewById(R.id.close_iv);

        backIcon.setOnClickListener(this);
        backIcon.setOnTouchListener(this);

        okButton.setOnClickListener(this);
        okButton.setOnTouchListener(this);

        closeIcon.setOnClickListener(this);

        // Values outside 0 to 4 match no branch, so no content area is set up, though the buttons
        // are still wired.
        if (mode == 0)
            showInspectView();
        else if (mode == 1)
            showRuleView();
        else if (mode == 2)
            showDetailView();
        else if (mode == 3)
            showSubmitView();
        else if (mode == 4)
            showStoreView();
    }

    @Override
    public void onClick(View v) {
        // In mode 3 the OK button starts an exchange. In every other mode submitExchange just
        // dismisses the dialog.
        if (v == okButton) {
            submitExchange();
        } else if (v == backIcon) {
            dialog.dismiss();
        } else if (v == copyText) {
            CharSequence text;
            text = giftCodeText.getText();
            boolean isSuccessCopy = ClipBoardUtils.setSysClipboardText(mGameAct, text.toString());
            if (isSuccessCopy) {
                CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_success);
                dialog.dismiss();
            } else {
                CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_fail);
            }
        } else if (v == closeIcon){
            // The submit panel (mode 3) only dismisses its own dialog, while the other modes call
            // closeDialog on the IntegralDialog.
            if (mode == 3)
                dialog.dismiss();
            else
                dialog.closeDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Only the adapter created in mode 4 is released, and exchangeAdapter belongs to the
        // caller. The WebView is destroyed and nulled so a second onDestroy skips it.
        BlackLog.showLogD(logTag, "onDestroy");
        if (storeAdapter != null)
            storeAdapter.onDestroy();
        if (ruleWebView != null) {
            ruleWebView.destroy();
            ruleWebView = null;
        }
    }

    /**
     * 待领取显示界面管理
     */
    private void showInspectView() {
        contentRecycler.setVisibility(View.VISIBLE);

        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_inspect_white);
        titleText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_award_inspect));

        contentRecycler.setLayoutManager(new LinearLayoutManager(mGameAct));
        // inspectList is handed over as is, so setInspectList has to run before initView.
        IntegralInspectAdapter inspectAdapter = new IntegralInspectAdapter(mGameAct, inspectList);
        contentRecycler.setAdapter(inspectAdapter);
        contentRecycler.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * 商城显示界面管理
     */
    private void showStoreView() {

        contentRecycler.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);

        titleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_store_white);
        titleText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_point_store));
        // The cast requires contentFrame's parent to be a RelativeLayout. The frame is fixed at
        // 220dp tall so the list scrolls inside it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();

        params.height = DimensionUtils.dpToPx(220);
        contentFrame.setLayoutParams(params);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mGameAct);
        contentRecycler.setLayoutManager(layoutManager);

        storeAdapter = new IntegralStoreAdapter(mGameAct, storeList, contentRecycler);
        contentRecycler.setAdapter(storeAdapter);

        // The loop stops at the first gift whose id equals tabGiftId. If none matches, the back
        // icon stays and no tab gift is set.
        if (!TextUtils.isEmpty(tabGiftId)) {
            if (storeList.size() > 0) {
                for (int i = 0; i < storeList.size(); i++) {
                    IntegralStoreInfo storeInfo;
                    storeInfo = storeList.get(i);
                    if (storeInfo != null && tabGiftId.equals(storeInfo.getGiftId())) {
                        backIcon.setVisibility(View.GONE);
                        storeAdapter.setTabGift(tabGiftId);
                        break;
                    }
                }
            }
        }

        contentRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 兑换管理功能
     */
    private void showSubmitView() {
        // Type 1 shows only the gift code. The root shrinks to a 50dp, background-free centered
        // strip with no title, close icon or OK button.
        if (exchangeType == 1) {
            closeIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.height = DimensionUtils.dpToPx(50);
            rootLayout.setLayoutParams(params);
            rootLayout.setBackground(null);
            rootLayout.setGravity(Gravity.CENTER);

            titleLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            submitCodeLayout = dialog.findViewById(R.id.view_integral_hint_content_submit_Ll);

            submitCodeLayout.setVisibility(View.VISIBLE);
            submitText = dialog.findViewById(R.id.view_integral_hint_content_submit_tv);
            giftCodeText = dialog.findViewById(R.id.view_integral_hint_content_submit_gift_code_tv);
            copyText = dialog.findViewById(R.id.view_integral_hint_content_submit_copy);
            // The label and the code sit in separate TextViews, so the copy handler reads the bare
            // code from giftCodeText.
            String str = mGameAct.getResources().getString(R.string.vsdk_integral_gift_code) + ":";
            submitText.setText(str);
            giftCodeText.setText(giftCode);

            // The copy text is wrapped in u tags and rendered through Html.fromHtml so it appears
            // underlined like a link.
            copyText.setText(Html.fromHtml("<u>" + mGameAct.getResources().getString(R.string.vsdk_ask_fivestar_btn_confirm_copy) + "</u>"));
            copyText.setOnClickListener(this);
            copyText.setOnTouchListener(this);

        } else {
            // Any other type shows the 280dp role confirmation form. Its OK button, relabelled
            // Submit, triggers exchangeGift through submitExchange.
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.height = DimensionUtils.dpToPx(280);
            rootLayout.setLayoutParams(params);

            submitLayout = dialog.findViewById(R.id.view_integral_hint_content_submit_rl);

            submitLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.GONE);
            titleText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_exchange_role_title));
            titleText.setVisibility(View.VISIBLE);
            params = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
            params.bottomMargin = DimensionUtils.dpToPx(15);
            okButton.setLayoutParams(params);
            okButton.setText(mGameAct.getResources().getString(R.string.vsdk_btn_submit));
            gameNameText = dialog.findViewById(R.id.view_integral_hint_submit_game_tv);
            serverNameText = dialog.findViewById(R.id.view_integral_hint_submit_server_tv);
            roleIdText = dialog.findViewById(R.id.view_integral_hint_submit_roleId_tv);
            roleNameText = dialog.findViewById(R.id.view_integral_hint_submit_roleName_tv);

            descFirstText = dialog.findViewById(R.id.view_integral_hint_submit_des_first);
            descTwoText = dialog.findViewById(R.id.view_integral_hint_submit_des_two);

            // Each line reads label, colon, value, with the values taken from the GameRoleInfo
            // singleton at the time the view is built.
            String str = mGameAct.getResources().getString(R.string.vsdk_integral_game_name) + ":" +
                    GameRoleInfo.getInstance().getGameName();
            String sstr = mGameAct.getResources().getString(R.string.vsdk_integral_server_name) + ":" +
                    GameRoleInfo.getInstance().getServerName();
            String rstr = mGameAct.getResources().getString(R.string.vsdk_integral_role_id) + ":" +
                    GameRoleInfo.getInstance().getRoleId();
            String rnstr = mGameAct.getResources().getString(R.string.vsdk_integral_role_name) + ":" +
                    GameRoleInfo.getInstance().getRoleName();
            gameNameText.setText(str);
            serverNameText.setText(sstr);
            roleIdText.setText(rstr);
            roleNameText.setText(rnstr);

        }
    }

    /**
     * Runs only from submitExchange in mode 3, after the OK button has been disabled. Every exit
     * path re-enables the button.
     */
    private void exchangeGift() {
        if (selectedGift == null) {
            Toast.makeText(mGameAct, "info null", Toast.LENGTH_SHORT).show();
            okButton.setEnabled(true);
            return;
        }

        IntegralEntity.IntegralHandExchangeRequest param = new IntegralEntity.IntegralHandExchangeRequest(mGameAct, selectedGift.getGiftId());
        // The request carries only the selected gift's id. The callbacks show the outcome, and
        // onSuccess also patches the caller's store list.
        RequestControl.getInstance().doPost(param, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String result) {
                BaseEntity.Response response = new IntegralEntity.IntegralHandExchangeResponse(result);
                // Only redeemNum 1 or 2 patches the store item. Other values leave the list
                // untouched but still show success and send the broadcast.
                if (response.isSuccess()) {
                    int redeemNum = selectedGift.getRedeemNum();
                    if (redeemNum != 1 && redeemNum != 2)
                        ;
                    else {
                        ArrayList<IntegralStoreInfo> newList = exchangeAdapter.getData();
                        newList.get(selectedPosition).setExchange(1);
                        // remainNumber is a numeric string that is decremented and clamped at
                        // zero. For example "3" becomes "2", "1" becomes "0", and "0" gives -1,
                        // which is stored as "0".
                        int number = Integer.parseInt(newList.get(selectedPosition).getRemainNumber());
                        number -= 1;
                        if (number > 0)
                            newList.get(selectedPosition).setRemainNumber("" + number);
                        else newList.get(selectedPosition).setRemainNumber("0");
                        exchangeAdapter.setData(newList);
                    }
                    // State 103 gets the not-enough-points message, and every other failure state
                    // gets the generic failure message.
                    Toast.makeText(mGameAct, mGameAct.getResources().getString(R.string.vsdk_integral_exchange_success), Toast.LENGTH_SHORT)
                            .show();
                    // The broadcast carries the gift's real point cost under "update_point" so
                    // that listeners can refresh the displayed balance.
                    Intent it = new Intent();
                    it.setAction("com.integral.update");
                    it.putExtra("update_point", selectedGift.getRealPoint());
                    mGameAct.sendBroadcast(it);
                } else if (response.getState() == 103)
                    Toast.makeText(mGameAct, mGameAct.getResources().getString(R.string.vsdk_integral_lack_of_integral), Toast.LENGTH_SHORT)
                            .show();
                else
                    Toast.makeText(mGameAct, mGameAct.getResources().getString(R.string.vsdk_integral_exchange_failure), Toast.LENGTH_SHORT)
                            .show();

                // Reached after every response, successful or not, so the dialog always closes
                // once the server has answered.
                okButton.setEnabled(true);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                // Cancel and error keep the dialog open and only re-enable the button, so the user
                // can submit again.
                okButton.setEnabled(true);
                Toast.makeText(mGameAct, mGameAct.getResources().getString(R.string.vsdk_tips_btn_redeem_cancel), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onError(ErrorInfo error) {
                okButton.setEnabled(true);
                Toast.makeText(mGameAct, error.getMsg(), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 提交管理
     */
    private void submitExchange() {
        // The button is disabled before the request so repeated taps cannot send duplicate
        // exchanges while one is pending.
        if (mode == 3) {
            okButton.setEnabled(false);
            exchangeGift();
        } else {
            dialog.dismiss();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentSuccess(int protocol_code, BaseEntity.Response baseResponse) {

    }

    @Override
    public void onPresentError(int protocol_code, ErrorInfo error) {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * ruleHtml is read by showRuleView during initView, so it must be set beforehand.
     */
    public void setRuleHtml(String html) {
        ruleHtml = html;
    }

    public void setInspectList(ArrayList<IntegralInspectInfo> list) {
        inspectList = list;
    }

    public void setStoreList(ArrayList<IntegralStoreInfo> list) {
        storeList = list;
    }

    /**
     * 积分规则显示界面管理
     */
    private void showRuleView() {
        helpLayout.setVisibility(View.VISIBLE);
        // The WebView is created in code rather than declared in the layout. onDestroy tears it
        // down.
        ruleWebView = new WebView(mGameAct);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ruleWebView.setPadding(DimensionUtils.dpToPx(10), DimensionUtils.dpToPx(10), DimensionUtils.dpToPx(10), DimensionUtils.dpToPx(10));
        ruleWebView.setLayoutParams(lp);
        helpLayout.addView(ruleWebView);
        // A null base URL means the HTML is loaded as an inline string, with UTF-8 as the stated
        // encoding.
        ruleWebView.loadDataWithBaseURL(null, ruleHtml, "text/html", "UTF-8", null);

        titleText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_point_activity_rule));
        titleIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.GONE);
    }

    /**
     * This setter and setExchangeInfo both write exchangeType, so whichever runs last decides the
     * submit layout.
     */
    public void setSubmitInfo(int type, String giftCode) {
        this.exchangeType = type;
        this.giftCode = giftCode;
    }

    public void setTabGiftId(String giftId) {
        tabGiftId = giftId;
    }

    /**
     * 积分明细界面管理
     */
    private void showDetailView() {
        contentRecycler.setVisibility(View.VISIBLE);

        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_detail_white);
        titleText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_point_detail));
        okButton.setVisibility(View.GONE);
        // As in the store view, the frame is fixed at 220dp and its parent must be a
        // RelativeLayout for the cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();

        params.height = DimensionUtils.dpToPx(220);
        contentFrame.setLayoutParams(params);

        contentRecycler.setLayoutManager(new LinearLayoutManager(mGameAct));

        contentRecycler.setLayoutManager(new LinearLayoutManager(mGameAct));
        IntegralDetailAdapter detailAdapter = new IntegralDetailAdapter(mGameAct, detailList);
        contentRecycler.setAdapter(detailAdapter);
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * storeType decides between the gift-code strip (1) and the role form. position must index
     * into storeAdapter's data for the post-exchange update.
     */
    public void setExchangeInfo(int storeType, IntegralStoreInfo integralStoreInfo, int position, IntegralStoreAdapter storeAdapter) {
        this.exchangeType = storeType;
        this.selectedGift = integralStoreInfo;
        this.selectedPosition = position;
        this.exchangeAdapter = storeAdapter;
    }

    public void setDetailList(ArrayList<IntegralDetailInfo> list) {
        detailList = list;
    }
}
