package com.welnemex.sdk.frame.type;

/**
 * Where a Facebook share goes: the share dialog or Messenger.
 */
public interface FBShareSceneType {
    int FACEBOOK = 0;
    int MESSENGER = 1;
}
