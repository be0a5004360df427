/*
 * Binds a list of points-store gifts into RecyclerView rows. Each row shows the gift's name,
 * description, price with any free or discounted window, deadline, remaining count and an exchange
 * button. Every incoming list goes through sortList, which puts exchangeable gifts first, replaces
 * the backing list and refreshes the rows. Binding starts a one-minute main-looper timer whose
 * tick count moves the displayed clock forward and rebinds every row, so onDestroy must be called
 * to stop it. Tapping exchange either posts the redemption directly or opens a dialog that
 * receives this adapter; a successful redemption updates the matching item, re-sorts and
 * broadcasts the spent points.
 */
package com.tj.sdk.core.component.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.IntegralDialog;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.util.DateUtil;
import com.tj.sdk.core.util.TouchHighlighter;
import com.tj.sdk.core.util.DimensionUtils;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.entity.IntegralEntity;
import com.tj.sdk.core.data.info.IntegralStoreInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.util.BitmapUtil;

import app.floatball.CenteredImageSpan;

import java.util.ArrayList;

public class IntegralStoreAdapter extends RecyclerView.Adapter<IntegralStoreAdapter.IntegralStoreViewHolder> implements View.OnTouchListener {
    /**
     * Interval of the countdown timer in milliseconds; each tick adds one minute to the time used
     * for discount windows.
     */
    private static final int LOOP_DOWN_TIME = 60 * 1000;
    private String TAG = "IntegralStoreAdapter";
    private Activity mAct;
    private ArrayList<IntegralStoreInfo> mList = new ArrayList<>();
    /**
     * Gift id chosen through setTabGift; the row with this id shows the red dot until its exchange
     * button is tapped.
     */
    private String mGiftId;
    private Handler mHandler;
    private Runnable mDownTimeRunnable;
    /**
     * Number of timer ticks since the timer started; onBindViewHolder adds 60 seconds per tick to
     * each item's server time, and nothing here resets it, including onDestroy.
     */
    private int mCount;
    private RecyclerView mRecyclerView;

    /**
     * The initial list is sorted straight away; if it is null or empty, mList stays as the empty
     * list created at the field.
     */
    public IntegralStoreAdapter(Activity act, ArrayList<IntegralStoreInfo> list, RecyclerView recyclerView) {
        mAct = act;
        mRecyclerView = recyclerView;
        sortList(list);
    }

