package com.tj.sdk.core.control;

/**
 * SharedPreferences of the sdk: the same store as {@link PreferencesControl}, with the names of the keys
 * that several classes share.
 */
public class SharedPreferencesControl extends PreferencesControl {

    /**
     * Keys read and written from more than one place
     */
    public interface KeyName {
        /** number of successful payments (push and dynamic messages) */
        String SUCCESSFUL_PAYMENT_NUMBER = "Successful_Payment_Number";
        /** red point of the customer service */
        String RED_POINT_STATE = "red_point_state";
        /** unread messages of the customer service */
        String UNREAD_MSG_NUM = "unread_msg_num";
    }
}
