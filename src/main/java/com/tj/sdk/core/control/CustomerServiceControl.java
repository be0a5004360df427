/*
 * Runs the customer-service entry point: it builds the service URL from
 * CustomerServiceEntity.CheckTokenRequest, opens it either through OpenUrlControl or in a
 * WebDialog popup, and tracks a red-point state and unread-message count in SharedPreferences. A
 * single static listener receives those two stored values on the game activity's UI thread.
 * Opening the popup page resets both values to 0 and notifies the listener.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.dialog2.WebDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.Core;
import com.tj.sdk.core.data.entity.CustomerServiceEntity;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;

/**
 * 客服控制类
 */
public class CustomerServiceControl
{
    // 客服红点更新回调接口
    private static ISDK.CustomerRedPointListener mCustomerRedPointListener;

    /**
     * 设置客服红点监听器
     *
     * @param customerRedPointListener
     */
    public static void setCustomerRedPointListener(ISDK.CustomerRedPointListener customerRedPointListener)
    {
        BlackLog.showLogI("setCustomerRedPointListener called");
        // Replaces any earlier listener; setting null makes later updates only log an error.
        mCustomerRedPointListener = customerRedPointListener;
    }

    /**
     * 清空客服红点信息
     *
     * @param context
     */
    private static void clearRedPointInfo(Context context)
    {
        // 清空保存在本地的红点状态
        SharedPreferencesControl.putInt(context, "red_point_state", 0);
        // 清空保存在本地的未读消息数
        SharedPreferencesControl.putInt(context, "unread_msg_num", 0);

        BlackLog.showLogD("clearCustomerRedPointInfo -> redPointState:0 unreadMsgNum:0");

        // The zeros are written before the notify, so the listener reads the cleared state.
        updateCustomerRedPoint(context);
    }

    /**
     * 通知客服红点更新
     */
    public static void updateCustomerRedPoint(Context context)
    {
        // Both values are read fresh from preferences on each call, so the listener always gets
        // what is stored rather than values passed in.
        if (mCustomerRedPointListener != null)
        {
            // 红点状态
            final int redPointState = SharedPreferencesControl.getInt(context, "red_point_state", 0);
            // 未读消息数
            final int unreadMsgNum = SharedPreferencesControl.getInt(context, "unread_msg_num", 0);

            BlackLog.showLogI("updateCustomerRedPoint -> redPointState:" + redPointState + " unreadMsgNum:" + unreadMsgNum);

            try
            {
                // With no game activity the update is dropped silently; the listener is only ever
                // called on the UI thread.
                if (Core.getGameActivity() != null)
                {
                    Core.getGameActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mCustomerRedPointListener.updateView(redPointState, unreadMsgNum);
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            CustomLog.showLogE("updateCustomerRedPoint -> CustomerRedPointListener = null");
        }
    }

    /**
     * 进入客服系统
     *
     * @param context 上下文
     */
    public static void checkToken(Activity context)
    {
        String getUrl = new CustomerServiceEntity.CheckTokenRequest(context).getGetUrl();
        // The URL is shown in a toast before it is handed to OpenUrlControl.
        BlackLog.Toast(context, "正在访问：" + getUrl, true);
        OpenUrlControl.openLinks(context, getUrl);
    }

    /**
     * 获取进入客服系统的 get url
     *
     * @param context 上下文
     */
    public static String getGetUrl(Context context)
    {
        return new CustomerServiceEntity.CheckTokenRequest(context).getGetUrl();
    }

    /**
     * 打开客服页面
     */
    public static void openPage(final Activity context)
    {
        String getUrl = getGetUrl(context);

        // An empty URL stops here with an error toast, so the red-point data is not cleared.
        if (TextUtils.isEmpty(getUrl))
        {
            CustomLog.Toast(context, R.string.vsdk_gam_abnormal_interface_data, true);
            return;
        }

        WebDialog.create(context).withPopupBrowser(getUrl, null).show();
        // Clearing happens only after the popup has been requested, and it also notifies the
        // listener.
        clearRedPointInfo(context);
    }
}
