// Stand-in for the Facebook Audience Network's NativeAd (an ad service): AdsManager only declares
// a field of this type.
package com.facebook.ads;

public class NativeAd {
}
