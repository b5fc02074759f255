// Stand-in for the ad SDK's load error value: an empty AdError passed when an ad fails to load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
