// Stand-in for Google Mobile Ads, which no registry here serves: only what Stun_Gun calls.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
