// Stand-in for the ad SDK's entry point: initialize reports completion to its listener at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Reports completion at once, unlike the SDK, which reports it asynchronously.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
