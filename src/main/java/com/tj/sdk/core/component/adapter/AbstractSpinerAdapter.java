/*
 * Lists account strings in a drop-down, each row showing the part after a '#' when one is present,
 * with an optional delete icon. refreshData swaps in the backing list, and getView inflates a row
 * or reuses one through its ViewHolder tag, reading the row text through getItem. Deleting asks
 * for confirmation with PromptDialog. After confirmation it removes the entry through
 * AccountInfoControl and, only if that succeeds, from the list as well.
 */
package com.tj.sdk.core.component.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.PromptDialog;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * Stored in each row view's tag so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		public TextView mUsernameTv;
		public ImageView mDelIv;
	}
	
	private Activity mActivity;

	private LayoutInflater mInflater;

	private List<T> mObjects = new ArrayList<>();

	private boolean showDelete;
	
	public AbstractSpinerAdapter(Activity activity, boolean delete) {
		initActivity(activity);
		showDelete = delete;
	}
	
	private void initActivity(Activity activity) {
		this.mActivity = activity;
		this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the element's toString, which getView then casts back to String.
		return mObjects.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tjsdk_view_accountdrop, null);
			viewHolder = new ViewHolder();
			viewHolder.mUsernameTv = (TextView) convertView.findViewById(R.id.view_accountdrop_username_tv);
			viewHolder.mDelIv = (ImageView) convertView.findViewById(R.id.view_accountdrop_del_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final String item = (String) getItem(position);
		// Example: "u123#Tom" splits into ["u123", "Tom"] and shows Tom; text without '#' is shown
		// whole.
		if (item.contains("#")) {
			String[] account = item.split("#");
			viewHolder.mUsernameTv.setText(account[1]);	// 显示别名
		} else {
			viewHolder.mUsernameTv.setText(item);
		}
		if (showDelete) {
			viewHolder.mDelIv.setVisibility(View.VISIBLE);
			viewHolder.mDelIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PromptDialog.create(mActivity).
							showWithCallback("ask_remove_userinfo", new ISDK.Callback<String>() {
								@Override
								public void onSuccess(String data) {
									// The list entry is dropped and the view redrawn only when the
									// stored account data was removed.
									if (AccountInfoControl.removeAccountData(mActivity, item)) {
										mObjects.remove(position);
										notifyDataSetChanged();
									}
								}
								@Override
								public void onError(ErrorInfo errorInfo) {
									
								}

                                @Override
                                public void onCancel() {

                                }
                            }).
							show();
				}
			});
		} else {
			viewHolder.mDelIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	
	/**
	 * 刷新数据
	 *
	 * @param objects
	 */
	public void refreshData(@SuppressWarnings("hiding") List<T> objects) {
		if (objects == null) {
			BlackLog.showLogI("objects -> null");
		} else {
			BlackLog.showLogI("objects.size() = " + objects.size());
		}
		// Keeps the caller's list itself, so later deletions change it too, and does not notify;
		// the caller must trigger the redraw.
		this.mObjects = objects;
	}
	
	
	public interface IOnItemSelectListener {
		void onItemClick(String data);
	}
}
