// Stand-in for the ads SDK's ad request (the ad service is not rebuilt): the test devices are not
// needed, as no ad service answers.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;

public final class AdRequest {

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** An ad loads only while the device reports an active network. */
    static boolean canLoad(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo() != null;
    }
}
