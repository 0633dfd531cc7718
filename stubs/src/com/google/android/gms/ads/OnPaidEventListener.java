// Stand-in for Google Mobile Ads' OnPaidEventListener (com.google.android.gms:play-services-ads), not the real library.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
}
