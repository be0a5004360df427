/*
 * Binds a list of points records to RecyclerView rows, each showing a name and a signed point
 * amount. The adapter keeps the list reference passed to its constructor. onCreateViewHolder
 * inflates a row, and the holder looks up its two text views once.
 */
package com.tj.sdk.core.component.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.info.IntegralDetailInfo;
import com.welnemex.sdk.R;

import java.util.ArrayList;

public class IntegralDetailAdapter extends RecyclerView.Adapter<IntegralDetailAdapter.IntegralDetailViewHolder> {

    private Activity mAct;
    private ArrayList<IntegralDetailInfo> mList;

    public IntegralDetailAdapter(Activity mAct, ArrayList<IntegralDetailInfo> list) {
        this.mAct = mAct;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(IntegralDetailViewHolder holder, int position) {
        try {
            IntegralDetailInfo integralInfo = mList.get(position);
            holder.desTv.setText(integralInfo.getGiftName());
            String gitPoint;
            int integralType = integralInfo.getGiftType();
            // Type 1 counts as a gain and any other value as a spend: a record worth 50 points
            // shows "+50" for type 1 and "-50" otherwise.
            if (integralType == 1) {
                gitPoint = "+" + integralInfo.getGiftPoint();
            } else {
                gitPoint = "-" + integralInfo.getGiftPoint();
            }
            holder.pointTv.setText(gitPoint);
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogW("IntegralDetailAdapter", "解释数据出错");
        }
    }

    @Override
    public IntegralDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mAct)
                .inflate(R.layout.tjsdk_layout_integral_detail_item, parent, false);
        IntegralDetailViewHolder gvh = new IntegralDetailViewHolder(v);
        return gvh;
    }

    /**
     * Looks up both text views once per created row, so binding only sets text.
     */
    static class IntegralDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView desTv;
        public TextView pointTv;

        public IntegralDetailViewHolder(View itemView) {
            super(itemView);
            desTv = (TextView) itemView.findViewById(R.id.view_integral_detail_item_des);
            pointTv = (TextView) itemView.findViewById(R.id.view_integral_detail_item_point);
        }
    }
}
