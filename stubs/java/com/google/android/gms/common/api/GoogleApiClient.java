// Stand-in for the Play Games client (the sign-in service is not rebuilt): connect() reports
// onConnected to the callbacks; when a test sets failSignIn it reports onConnectionFailed with a
// result whose resolution is the sign-in screen.
package com.google.android.gms.common.api;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";
    /** Only a test sets this. */
    public static boolean failSignIn = false;

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Callbacks and failure listeners run synchronously inside this call, unlike the real client,
     * which returns at once and connects in the background; with failSignIn set, connected stays
     * false.
     */
    public void connect() {
        if (connected) {
            return;
        }
        if (failSignIn) {
            ConnectionResult result = new ConnectionResult(new Intent(ACTION_SIGN_IN));
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(result);
            }
            return;
        }
        connected = true;
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(android.content.Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * Ignores its argument, as addScope below does; the real builder takes Api and Scope
         * objects rather than strings.
         */
        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
