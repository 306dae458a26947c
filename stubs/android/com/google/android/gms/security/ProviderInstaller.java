/*
 * Stand-in for Google Play services' ProviderInstaller, a part of a host program on the device.
 * The JVM's own security provider is current, so it reports the provider installed.
 */
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ProviderInstaller {

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
    }
}
