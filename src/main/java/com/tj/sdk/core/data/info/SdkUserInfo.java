/*
 * Process-wide holder of the logged-in user's session state: ids, nickname, binding details,
 * several flow tokens, registration time, virtual coin balance and a platform display name.
 * getInstance creates a single instance lazily under a class lock, and callers then read and write
 * fields through it. setUserType also recomputes the display name through updateUserTypeName and
 * capitalize, so the name follows the type only when the type is changed through that setter.
 * clearUserInfo resets most fields to "", 0, false or (for the user token) null. It leaves
 * mChangeBindCodeToken and mChangeBindAccountCheckToken as they were.
 */
package com.tj.sdk.core.data.info;

import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;

/**
 * 单例，接口回调参数
 */
public class SdkUserInfo {
    private static SdkUserInfo instance;

    /**
     * String fields start as "" rather than null, so getters return empty strings until set; a
     * setter can still store null.
     */
    private String mUserId = "", mBindUid = "", mUserTypeName = "";
    private String mOpenSign = "", mNickName = "", mBindPhone = "", mBindMail = "";
    private String mBindGiftCert = "";
    private String mRegisterTime = "";
    private int mUGCoinBalance = 0;

    /**
     * 用户平台
     */
    private int mUserType = 0;
    /**
     * 用户Token
     */
    private String mUserToken = null,
            mVerificationCodeToken = "", // 验证码token
            mCertToken = "",             // 认证token
            mChangePwdToken = "",        // 修改密码token
            mChangeBindCodeToken = "",   // 改绑验证码token
            mChangeBindAccountCheckToken = "";   // 改绑帐号验证码token

    /**
     * Reset to false by clearUserInfo along with the coin balance.
     */
    private boolean mUGCoinIsSetTwoPwd = false;  // 是否设置虚拟币两次密码

    /**
     * Private so instances come only from getInstance.
     */
    private SdkUserInfo() {
    }

    // 首字母大写转换
    private String capitalize(String name) {
        // TextUtils.isEmpty covers null and "", so an empty name yields "Error" rather than
        // throwing on array[0].
        if (TextUtils.isEmpty(name))
            return "Error";
        final char[] array = name.toCharArray();
        // Only an ASCII lowercase first letter is shifted: 'f' (102) minus 32 gives 'F' (70), so
        // "facebook" becomes "Facebook"; an uppercase, digit or non-ASCII first character is left
        // as is.
        if (array[0] >= 'a' && array[0] <= 'z') {
            array[0] -= 32;
        }
        return new String(array);
    }

