package com.welnemex.sdk.frame.util;

import com.ixbevia.tools.data.SharedPreUtils;

/**
 * The frame's name for the SDK's preferences: the same file and methods as SharedPreUtils.
 */
public class SharedPreHelper extends SharedPreUtils {
}
