/*
 * Declares file-private constants for a log tag and a preference name.
 */
package com.navercorp.nid.oauth

private const val TAG = "EncryptedPreferences"

private const val OAUTH_LOGIN_PREF_NAME_PER_APP: String = "NaverOAuthLoginEncryptedPreferenceData"