    /**
     * Returns the adapter's own list, not a copy, in the order set by the last sortList.
     */
    public ArrayList<IntegralStoreInfo> getData() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Removes every pending tick and drops the handler, stopping the refresh loop; a later bind
     * creates a new handler through startCountdown.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchHighlighter.onPressed(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TouchHighlighter.onReleased(view);
                break;
        }
        // Returning false leaves the event unconsumed, so the button still runs its own press
        // handling and click after the highlight is applied.
        return false;
    }


    /**
     * Holds the row's views, looked up once per inflated row and reused across binds.
     */
    static class IntegralStoreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public TextView priceTv;
        public TextView desTv;
        public TextView timeTv;
        public TextView numTv;
        public Button exchangeTv;
        public TextView redeemNumTv;
        public ImageView exchangeReadot;

        public IntegralStoreViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.view_integral_store_item_name);
            priceTv = itemView.findViewById(R.id.view_integral_store_item_price);
            desTv = itemView.findViewById(R.id.view_integral_store_item_des);
            timeTv = itemView.findViewById(R.id.view_integral_store_item_time);
            numTv = itemView.findViewById(R.id.view_integral_store_item_num);
            exchangeTv = itemView.findViewById(R.id.view_integral_store_exchange_bt);
            redeemNumTv = itemView.findViewById(R.id.view_integral_store_item_redeem_num_tv);
            exchangeReadot = itemView.findViewById(R.id.view_integral_store_exchange_readot);
        }
    }

    /**
     * Posts the exchange for giftId and handles the reply in the callback. Here type chooses what
     * the result dialog shows, integral is the point amount put in the broadcast, and giftType 1
     * or 2 marks a gift whose stock the local item tracks.
     */
    public void requestExchange(int pos, String giftId, int type, int integral, int giftType) {
        IntegralEntity.IntegralExchangeRequest request = new IntegralEntity.IntegralExchangeRequest(mAct, giftId);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                Toast.makeText(mAct, mAct.getResources().getString(R.string.vsdk_tips_btn_redeem_cancel), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ErrorInfo err) {
                Toast.makeText(mAct, err.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String t) {
                IntegralEntity.IntegralExchangeResponse response = new IntegralEntity.IntegralExchangeResponse(t);
                if (response.isSuccess()) {
                    IntegralStoreInfo item = null;
                    // The item is found by id rather than by position because sortList may have
                    // reordered mList since the row was bound.
                    for (IntegralStoreInfo it : mList) {
                        if (it != null && giftId.equals(it.getGiftId())) {
                            item = it;
                            break;
                        }
                    }
                    if ((giftType == 1 || giftType == 2) && item != null) {
                        item.setExchange(1);
                        // Stock is lowered locally instead of reloading; with remain "1" the
                        // result 0 goes to the else branch, as does any lower number, so the
                        // stored count never goes below "0".
                        int number = Integer.parseInt(item.getRemainNumber()) - 1;
                        if (number > 0) {
                            item.setRemainNumber(number + "");
                        } else {
                            item.setRemainNumber("0");
                        }

                        // Re-sorting moves the item, now marked exchanged, into the lower group
                        // and refreshes all rows.
                        sortList(mList);
                    }
                    IntegralDialog.createDialog(mAct).showResult(type,response.getGiftCode()).show();
                    // The broadcast carries the spent amount under "update_point", so receivers of
                    // "com.integral.update" can update the shown balance.
                    Intent intent = new Intent();
                    intent.setAction("com.integral.update");
                    intent.putExtra("update_point", integral);
                    mAct.sendBroadcast(intent);
                } else if (response.getState() == 103) {
                    Toast.makeText(mAct, mAct.getResources().getString(R.string.vsdk_integral_lack_of_integral), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mAct, mAct.getResources().getString(R.string.vsdk_integral_exchange_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces the data through sortList; a null or empty list leaves the current rows unchanged.
     */
    public void setData(ArrayList<IntegralStoreInfo> list) {
       sortList(list);
    }

    /**
     * Splits the list into two groups, keeps each group's original order, then joins them. For
     * example, A(exchange 0, remain 5), B(exchange 1, remain 3), C(exchange 0, remain 0),
     * D(exchange 0, remain 2) becomes A, D, B, C.
     */
    private void sortList(ArrayList<IntegralStoreInfo> list) {
        if (list != null && list.size() > 0) {
            BlackLog.showLogI(TAG, "size:"+list.size());
            ArrayList<IntegralStoreInfo> greaterList = new ArrayList<>();
            ArrayList<IntegralStoreInfo> lesserList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                IntegralStoreInfo info = list.get(i);
                // remainNumber is a string parsed here, so it must hold an integer.
                int remain = Integer.parseInt(info.getRemainNumber());
                if (info.getExchange() == 0 && remain > 0) {
                    greaterList.add(info);
                } else {
                    lesserList.add(info);
                }
            }
            greaterList.addAll(lesserList);
            // mList is replaced by the new list rather than filled, so the caller's list object is
            // not kept.
            mList = greaterList;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the gift to highlight, scrolls its row to the top and rebinds so its red dot shows.
     * An empty id, or one not found in mList, only stores the id and refreshes.
     */
    public void setTabGift(String giftId) {
        mGiftId = giftId;

        try {
            if (!TextUtils.isEmpty(mGiftId) && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    IntegralStoreInfo info = mList.get(i);
                    if (info != null) {
                        if (mGiftId.equals(info.getGiftId())) {
                            if (mRecyclerView != null) {
                                // The cast expects a LinearLayoutManager; any other manager
                                // throws, the exception is caught below and the scroll is skipped.
                                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                                if (manager != null) {
                                    // Offset 0 puts the row's top at the top edge of the list.
                                    manager.scrollToPositionWithOffset(i, 0);
                                    manager.setStackFromEnd(false);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when no row matched, so rows bound with the previous mGiftId are redrawn.
        notifyDataSetChanged();
    }

    /**
     * 绑定显示
     * @param holder 条目holder
     */
    @Override
    public void onBindViewHolder(IntegralStoreViewHolder holder, int position) {
        // Any parse or lookup failure below is caught at the end, leaving the row with the fields
        // set so far plus whatever the recycled holder showed before.
        BlackLog.showLogD(TAG, " store onBindViewHolder");

        try {
            IntegralStoreInfo info = mList.get(position);
            holder.desTv.setText(info.getGiftContent());
            holder.nameTv.setText(info.getGiftName());
            // The redeem-limit label shows only for types 1 and 2, the same values for which
            // requestExchange lowers the stock.
            int giftType = info.getRedeemNum();
            if (giftType == 1 || giftType == 2) {
                holder.redeemNumTv.setVisibility(View.VISIBLE);
            } else {
                holder.redeemNumTv.setVisibility(View.GONE);
            }

            int giftPoint = info.getGiftPoint();   //礼包原价
            int discountPoint = info.getRealPoint();           //折扣后的价格
            String endTime = info.getDiscountEndTime();
            String discountStartTime = info.getDiscountStartTime();
            // Times are counted in seconds: the server time plus one minute per elapsed tick. For
            // example, curTime 1000 after 3 ticks gives 1180.
            String systemTime = String.valueOf(Integer.parseInt(info.getCurTime()) + mCount * 60);
            String date = info.getGiftUseTime();

            int isInPeriod = 0;    //是否处于折扣时间段内

            // The window includes both ends; with start 1100 and end 1180, a system time of 1180
            // still counts as inside.
            if (Long.parseLong(discountStartTime) <= Long.parseLong(systemTime) && Long.parseLong(systemTime) <= Long.parseLong(endTime)) {
                isInPeriod = 1;
            }

            // giftUseTime is multiplied by 1000, treating it as seconds and passing milliseconds.
            String formatDate = DateUtil.formatDate(Long.parseLong(date) * 1000L);   //兑换截止时间

            if (discountPoint == 0 && isInPeriod != 0) {   //免费兑换
                String freeDateStr = DateUtil.formatDuration(systemTime, endTime);

                BlackLog.showLogD(TAG, " store discountDownTime:" + freeDateStr);

                String startText = "(" + mAct.getResources().getString(R.string.vsdk_integral_free_exchange) + "  ";
                // The literal "img" is a placeholder whose three characters the clock span covers;
                // if startText has 7 characters, the span runs from 7 to 10.
                int imgStart = startText.length();
                int imgEnd = imgStart + 3;
                StringBuilder builder = new StringBuilder(startText + "img  " + freeDateStr + ")");

                Bitmap b = BitmapFactory.decodeResource(mAct.getResources(), R.drawable.vsdk_integral_store_clock);
                b = BitmapUtil.imageScale(b, DimensionUtils.dpToPx(10), DimensionUtils.dpToPx(10));
                CenteredImageSpan imageSpan = new CenteredImageSpan(mAct, b);

                SpannableString spannableString = new SpannableString(builder.toString());
                spannableString.setSpan(imageSpan, imgStart, imgEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceTv.setText(spannableString);

            } else if (discountPoint > 0 && discountPoint < giftPoint && isInPeriod != 0) {  //折扣兑换
                String discountDateStr = DateUtil.formatDuration(systemTime, endTime);

                BlackLog.showLogD(TAG, " store 2discountDownTime:" + discountDateStr);

                StringBuilder builder = new StringBuilder("(" + mAct.getResources().getString(R.string.vsdk_integral_exchange_point) + ":"
                        + "<S>" + giftPoint + "</S>" + "  " + mAct.getResources().getString(R.string.vsdk_integral_discount_exchange) + ":" + discountPoint + "  ");
                // Offsets are measured on the parsed HTML because the <S> tags disappear once the
                // strikethrough is applied, so raw string lengths would put the icon in the wrong
                // place.
                int imgStart = Html.fromHtml(builder.toString()).length();
                builder.append("img");
                // imgEnd minus imgStart covers the three characters of "img" in the parsed text.
                int imgEnd = Html.fromHtml(builder.toString()).length();
                builder.append( "  " + discountDateStr + ")");

                Bitmap b = BitmapFactory.decodeResource(mAct.getResources(), R.drawable.vsdk_integral_store_clock);
                b = BitmapUtil.imageScale(b, DimensionUtils.dpToPx(10), DimensionUtils.dpToPx(10));
                CenteredImageSpan imageSpan = new CenteredImageSpan(mAct, b);

                // The spannable is built from the same parsed HTML, so the strikethrough on the
                // original price and the clock icon span sit together.
                SpannableString spannableString = new SpannableString(Html.fromHtml(builder.toString()));
                spannableString.setSpan(imageSpan, imgStart, imgEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceTv.setText(spannableString);

            } else {
                StringBuilder builder = new StringBuilder("(" + mAct.getResources().getString(R.string.vsdk_integral_exchange_point) + ":"
                        + giftPoint + ")");
                holder.priceTv.setText(builder.toString());
            }

            String date_text = mAct.getResources().getString(R.string.vsdk_integral_exchange_deadline_time) + ":" + formatDate;
            String num_text = mAct.getResources().getString(R.string.vsdk_integral_point_exchange_number) + ":" + info.getRemainNumber();

            holder.timeTv.setText(date_text);
            holder.numTv.setText(num_text);

            int remain = Integer.parseInt(info.getRemainNumber());
            // A gift is exchangeable only if it is not yet exchanged and still in stock; otherwise
            // the button is disabled and grey.
            if (info.getExchange() != 1 && remain > 0) { //可兑换
                // The stored value is the update time of this gift saved on its last tap, or 0 if
                // it was never tapped.
                long hotTime = SharedPreferencesControl.getLong(mAct, "gift_hot_" + info.getGiftId(), 0);

                // The dot shows when the server flags the gift and its update time differs from
                // the one saved on the last tap, or when it is the gift selected through
                // setTabGift.
                if (info.getRedStatus() == 1 && info.getUpdateTime() != hotTime) {
                    holder.exchangeReadot.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(mGiftId) && mGiftId.equals(info.getGiftId())) {
                    holder.exchangeReadot.setVisibility(View.VISIBLE);
                } else {
                    holder.exchangeReadot.setVisibility(View.GONE);
                }

                holder.exchangeTv.setText(mAct.getResources().getString(R.string.vsdk_integral_point_exchange));
                holder.exchangeTv.setBackground(mAct.getResources().getDrawable(R.drawable.vsdk_bg_dark_orange_corners8all));
                holder.exchangeTv.setEnabled(true);

                // Listeners are set on every bind because rows are recycled, and the lambda
                // captures this bind's info and position.
                holder.exchangeTv.setOnClickListener(view -> handleExchangeClick(info, position, giftType, view));
                holder.exchangeTv.setOnTouchListener(this);
            } else {  //已兑换或已无剩余，不可兑换
                String text = info.getExchange() == 1 ?
                        mAct.getResources().getString(R.string.vsdk_integral_point_has_exchange) :
                        mAct.getResources().getString(R.string.vsdk_integral_point_exchange);
                holder.exchangeTv.setText(text);
                holder.exchangeTv.setEnabled(false);
                holder.exchangeTv.setBackground(mAct.getResources().getDrawable(R.drawable.vsdk_bg_dark_gray_corners8all));
                holder.exchangeReadot.setVisibility(View.GONE);
            }

            // Called on every bind but creates the timer only the first time, since mHandler is
            // non-null afterwards.
            startCountdown();

        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogD(TAG, " store Exception:" + e.toString());
        }
    }

    /**
     * Clears the setTabGift highlight for this gift and saves its update time so the red dot hides
     * on the next bind, then starts the exchange. Only exchange type 1 posts the request directly;
     * other types open a dialog that is given the item, the position and this adapter.
     */
    private void handleExchangeClick(IntegralStoreInfo info, int position, int giftType, View view) {
        if (!TextUtils.isEmpty(mGiftId) && mGiftId.equals(info.getGiftId())) {
            mGiftId = null;
        }

        //记录已查看的更新时间，用于隐藏红点
        SharedPreferencesControl.putLong(mAct, "gift_hot_" + info.getGiftId(), info.getUpdateTime());

        if (info.getGiftExchangeType() == 1) {
            requestExchange(position, info.getGiftId(), info.getGiftExchangeType(), info.getRealPoint(), giftType);
        } else {
            IntegralDialog.createDialog(mAct).showStoreItem(info.getGiftExchangeType(), info,position,IntegralStoreAdapter.this).show();
        }
    }

    private void startCountdown() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
            mDownTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick advances the minute counter and rebinds all rows, so countdown
                    // texts and discount windows move forward by one minute.
                    mCount++;
                    BlackLog.showLogD(TAG, " store mDownTimeRunnable");
                    notifyDataSetChanged();
                    // Reposting itself keeps the loop running every 60 seconds until onDestroy
                    // removes the callbacks.
                    mHandler.postDelayed(this, LOOP_DOWN_TIME);
                }
            };

            mHandler.postDelayed(mDownTimeRunnable, LOOP_DOWN_TIME);
        }
    }

    @Override
    public IntegralStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // rows itself.
        View itemView = LayoutInflater.from(mAct).inflate(R.layout.tjsdk_layout_integral_store_item, parent, false);
        return new IntegralStoreViewHolder(itemView);
    }
}
