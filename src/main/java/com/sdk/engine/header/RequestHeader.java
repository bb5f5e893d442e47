/*
 * Builds a semicolon-separated text header for SDK requests from device, network, app and config
 * data. fillFrom reads every value fresh, runs the onInit hook, then may re-read or null a subset
 * of fields chosen by a bit mask from config, and returns toString. toString writes the fields in
 * a fixed order under "#ID;" and "\n#INFO;", so field order is the format. fillFrom resets
 * pushToken and channel, so their setters only show in the output when called after it, while
 * payload and traceId carry over.
 */
package com.sdk.engine.header;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import ad.sdk.internal.HeaderJoiner;
import com.sdk.engine.core.RequestParams;
import com.sdk.engine.core.SdkContext;
import com.sdk.engine.report.device.AppInfo;
import com.sdk.engine.report.device.DeviceInfo;
import com.sdk.engine.report.device.HeaderExtras;
import com.sdk.engine.util.Logger;
import com.sdk.engine.util.TextEncoder;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestHeader extends BaseHeader {
    private String carrier;
    private String sessionId;
    private String sdkVersion;
    private String channel;
    private String appKey;
    private String appChannel;
    private String appVersion;
    private String uid;
    private String osBuild;
    private String timeZone;
    private String locale;
    private String androidId;
    private String deviceModel;
    private String buildId;
    private String deviceId;
    private String screenSize;
    private String pushToken;
    private String packageName;
    private String romVersion;
    private String configId;
    private String configVersion;
    /**
     * Written only by setNetwork, which joins addresses with '/' or stores an empty string when
     * there are none.
     */
    private String addressList;
    private String extraHeader;
    /**
     * Set only through setPayload and untouched by fillFrom; toString writes it through
     * TextEncoder rather than appendField.
     */
    private String payload;
    private String extraInfo;
    private String traceId;

    // Refills or clears the fields selected by the bit mask
    private void fillFields(Context context, int fieldBitMap, boolean useOriginal, boolean isFirst) {
        // reread is true when exactly one flag is set. It selects re-reading the value;
        // otherwise the selected fields are nulled.
        boolean reread = isFirst ^ useOriginal;

        // Bit values: 1 deviceId, 2 buildId, 4 androidId, 8 carrier and addresses, 16 romVersion,
        // 32 screenSize, 64 app key, version and channel, 128 uid; for example, mask 5 touches
        // only deviceId and androidId.
        if ((fieldBitMap & 1) != 0) {
            this.deviceId = reread ? DeviceInfo.getDeviceId(context) : null;
        }
        if ((fieldBitMap & 2) != 0) {
            this.buildId = reread ? DeviceInfo.getBuildId() : null;
        }
        if ((fieldBitMap & 4) != 0) {
            this.androidId = reread ? DeviceInfo.getAndroidId(context) : null;
        }
        if ((fieldBitMap & 8) != 0) {
            if (reread) {
                setNetwork(DeviceInfo.getCarrier(context), DeviceInfo.getAddresses(context));
            } else {
                // Clearing the network sets carrier to null but leaves addressList as an empty
                // string.
                setNetwork(null, null);
            }
        }
        if ((fieldBitMap & 16) != 0) {
            this.romVersion = reread ? DeviceInfo.getRomVersion() : null;
        }
        if ((fieldBitMap & 32) != 0) {
            this.screenSize = reread ? DeviceInfo.getScreenSize(context) : null;
        }
        if ((fieldBitMap & 64) != 0) {
            if (reread) {
                // When re-reading and AppInfo is unavailable, the three app fields keep their
                // earlier values instead of being nulled.
                if (AppInfo.isAvailable(context)) {
                    this.appKey = AppInfo.getAppKey(context);
                    this.appVersion = AppInfo.getAppVersion();
                    this.appChannel = AppInfo.getAppChannel();
                }
            } else {
                this.appKey = null;
                this.appVersion = null;
                this.appChannel = null;
            }
        }
        if ((fieldBitMap & 128) != 0) {
            this.uid = reread ? resolveUid() : null;
        }
    }

    /**
     * Empty hook called by fillFrom after the base fields are read and before the mask override;
     * subclasses can override it because it is neither private nor final.
     */
    public void onInit(RequestParams params) {
    }

    private void setNetwork(String carrier, List<String> addresses) {
        this.carrier = carrier;
        String result = "";
        // A null or empty list gives "", and each later address is preceded by '/', so
        // ["a","b","c"] becomes "a/b/c".
        if (addresses != null && !addresses.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String addr : addresses) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(addr);
            }
            result = sb.toString();
        }
        this.addressList = result;
    }

    @Override
    public final String buildHeader() {
        // Final and identical to toString, so the text reflects whatever the fields hold at call
        // time.
        return toString();
    }

    public final String fillFrom(RequestParams params, String packageName, AtomicInteger defaultVal, AtomicInteger extVal, HeaderExtras extras) {
        SdkContext context = params.getContext();
        this.androidId = DeviceInfo.getAndroidId(context);
        this.buildId = DeviceInfo.getBuildId();
        this.deviceId = DeviceInfo.getDeviceId(context);

        setNetwork(DeviceInfo.getCarrier(context), DeviceInfo.getAddresses(context));

        this.romVersion = DeviceInfo.getRomVersion();
        this.screenSize = DeviceInfo.getScreenSize(context);

        if (AppInfo.isAvailable(context)) {
            this.appKey = AppInfo.getAppKey(context);
            this.appVersion = AppInfo.getAppVersion();
            this.appChannel = AppInfo.getAppChannel();
        }

        this.uid = resolveUid();
        this.packageName = packageName;

        StringBuilder os = new StringBuilder();
        os.append(Build.VERSION.RELEASE).append('/');
        os.append(Build.BRAND).append('/');
        os.append(Build.DISPLAY);
        this.osBuild = os.toString();

        this.deviceModel = Build.MODEL;
        this.pushToken = null;
        this.sessionId = createSessionId();
        this.sdkVersion = "1.6.6";
        this.channel = "";
        this.timeZone = getTimeZoneName();
        this.locale = Locale.getDefault().toString();

        // The casts require these config entries to be strings or null; any other type throws
        // ClassCastException.
        this.configId = (String) params.getConfig().get("conf.id");
        this.configVersion = (String) params.getConfig().get("conf.version");

        // Without extras, extraHeader keeps any value from an earlier fill.
        if (extras != null) {
            this.extraHeader = extras.getHeader();
        }

        onInit(params);

        // -1 marks an override as unset. The mask is read from config only when one override is
        // set. A missing or non-numeric value becomes 0, because Integer.parseInt throws
        // NumberFormatException for both null and bad text, and a mask of 0 changes nothing.
        boolean hasOverride = defaultVal.get() != -1;
        boolean hasExtOverride = extVal.get() != -1;
        int fieldMap = 0;

        if (hasOverride || hasExtOverride) {
            String regionField = (String) params.getConfig().get("sdk.logswitch.regionfield");
            try {
                fieldMap = Integer.parseInt(regionField);
            } catch (NumberFormatException ex) {
                Logger.error("LHeader", "meet exception while parse field option");
                fieldMap = 0;
            }
        }

        // defaultVal wins when both are set. With isFirst true, defaultVal 0 re-reads the masked
        // fields and 1 nulls them; with isFirst false, extVal 1 re-reads and 0 nulls them. Other
        // values than -1, 0 and 1 behave like 0.
        if (hasOverride) {
            boolean useOriginal = defaultVal.get() == 1;
            fillFields(params.getContext(), fieldMap, useOriginal, true);
        } else if (hasExtOverride) {
            boolean useOriginal = extVal.get() == 1;
            fillFields(params.getContext(), fieldMap, useOriginal, false);
        }

        return toString();
    }

    private static String resolveUid() {
        String uid = DeviceInfo.getUid();
        // A null or empty uid becomes the fixed marker errUID_Java, so this method never returns
        // an empty value.
        return TextUtils.isEmpty(uid) ? "errUID_Java" : uid;
    }

    private static String getTimeZoneName() {
        try {
            // Short standard-time name of the default zone (daylight false); an AssertionError
            // from the lookup is logged and yields an empty string.
            return TimeZone.getDefault().getDisplayName(false, 0);
        } catch (AssertionError error) {
            Logger.error("LHeader", "catch an exception while get tz", error);
            return "";
        }
    }

    @Override
    public String toString() {
        // Each field goes through HeaderJoiner.appendField with ';', while payload, locale and
        // extraInfo pass through TextEncoder and are appended directly. Moving or adding a call
        // therefore shifts every later position in the string.
        StringBuilder builder = new StringBuilder("#ID;");
        builder = HeaderJoiner.appendField(deviceId, builder, ';');
        builder = HeaderJoiner.appendField(buildId, builder, ';');
        builder = HeaderJoiner.appendField(androidId, builder, ';');
        builder = HeaderJoiner.appendField(carrier, builder, ';');
        builder = HeaderJoiner.appendField(romVersion, builder, ';');
        builder = HeaderJoiner.appendField(screenSize, builder, ';');
        builder = HeaderJoiner.appendField(addressList, builder, ';');
        builder = HeaderJoiner.appendField(appKey, builder, ';');
        builder = HeaderJoiner.appendField(appVersion, builder, ';');
        builder = HeaderJoiner.appendField(appChannel, builder, ';');
        builder = HeaderJoiner.appendField(traceId, builder, ';')
                .append(TextEncoder.encode(payload))
                .append("\n#INFO;");
        builder = HeaderJoiner.appendField(uid, builder, ';');
        builder = HeaderJoiner.appendField(packageName, builder, ';');
        builder = HeaderJoiner.appendField(osBuild, builder, ';');
        builder = HeaderJoiner.appendField(deviceModel, builder, ';');
        builder = HeaderJoiner.appendField(pushToken, builder, ';');
        builder = HeaderJoiner.appendField(sessionId, builder, ';');
        builder = HeaderJoiner.appendField(sdkVersion, builder, ';');
        builder = HeaderJoiner.appendField(channel, builder, ';');
        // After the encoded locale, three bare ';' are written before configId; they are part of
        // the positional layout.
        builder = HeaderJoiner.appendField(timeZone, builder, ';')
                .append(TextEncoder.encode(locale))
                .append(';')
                .append(';')
                .append(';');
        builder = HeaderJoiner.appendField(configId, builder, ';');
        builder = HeaderJoiner.appendField(configVersion, builder, ';');
        return HeaderJoiner.appendField(extraHeader, builder, ';')
                .append(TextEncoder.encode(extraInfo))
                .toString();
    }

    public final void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setPayload(String payload) {
        this.payload = payload;
    }

    public final void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
