// Stand-in for a Facebook Audience Network ad (not served here).
package com.facebook.ads;

public interface Ad {
}
