// Stand-in for the ad SDK's banner view: a plain View that shows nothing; no ads are fetched.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
