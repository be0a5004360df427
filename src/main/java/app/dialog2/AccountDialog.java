/*
 * Account center dialog that shows one layout page at a time. Each entry point passes a
 * LayoutFactory to showLayoutPage or replaceLayoutPage, which hand a Runnable to the base dialog's
 * showPage or replacePage. When that Runnable runs, open makes the new layout current and
 * initialises it with this dialog. initLayout opens the account center. Many public methods only
 * forward to another one, and all four back methods call showPrevious. The take-over entry points
 * store a callback: getImportCallback completes it on success, dismiss cancels it if nothing
 * answered, and answered ensures only one of these happens.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import action.AccountAction;
import app.account.ui.AccountCenterLayout;
import app.account.ui.AccountSafeLayout;
import app.account.ui.BindCenterLayout;
import app.account.ui.BindThirdLayout;
import app.account.ui.ChangeBindLayout;
import app.account.ui.ChangePasswordLayout;
import app.account.ui.ChangePwdLayout;
import app.account.ui.ChangePwdView;
import app.account.ui.ForgetPwdLayout;
import app.account.ui.ForgetPwdLayout2;
import app.account.ui.MailVerifyLayout;
import app.account.ui.PhoneVerifyLayout;
import app.account.ui.TakeOverCenterLayout;
import app.account.ui.TakeOverLayout;
import dialog.UserCenterDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * 账号中心弹窗：账号安全、绑定手机/邮箱、修改/找回密码、第三方绑定、Take Over 引继
 */
public class AccountDialog extends UserCenterDialog {
    /**
     * Tag for the debug and error logs of this dialog.
     */
    private static final String TAG = "AccountDialog";

    /**
     * 由登录弹窗打开，返回时需要重新显示登录弹窗
     */
    public boolean restorable;
    /**
     * Take Over 的第三方连携状态
     */
    public TakeOverClient.TakeOverConnectionState connectionState;

    /**
     * Set only by showTakeOverImport and showConnectionState. answered turns true once a success
     * or cancel has been sent to this callback.
     */
    private ISDK.Callback<String> callback;
    private boolean answered;

    /**
     * The constructor is private, so dialogs are made through create.
     */
    private AccountDialog(Activity activity) {
        super(activity);
    }

    public static AccountDialog create(Activity activity) {
        return new AccountDialog(activity);
    }

    /**
     * 绑定奖励是否以礼包码形式发放
     */
    public static boolean hasRewardGiveType(Context context) {
        // A null context counts as "not a gift code".
        if (context == null) {
            return false;
        }
        String prizeCode = context.getString(R.string.sdk_gam_reward_give_prize_code);
        // The resource string is the receiver of equals, so a null configured give type yields
        // false instead of throwing.
        return prizeCode.equals(GameConfig.getBindRewardGiveTypeControl());
    }

    private void open(final BaseLayout layout) {
        BlackLog.showLogD(TAG, "open -> " + layout.getClass().getSimpleName());
        // mLayout is set before init, so the dialog already holds the new page while that page
        // initialises.
        mLayout = layout;
        layout.init(this);
    }

    private void showLayoutPage(final LayoutFactory factory) {
        // The layout is built inside the Runnable, so it is created only when the base dialog runs
        // the page change, not when the entry method is called.
        showPage(new Runnable() {
            @Override
            public void run() {
                open(factory.create());
            }
        });
    }

    private void replaceLayoutPage(final LayoutFactory factory) {
        // Same as showLayoutPage but through replacePage. The set-password page and the page after
        // mail binding take this path.
        replacePage(new Runnable() {
            @Override
            public void run() {
                open(factory.create());
            }
        });
    }

    private interface LayoutFactory {
        BaseLayout create();
    }

    @Override
    protected void initLayout() {
        // With no entry method called, the dialog opens on the account center.
        withUserCenter();
    }

    // ---------------- 打开弹窗的入口 ----------------

