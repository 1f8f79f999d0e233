/* Stand-in of the Google Mobile Ads SDK's banner view, which the registries here do not serve: MainActivity only declares one. */
package com.google.android.gms.ads;

/**
 * Empty here, while the SDK's AdView is a ViewGroup.
 */
public class AdView {
}