    /**
     * 获取类对象
     */
    public static SdkUserInfo getInstance() {
        // Double-checked: the unlocked test skips the lock once the instance exists, and the
        // second test inside the lock stops two threads that both saw null from creating two
        // instances.
        if (instance == null) {
            synchronized (SdkUserInfo.class) {
                if (instance == null) {
                    instance = new SdkUserInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 清空用户登录信息
     */
    public void clearUserInfo() {
        // The user token goes back to null while the other strings go back to "", so code reading
        // getUserToken after a clear must handle null.
        this.mUserId = "";
        this.mUserToken = null;
        this.mUserType = 0;
        this.mUserTypeName = "";
        this.mOpenSign = "";
        this.mNickName = "";
        this.mBindPhone = "";
        this.mBindUid = "";
        this.mBindMail = "";
        this.mBindGiftCert = "";
        this.mRegisterTime = "";
        this.mVerificationCodeToken = "";
        this.mChangePwdToken = "";
        this.mCertToken = "";
        this.mUGCoinBalance = 0;
        this.mUGCoinIsSetTwoPwd = false;
        BlackLog.showLogI("clearUserInfo success!");
    }

    /**
     * 判断是否绑定手机或者邮箱
     *
     * @return true / false
     */
    public boolean hasBindEitherWay() {
        // True when at least one of phone or mail is non-empty; null counts as empty, so both null
        // gives false.
        return !TextUtils.isEmpty(mBindPhone)
                || !TextUtils.isEmpty(mBindMail);
    }

    public String getBindGiftCert() {
        return mBindGiftCert;
    }

    public void setBindGiftCert(String bindGiftCert) {
        mBindGiftCert = bindGiftCert;
    }

    public String getBindMail() {
        return mBindMail;
    }

    public void setBindMail(String bindMail) {
        mBindMail = bindMail;
    }

    public String getBindPhone() {
        return mBindPhone;
    }

    public void setBindPhone(String bindPhone) {
        mBindPhone = bindPhone;
    }

    public String getBindUid() {
        return mBindUid;
    }

    public void setBindUid(String bindUid) {
        mBindUid = bindUid;
    }

    public String getCertToken() {
        return mCertToken;
    }

    public void setCertToken(String certToken) {
        mCertToken = certToken;
    }

    public String getChangeBindAccountCheckToken() {
        return mChangeBindAccountCheckToken;
    }

    public void setChangeBindAccountCheckToken(String changeBindAccountCheckToken) {
        mChangeBindAccountCheckToken = changeBindAccountCheckToken;
    }

    public String getChangeBindCodeToken() {
        return mChangeBindCodeToken;
    }

    public void setChangeBindCodeToken(String changeBindCodeToken) {
        mChangeBindCodeToken = changeBindCodeToken;
    }

    public String getChangePwdToken() {
        return mChangePwdToken;
    }

    public void setChangePwdToken(String changePwdToken) {
        mChangePwdToken = changePwdToken;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getOpenSign() {
        return mOpenSign;
    }

    public void setOpenSign(String openSign) {
        mOpenSign = openSign;
    }

    public String getRegisterTime() {
        return mRegisterTime;
    }

    public void setRegisterTime(String registerTime) {
        mRegisterTime = registerTime;
    }

    public int getUGCoinBalance() {
        return mUGCoinBalance;
    }

    public void setUGCoinBalance(int UGCoinBalance) {
        mUGCoinBalance = UGCoinBalance;
    }

    public boolean getUGCoinIsSetTwoPwd() {
        return mUGCoinIsSetTwoPwd;
    }

    public void setUGCoinIsSetTwoPwd(boolean UGCoinIsSetTwoPwd) {
        mUGCoinIsSetTwoPwd = UGCoinIsSetTwoPwd;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserToken(String userToken) {
        mUserToken = userToken;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        mUserType = userType;
        // Keeps mUserTypeName in step with the type on every change made here; until setUserType
        // is first called the name stays "".
        updateUserTypeName(mUserType);
    }

    public String getUserTypeName() {
        return mUserTypeName;
    }

    public String getVerificationCodeToken() {
        return mVerificationCodeToken;
    }

    public void setVerificationCodeToken(String verificationCodeToken) {
        mVerificationCodeToken = verificationCodeToken;
    }

    private void updateUserTypeName(int state) {
        // Known codes are 1, 2, 3, 4, 5, 7, 9, 11 and 12. For example, setUserType(3) gives
        // "Google" and 11 gives "Hms". Codes such as 0, 6, 8 or 10 fall to the default branch.
        switch (state) {
            case 1: // 内部账号
                this.mUserTypeName = capitalize("account");
                break;
            case 2: // Facebook
                this.mUserTypeName = capitalize("facebook");
                break;
            case 3: // Google
                this.mUserTypeName = capitalize("google");
                break;
            case 4: // 游客
                this.mUserTypeName = capitalize("guest");
                break;
            case 5: // twitter
                this.mUserTypeName = capitalize("twitter");
                break;
            case 9: // naver
                this.mUserTypeName = capitalize("naver");
                break;
            case 7: // amazon
                this.mUserTypeName = capitalize("amazon");
                break;
            case 11: // hms
                this.mUserTypeName = capitalize("hms");
                break;
            case 12: // 短信
                this.mUserTypeName = capitalize("phone");
                break;
            default:
                // Already capitalised, so it is assigned directly without going through
                // capitalize.
                this.mUserTypeName = "Unknown";
                break;
        }
    }
}
