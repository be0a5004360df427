package action;

/**
 * 账号中心可直接打开的操作页面
 * <p>
 * 与 {@link app.account.ui.MailVerifyLayout.MailVerifyMode} 一一对应，由 AccountDialog.showAction 打开对应的邮箱验证页面
 */
public enum AccountAction {
    /**
     * 找回密码
     */
    RETRIEVE_PWD,
    /**
     * 激活UID：绑定邮箱
     */
    ACTIVATE_UID_BIND_MAIL,
    /**
     * 激活UID：重置密码
     */
    ACTIVATE_UID_RESET_PWD
}