    /**
     * 账号安全（浮标菜单）
     */
    public AccountDialog showAccountCenter() {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                // Entry from the floating menu; it opens the account safety page.
                return new AccountSafeLayout(AccountDialog.this, superActivity);
            }
        });
        return this;
    }

    /**
     * 账号中心 - 任务中心
     */
    public AccountDialog withUserCenter() {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                return new AccountCenterLayout(AccountDialog.this, superActivity);
            }
        });
        return this;
    }

    /**
     * 达到等级时自动弹出的账号中心
     */
    public AccountDialog buildDialog() {
        // Opening on reaching a level uses the same account center page as withUserCenter.
        return withUserCenter();
    }

    /**
     * 绑定第三方账号（浮标菜单）
     */
    public AccountDialog showBindAccount() {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                return new BindThirdLayout(AccountDialog.this, superActivity);
            }
        });
        return this;
    }

    public AccountDialog withBindAccount() {
        return showBindAccount();
    }

    /**
     * 忘记密码
     */
    public AccountDialog showForgetPassword() {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                // Opens the password recovery page with mode 0.
                return new ForgetPwdLayout2(AccountDialog.this, superActivity, 0);
            }
        });
        return this;
    }

    /**
     * Take Over 引继（没有 Take Over 中心的导入页面）
     */
    public AccountDialog showTakeOverImport(ISDK.Callback<String> callback) {
        // The callback is stored so that getImportCallback and dismiss can report the import
        // result to it.
        this.callback = callback;
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                return new TakeOverLayout(AccountDialog.this, superActivity, TakeOverLayout.TakeOverMode.MODE_IMPORT_NO_TAKEOVER);
            }
        });
        return this;
    }

    /**
     * Take Over 中心
     */
    public AccountDialog showConnectionState(TakeOverClient.TakeOverConnectionState state, ISDK.Callback<String> callback) {
        // The state is stored before the page is built; the factory runs later, so
        // TakeOverCenterLayout can read connectionState when it is created.
        this.connectionState = state;
        this.callback = callback;
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                return new TakeOverCenterLayout(AccountDialog.this, superActivity);
            }
        });
        return this;
    }

    // ---------------- 子页面 ----------------

    @Override
    public void showLayout(final String type, final int mode) {
        // Opens the change page for the given type and mode; openChangePage forwards here.
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                return new ChangePwdView(AccountDialog.this, superActivity, type, mode);
            }
        });
    }

    public void openChangePage(String type, int mode) {
        showLayout(type, mode);
    }

    public void showChangeBindPhone(final String type, final int mode) {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                // Binding changes for phone and mail both open this layout; the type and mode
                // given decide which one it handles.
                return new ChangePasswordLayout(AccountDialog.this, superActivity, type, mode);
            }
        });
    }

    public void showChangeBindMail(String type, int mode) {
        showChangeBindPhone(type, mode);
    }

    public void showAction(final AccountAction action) {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                // The action's constant name must match a MailVerifyMode constant, or valueOf
                // throws when the factory runs.
                return new MailVerifyLayout(AccountDialog.this, superActivity, MailVerifyLayout.MailVerifyMode.valueOf(action.name()));
            }
        });
    }

    public void showBindView(final String page) {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                // Opens the bind center on the named page; showBind forwards here.
                return new BindCenterLayout(AccountDialog.this, superActivity, page);
            }
        });
    }

    public void showBind(String page) {
        showBindView(page);
    }

    public void showChangeBind(final String type) {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                return new ChangeBindLayout(AccountDialog.this, superActivity, type);
            }
        });
    }

    /**
     * 修改密码：绑定了手机时先校验手机，否则通过邮箱重置
     */
    public void showUpdatePassword() {
        // A bound phone (a non-empty number) leads to phone verification first. With an empty or
        // null phone, the password is reset through the mail page in MODE_RESET.
        if (!TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())) {
            showLayoutPage(new LayoutFactory() {
                @Override
                public BaseLayout create() {
                    return new PhoneVerifyLayout(AccountDialog.this, superActivity);
                }
            });
        } else {
            showLayoutPage(new LayoutFactory() {
                @Override
                public BaseLayout create() {
                    return new ForgetPwdLayout(AccountDialog.this, superActivity, ForgetPwdLayout.MODE_RESET);
                }
            });
        }
    }

    public void showModifyPassword() {
        showUpdatePassword();
    }

    /**
     * 设置/修改当前账号的密码
     */
    public void showChangePassword() {
        // Sets the password of the account now signed in, by its user id.
        showSetPasswordLayout(SdkUserInfo.getInstance().getUserId());
    }

    /**
     * 验证通过后设置指定UID的密码
     */
    public void showSetPasswordLayout(final String uid) {
        // Goes through replacePage, the same path that onBindMailSuccess uses, with the uid given
        // by the caller.
        replaceLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                return new ChangePwdLayout(AccountDialog.this, superActivity, uid);
            }
        });
    }

    public void onCodeVerified(String uid) {
        // A verified code leads straight to the set-password page for the uid it verified.
        showSetPasswordLayout(uid);
    }

    /**
     * 激活UID：邮箱绑定成功后继续重置密码
     */
    public void onBindMailSuccess() {
        replaceLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                return new MailVerifyLayout(AccountDialog.this, superActivity, MailVerifyLayout.MailVerifyMode.ACTIVATE_UID_RESET_PWD);
            }
        });
    }

    public void showConnectAccount() {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                // Take-over in connect mode; showReplaceAccount below opens the same layout in
                // import mode.
                return new TakeOverLayout(AccountDialog.this, superActivity, TakeOverLayout.TakeOverMode.MODE_CONNECT);
            }
        });
    }

    public void showReplaceAccount() {
        showLayoutPage(new LayoutFactory() {
            @Override
            public BaseLayout create() {
                return new TakeOverLayout(AccountDialog.this, superActivity, TakeOverLayout.TakeOverMode.MODE_IMPORT);
            }
        });
    }

    // ---------------- 返回 ----------------

    public void goBack() {
        // goBack, returnToPrevious, onFinish and close all only return to the previous page.
        showPrevious();
    }

    public void returnToPrevious() {
        showPrevious();
    }

    public void onFinish() {
        showPrevious();
    }

    public void close() {
        showPrevious();
    }

    // ---------------- 回调 ----------------

    /**
     * 引继结果回调：成功后关闭弹窗
     */
    public ISDK.Callback<String> getImportCallback() {
        // Each call returns a new callback object. On success it marks answered, forwards the
        // result and dismisses the dialog if it is showing. Because answered is already set, that
        // dismiss does not also send a cancel.
        return new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                BlackLog.showLogD(TAG, "import onSuccess");
                answered = true;
                if (callback != null) {
                    callback.onSuccess(result);
                }
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "import onError -> " + error);
                // An import error only shows its text; the dialog stays open, and neither the
                // stored callback nor answered changes.
                if (error != null) {
                    CustomLog.Toast(superActivity, error.toString());
                }
            }

            @Override
            public void onCancel() {
                BlackLog.showLogD(TAG, "import onCancel");
            }
        };
    }

    @Override
    public void dismiss() {
        // A cancel is sent at most once, and only when a callback was stored and no success came
        // first.
        if (!answered && callback != null) {
            answered = true;
            callback.onCancel();
        }
        super.dismiss();
    }
}
