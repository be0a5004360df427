/*
 * Shows the five-star review event: its description, its prize and one action button whose role
 * follows the event state. restoreState reads the first five-star event from GamInfo and sets the
 * button: state 0 asks for a review, state 1 claims the reward, and any later state offers to copy
 * the gift code or shows a disabled claimed label. onClick dispatches on the same state to praise,
 * receiveReward or copyGiftCode. A successful claim refreshes the event list and calls
 * restoreState again, so the button moves on to its next role.
 */
package app.account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.MessageDialog2;

import com.ixbevia.tools.data.ClipBoardUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.GamControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.data.entity.GamEntity;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.tj.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 5星好评活动：前往评价，完成后领取奖励（礼包码形式时可复制礼包码）
 */
public class FiveStarReviewLayout extends BaseLayout {
    private static final String TAG = "FiveStarReviewLayout";

    private final MessageDialog2 dialog;
    private ImageView closeIv;
    private TextView descTv;
    private TextView prizeTv;
    private Button actionBtn;
    /**
     * The event currently shown; it is null when no five-star event exists, and in that case
     * clicking the button still starts a review.
     */
    private GamInfo.EventItem eventItem;

    public FiveStarReviewLayout(MessageDialog2 dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_fivestar_review);
        closeIv = (ImageView) dialog.findViewById(R.id.layout_fivestar_review_close_iv);
        closeIv.setOnClickListener(this);
        closeIv.setOnTouchListener(this);
        descTv = (TextView) dialog.findViewById(R.id.layout_fivestar_review_desc_tv);
        prizeTv = (TextView) dialog.findViewById(R.id.layout_fivestar_review_prize_tv);
        actionBtn = (Button) dialog.findViewById(R.id.layout_fivestar_review_action_btn);
        actionBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        actionBtn.setOnClickListener(this);
        actionBtn.setOnTouchListener(this);
        restoreState();
    }

    @Override
    protected void restoreState() {
        eventItem = GamInfo.getInstance().getFirstFiveStarEvent();
        if (eventItem == null) {
            BlackLog.showLogE(TAG, "restoreState -> no five star event");
            // Without an event, the text falls back to a no-details message and the button to the
            // review label.
            descTv.setText(R.string.vsdk_gam_no_details);
            prizeTv.setText("");
            actionBtn.setText(R.string.vsdk_tips_btn_praise);
            return;
        }
        String desc = GamInfo.getInstance().getFiveStarEventDesc();
        // The separate event description wins; the event's task text is used only when that
        // description is empty or null.
        descTv.setText(TextUtils.isEmpty(desc) ? eventItem.eventTask : desc);
        prizeTv.setText(eventItem.eventPrize);
        // Re-enabled on each pass because an earlier pass may have disabled it in the claimed
        // state.
        actionBtn.setEnabled(true);
        switch (eventItem.eventState) {
            case 0:
                actionBtn.setText(R.string.vsdk_tips_btn_praise);
                break;
            case 1:
                actionBtn.setText(R.string.vsdk_gam_claim);
                break;
            default:
                // After claiming, the copy label appears only when rewards are given as prize
                // codes and this event has a non-empty code; otherwise the button shows the
                // claimed label and cannot be pressed.
                if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct) && !TextUtils.isEmpty(eventItem.eventGiftCode)) {
                    actionBtn.setText(R.string.vsdk_btn_confirmcopy);
                } else {
                    actionBtn.setText(R.string.vsdk_gam_claimed);
                    actionBtn.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            dialog.dismissIfShowing();
        } else if (v == actionBtn) {
            // Mirrors the state choices in restoreState, so each label leads to its own action.
            if (eventItem == null || eventItem.eventState == 0) {
                praise();
            } else if (eventItem.eventState == 1) {
                receiveReward();
            } else {
                copyGiftCode();
            }
        }
    }

    /**
     * 前往评价
     */
    private void praise() {
        // The red dot is cleared and a click is logged before the review opens, whatever its
        // outcome.
        FloatBallInfo.getInstance().removeFiveStarPraiseRedDot();
        GamControl.doOperateLog(mGameAct, GamEntity.Event.FIVESTAR, "click", null);
        OpenUrlControl.openInAppGooglePlayReviews(mGameAct, new ISDK.Callback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                BlackLog.showLogD(TAG, "in app review finished -> " + result);
                GamControl.doOperateLog(mGameAct, GamEntity.Event.FIVESTAR, "complete", null);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                BlackLog.showLogE(TAG, "in app review error -> " + errorInfo);
                // If the in-app review flow reports an error, the store page is opened instead.
                OpenUrlControl.openGooglePlayStore(mGameAct);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 领取奖励
     */
    private void receiveReward() {
        GamControl.doRewardReceive(mGameAct, GamEntity.Event.FIVESTAR, eventItem, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw string result is parsed into a response before any view is touched.
                final GamEntity.RewardReceiveResponse resp = new GamEntity.RewardReceiveResponse(result);
                // The response is handled through runOnUiThread because restoreState and the
                // toasts update views.
                mGameAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resp.isSuccess()) {
                            // The cached event list is refreshed first so that restoreState reads
                            // the updated state.
                            resp.refreshEventList();
                            restoreState();
                            // The toast text depends on whether rewards are given as prize codes.
                            CustomLog.Toast(mGameAct, GamControl.isPrizeCodeGamRewardGiveType(mGameAct) ? R.string.vsdk_ask_fivestar_click_button_receive_gift_code : R.string.vsdk_gam_claim_successfully);
                        } else {
                            CustomLog.Toast(mGameAct, resp.getErrorMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A null error is dropped without a toast.
                if (errorInfo != null) {
                    CustomLog.Toast(mGameAct, errorInfo.toString());
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void copyGiftCode() {
        // Nothing happens when there is no event or no code to copy.
        if (eventItem == null || TextUtils.isEmpty(eventItem.eventGiftCode)) {
            return;
        }
        // The dialog stays open in both outcomes; only a toast reports whether the clipboard write
        // worked.
        if (ClipBoardUtils.setSysClipboardText(mGameAct, eventItem.eventGiftCode)) {
            CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_success);
        } else {
            CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_fail);
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void saveState() {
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
}
