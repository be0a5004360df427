/*
 * Binds exchange records to RecyclerView rows showing name, description, point cost, exchange time
 * and a status icon, plus a gift code with a copy link when the record has one. The adapter also
 * serves as the touch listener of the copy links, giving them press highlighting through
 * TouchHighlighter. Tapping a link copies the code shown in that row to the clipboard and shows a
 * toast saying whether the copy worked. An error while binding one row is printed and logged
 * without stopping the others.
 */
package com.tj.sdk.core.component.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevia.tools.data.ClipBoardUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.util.DateUtil;
import com.tj.sdk.core.util.DimensionUtils;
import com.tj.sdk.core.util.TouchHighlighter;
import com.tj.sdk.core.data.info.IntegralInspectInfo;
import com.welnemex.sdk.R;

import java.util.ArrayList;

public class IntegralInspectAdapter extends RecyclerView.Adapter<IntegralInspectAdapter.IntegralInspectViewHolder>
        implements View.OnTouchListener {

    private Activity mAct;
    private ArrayList<IntegralInspectInfo> mList;

    public IntegralInspectAdapter(Activity mAct, ArrayList<IntegralInspectInfo> list) {
        this.mAct = mAct;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                TouchHighlighter.onPress(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TouchHighlighter.onRelease(v);
                break;
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IntegralInspectViewHolder holder, int position) {
        try {
            IntegralInspectInfo integralInfo = mList.get(position);
            holder.desTv.setText(integralInfo.getGiftContent());
            holder.nameTv.setText(integralInfo.getGiftName());
            // Each label comes from a string resource joined to its value with ':'.
            String point = mAct.getResources().getString(R.string.vsdk_integral_exchange_point) + ":" +
                    integralInfo.getGiftPoint();
            holder.pointTv.setText(point);
            // giftTime holds seconds as a string; multiplying by 1000 gives milliseconds for
            // DateUtil.formatDate, so "1700" becomes 1,700,000. A non-numeric value throws and is
            // caught below, leaving the time and every later field of this row unset.
            String time = DateUtil.formatDate(Long.parseLong(integralInfo.getGiftTime()) * 1000L);
            time = mAct.getResources().getString(R.string.vsdk_integral_exchange_time) + ":" + time;
            holder.timeTv.setText(time);

            String giftCode = integralInfo.getGiftCode();
            // TextUtils.isEmpty treats null and "" alike, so either one hides the code views.
            if (!TextUtils.isEmpty(giftCode)) {
                holder.rewardsGiftCodeTv.setVisibility(View.VISIBLE);
                holder.rewardsCopyTv.setVisibility(View.VISIBLE);
                holder.rewardsHintTv.setVisibility(View.VISIBLE);
                String hint = mAct.getResources().getString(R.string.vsdk_integral_gift_code) + ":";
                holder.rewardsHintTv.setText(hint);
                holder.rewardsGiftCodeTv.setText(giftCode);
                // Html.fromHtml with a <u> tag underlines the copy label so it reads as a link.
                holder.rewardsCopyTv.setText(
                        Html.fromHtml("<u>" + mAct.getResources().getString(R.string.vsdk_ask_fivestar_btn_confirm_copy) + "</u>"));
                // The lambda reads the code from this holder's view at tap time, not from the
                // record bound here.
                holder.rewardsCopyTv.setOnClickListener((v) -> copyGiftCode(holder, v));
                holder.rewardsCopyTv.setOnTouchListener(this);
            } else {
                holder.rewardsHintTv.setVisibility(View.GONE);
                holder.rewardsGiftCodeTv.setVisibility(View.GONE);
                holder.rewardsCopyTv.setVisibility(View.GONE);
                // The cast assumes the description sits in a LinearLayout, or it throws and is
                // caught below; the 5dp bottom margin takes the place of the hidden code rows.
                ViewGroup.LayoutParams p = holder.desTv.getLayoutParams();
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) p;
                l.bottomMargin = DimensionUtils.dp2px(5);
                holder.desTv.setLayoutParams(l);
            }

            // Status 1 shows the processing icon; any other value shows the redeemed one.
            if (integralInfo.getGiftStatus() == 1) {
                holder.stateIv.setBackgroundResource(R.drawable.vsdk_integral_processing);
            } else {
                holder.stateIv.setBackgroundResource(R.drawable.vsdk_integral_redeemed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogW("IntegralInspectAdapter", "解释数据出错");
        }
    }

    /**
     * Copies the code currently in the row's text view; the boolean from ClipBoardUtils picks the
     * success or failure toast.
     */
    private void copyGiftCode(IntegralInspectViewHolder holder, View v) {
        CharSequence giftCode = holder.rewardsGiftCodeTv.getText();
        if (ClipBoardUtils.setSysClipboardText(mAct, giftCode.toString())) {
            CustomLog.Toast(mAct, R.string.vsdk_copy_info_success);
        } else {
            CustomLog.Toast(mAct, R.string.vsdk_copy_info_fail);
        }
    }

    @Override
    public IntegralInspectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mAct)
                .inflate(R.layout.tjsdk_layout_integral_inspect_item, parent, false);
        IntegralInspectViewHolder gvh = new IntegralInspectViewHolder(v);
        return gvh;
    }

    /**
     * Finds every row view once when the holder is created; the three gift code views are used
     * only inside this adapter.
     */
    static class IntegralInspectViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public TextView desTv;
        public TextView pointTv;
        public TextView timeTv;
        public ImageView stateIv;

        private TextView rewardsHintTv;
        private TextView rewardsGiftCodeTv;
        private TextView rewardsCopyTv;

        public IntegralInspectViewHolder(View itemView) {
            super(itemView);

            nameTv = (TextView) itemView.findViewById(R.id.view_integral_inspect_item_name);
            desTv = (TextView) itemView.findViewById(R.id.view_integral_inspect_item_des);
            pointTv = (TextView) itemView.findViewById(R.id.view_integral_inspect_item_point);
            timeTv = (TextView) itemView.findViewById(R.id.view_integral_inspect_item_time);
            stateIv = (ImageView) itemView.findViewById(R.id.view_integral_inspect_item_state_iv);

            rewardsGiftCodeTv = (TextView) itemView.findViewById(R.id.view_integral_inspect_item_code_tv);
            rewardsCopyTv = (TextView) itemView.findViewById(R.id.view_integral_inspect_item_copy_code_tv);
            rewardsHintTv = (TextView) itemView.findViewById(R.id.view_integral_inspect_item_hint_code_tv);
        }
    }
}
