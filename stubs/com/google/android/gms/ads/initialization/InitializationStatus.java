// Stand-in for the ad SDK's initialization status: an empty type handed to the completion listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
