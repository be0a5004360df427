// Stand-in for Google Play services SMS retriever (not served here): present so that the Google path stays on.
package com.google.android.gms.auth.api.phone;

public abstract class SmsRetrieverClient {
}
