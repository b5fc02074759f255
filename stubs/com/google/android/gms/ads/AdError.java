// Stand-in for the ad SDK's error value: an empty type passed to failure callbacks.
package com.google.android.gms.ads;

/**
 * Has no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
