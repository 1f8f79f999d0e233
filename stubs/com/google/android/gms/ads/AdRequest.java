/* Stand-in of the Google Mobile Ads SDK's ad request, which the registries here do not serve. */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
