package com.tj.sdk.core.control;

import android.app.Activity;

import app.dialog2.AccountDialog;
import app.dialog2.LoginDialog;

import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.component.client.TakeOverClient;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Business logic control class for the setting interface data return channel Take Over
 * 用于设置界面Take Over接数据返回渠道的业务逻辑控制类
 */
public class TakeOverControl {
    /**
     * Each call asks TakeOverClient.getInstance for the client of the given activity; nothing is
     * cached here.
     */
    public static TakeOverClient getTakeOverClient(Activity activity) {
        return TakeOverClient.getInstance(activity);
    }

    /**
     * Bind Take Over data return channel interface
     * 绑定Take Over数据返回渠道接口
     *
     * @param activity The Current calling Activity component
     *                 当前调用的Activity组件
     * @param channel  其中channel的值可以是：
     *                 "account" （Take Over账号）
     *                 "facebook" （Facebook）
     *                 "google" （Google Play）
     *                 "twitter" （Twitter）
     *                 "amazon" （Amazon）
     *                 "wechat" （WeChat）
     *                 bind的渠道名称
     * @param callback The return bind interface callback
     *                 返回的绑定接口回调
     */
    public static void importTakeOver(Activity activity, String channel, ISDK.Callback<String> callback) {
        // A String switch throws NullPointerException on a null channel. A channel not listed is
        // ignored and the callback is never called.
        switch (channel) {
            case "amazon":
            case "google":
            case "facebook":
            case "twitter":
            case "wechat":
                // All five outer channels share one path, and the channel name is passed through
                // unchanged.
                getTakeOverClient(activity).useOuterImport(channel, callback);
                break;
            case "account":
                importTakeOverAccountPopUp(activity, callback);
                break;
        }
    }

    /**
     * Bind Take Over account setting interface (type is the import type is password automatic login)
     * 绑定Take Over账号设置界面(type为导入类型为密码用途自动登录)
     *
     * @param activity Current calling Activity component
     *                 当前调用的Activity组件
     * @param callback Return the bound Take Over account (account,password)
     *                 返回绑定的Take Over账号（account,password）
     */
    public static void importTakeOverAccountPopUp(Activity activity, final ISDK.Callback<String> callback) {
        // Only the "account" path reports activity before the dialog opens.
        LogReportControl.reportActive(activity);
        // The "import" action gets an empty type. The caller's callback receives the bound account
        // result.
        LoginDialog.createDialog(activity)
                .runAction("import", "", callback)
                .show();
    }

    /**
     * 注册Take Over账号设置界面
     *
     * @param activity Current calling Activity component
     *                 当前调用的Activity组件
     */
    public static void registerTakeOverAccountPopUp(Activity activity) {
        // Registration passes no type and no callback, so the caller gets no result from this
        // dialog.
        LoginDialog.createDialog(activity)
                .runAction("register", null, null)
                .show();
    }

    /**
     * Bind Take Over account setting interface (type is the name of the type of callback to filter passwords and other bound accounts)
     * 绑定Take Over账号设置界面(type为回调的类型名称用于筛选密码或其他的绑定账号)
     *
     * @param activity Current calling Activity component
     *                 当前调用的Activity组件
     * @param type     Bind the callback id type of the account type setting dialog box, different ids indicate different situations
     *                 绑定账号类型设置对话框的回调id类型，不同的id表示不同的情况
     */
    public static void showTakeOverAccountPopUp(Activity activity, String type) {
        LoginDialog.createDialog(activity)
                .runAction("show", type, null)
                .show();
    }

    /**
     * Open the account center of Take Over
     * 打开Take Over的账号中心
     *
     * @param act      Current calling Activity component
     * @param callback Callback passed on to the account center dialog
     */
    public static void userTakeoverCenterPopUp(final Activity act, final ISDK.Callback<String> callback) {
        // The dialog opens only after the connection state arrives. On error or cancel, only a
        // toast is shown and the caller's callback is never invoked.
        getTakeOverClient(act).getConnectionState(new ISDK.Callback<com.welnemex.sdk.component.TakeOverClient.TakeOverConnectionState>() {
            @Override
            public void onSuccess(com.welnemex.sdk.component.TakeOverClient.TakeOverConnectionState takeOverConnectionState) {
                AccountDialog.create(act).showConnectionState(takeOverConnectionState, callback).show();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                CustomLog.Toast(act, errorInfo.toString());
            }

            @Override
            public void onCancel() {
                CustomLog.Toast(act, "user cancel the task");
            }
        });
    }
}
