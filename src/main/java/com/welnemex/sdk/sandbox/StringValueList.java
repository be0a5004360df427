package com.welnemex.sdk.sandbox;

import java.util.ArrayList;
import java.util.List;

/**
 * String resources the game sets for the SDK, for the access check screen (compared with the values the check was
 * started with).
 */
class StringValueList {
    private final List<String> list = new ArrayList<>();

    StringValueList() {
        list.add("sdk_facebook_login_protocol_scheme");
        list.add("sdk_facebook_content_provider");
        list.add("sdk_h5_game_app_name");
        list.add("sdk_phone_code_area_korea");
    }

    List<String> getList() {
        return list;
    }
}
