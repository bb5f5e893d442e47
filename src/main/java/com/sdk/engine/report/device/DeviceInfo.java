/*
 * Reads device facts from Android on every call: secure settings, Build, telephony, network
 * interfaces, display metrics and the process uid. Nothing is cached. Only getDeviceId and
 * getAddresses catch errors, and the other methods return whatever the platform gives.
 */
package com.sdk.engine.report.device;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Facts of the device for the request header. A fact the app may not read is null.
 */
public final class DeviceInfo {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBuildId() {
        return Build.ID;
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException, and that
            // becomes null here.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getCarrier(Context context) {
        // Unlike getDeviceId, this method catches no exception.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /**
     * The device's own IP addresses, loopback left out.
     */
    public static List<String> getAddresses(Context context) {
        List<String> addresses = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when no interfaces are found, and the null
            // check turns that into an empty result.
            while (interfaces != null && interfaces.hasMoreElements()) {
                // An interface can carry both IPv4 and IPv6 addresses. Every non-loopback address
                // is added, in interface order.
                for (InetAddress address : Collections.list(interfaces.nextElement().getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        // A SocketException stops the scan early, but the addresses already gathered are still
        // returned, possibly none.
        return addresses;
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, for example 1080x2340, following the current orientation of the
        // display metrics.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getUid() {
        // The Linux uid of this app process, as decimal text.
        return String.valueOf(Process.myUid());
    }
}
