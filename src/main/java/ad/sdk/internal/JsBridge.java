/*
 * Exposes JavaScript-callable methods to a captcha page in a WebView. Each call is routed to the
 * captcha dialog's listener, to the shared main-thread handler, or to the SensorTracker this
 * bridge owns. The page calls start to reset the tracker and register sensor listeners, and end to
 * stop collection and get the recorded samples back as one encoded string. close, show, get and
 * onValidate report outcomes to the presenter. Every entry point first logs a decoded label, and
 * host lookups cast the host to WebHost and, where presenter state is needed, the listener to
 * CaptchaPresenter.
 */
package ad.sdk.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Has no methods; the bridge reaches the dialog only by casting its host to WebHost.
     */
    public interface BridgeHost {
    }

    // Base64 decode followed by a repeating-key XOR
    public static String decodeXorBase64(String encoded) {
        // Any exception, such as malformed Base64 or an unsupported charset name, is swallowed and
        // yields null, so callers that concatenate the result get the text null.
        try {
            byte[] decoded = Base64.decode(encoded, 0);

            int decLen = decoded.length;
            byte[] keyBytes = "".getBytes();
            int keyLen = keyBytes.length;

            for (int i = 0; i < decLen; ++i)
                decoded[i] ^= keyBytes[i % keyLen];

            return new String(decoded, "");
        } catch (Exception e) {
            return null;
        }
    }

    // two alphabet characters per byte, then each byte XORed with the previous raw byte and a seed mask
    public static String decodeHexXor(String hex, int seed) {
        // size is charCount / 2, so an odd-length input ignores its last character. A character
        // missing from the alphabet gives index -1, and OR-ing -1 sets every bit of that byte.
        try {
            int charCount = hex.length();
            int size = charCount / 2;

            char[] hexChars = hex.toCharArray();
            byte[] buffer = new byte[size];
            int idx = 0;

            while (true) {
                // Unmasking waits until every byte is filled because each step uses the previous
                // byte's value before it was unmasked. Example: raw bytes r0, r1, r2 with m = seed
                // ^ 121 give out1 = (r0 ^ 62) ^ r1 ^ m and out2 = r1 ^ r2 ^ m. For empty input,
                // size is 0 and buffer[0] throws, which the catch turns into null.
                if (idx >= size) {
                    byte maskBase = (byte) (seed ^ 121);

                    buffer[0] ^= 62;
                    byte prev = buffer[0];

                    for (int i = 1; i < size; ++i) {
                        byte current = buffer[i];
                        buffer[i] = (byte) (prev ^ buffer[i] ^ maskBase);
                        prev = current;
                    }

                    return new String(buffer, "");
                }

                int charPos = idx * 2;
                int hi = "".indexOf(hexChars[charPos]);

                hi <<= 4;

                char lowChar = hexChars[charPos + 1];
                int lo = "".indexOf(lowChar);

                buffer[idx] = (byte) (hi | lo);
                idx++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each bridge owns one SensorTracker built from the context, and start, end and close all act
     * on that same instance.
     */
    public JsBridge(Context context, BridgeHost bridgeHost) {
        this.host = bridgeHost;
        this.session = new SensorTracker(context);
    }

    /**
     * Stops sensor collection, then reports an error code and its message to the dialog listener.
     * The only exception is code 2202, which returns without notifying.
     */
    @android.webkit.JavascriptInterface
    public void close(String resultJsonStr) {
        String debugMsg = decodeHexXor("", 108);

        DebugLog.log(debugMsg + resultJsonStr);

        SensorTracker sessionObj = this.session;

        // The tracker is stopped before the host check, so it is stopped even when there is no
        // host or listener.
        if (sessionObj != null) {
            sessionObj.stop();
        }

        BridgeHost bridgeHostObj = this.host;

        if (bridgeHostObj != null) {
            CaptchaDialog.DialogListener listenerObj = ((WebHost) bridgeHostObj).dialog.listener;

            if (listenerObj != null) {
                int errorCode = 2113;

                try {
                    JSONObject jsonObj = new JSONObject(resultJsonStr);

                    String token = CaptchaDialog.decode("");
                    String defaultVal = CaptchaDialog.decodeWithKey("", 5);
                    String resultStr = jsonObj.optString(token, defaultVal);

                    // The page's field value is offset by 2000. A value of 202 gives 2202, which
                    // returns silently below, while 13 gives 2013. A missing field falls back to a
                    // decoded default, and any JSON or number parse failure keeps 2113.
                    errorCode = Integer.parseInt(resultStr);
                    errorCode += 2000;
                } catch (JSONException | NumberFormatException ex) {
                }

                if (errorCode == 2202)
                    return;

                listenerObj.onError(errorCode, ErrorMessages.getMessage(errorCode));
            }
        }
    }

    /**
     * Records an event on the presenter's report session, then posts a ShowTask to the main
     * handler. JavaScript interface methods run on a WebView background thread, not the UI thread.
     */
    @android.webkit.JavascriptInterface
    public void show(String dummy) {
        String note = decodeHexXor("", 75);
        DebugLog.log(note);

        BridgeHost bridgeHostObj = this.host;

        if (bridgeHostObj != null) {
            CaptchaDialog.DialogListener listenerObj = ((WebHost) bridgeHostObj).dialog.listener;

            if (listenerObj != null) {
                CaptchaPresenter presenter = (CaptchaPresenter) listenerObj;
                presenter.base.reportSession.addEvent(11, CaptchaBase.decode(""), true);

                Threads.mainHandler.post(new ShowTask(presenter));
            }
        }
    }

    /**
     * Resets the tracker, applies the page's rate and category when they are in range, builds the
     * marker strings, and registers the tracker for each sensor type in types at UI delay. It
     * returns 2 on every path.
     */
    @android.webkit.JavascriptInterface
    public int start(int rate, int cat) {
        String tag = decodeXorBase64("");
        DebugLog.log(tag);

        SensorTracker st = this.session;

        if (st != null) {
            st.reset();

            st.getClass();

            // Only 1 to 79 is accepted. For example, 50 replaces sampleRate, while 0 or 80 leaves
            // it as it was after reset.
            if (rate > 0 && rate < 80) {
                st.sampleRate = rate;
            }

            if (cat > 0 && cat < 10) {
                String prefix = SensorTracker.decodeWithKey("", 49);
                String suffix = SensorTracker.decode("");

                // For cat 3 the marker is prefix + 3 + suffix. markers repeats that marker three
                // times, joined by decoded separators and ending with a decoded tail.
                st.marker = prefix + cat + suffix;

                st.markers = st.marker + SensorTracker.decode("") + st.marker + SensorTracker.decode("") + st.marker
                        + SensorTracker.decodeWithKey("", 51);
            } else {
                st.marker = SensorTracker.decode("");
            }

            // If the service is null, startMs is not set and no listeners are registered.
            st.sensorManager = (SensorManager) st.context.getSystemService("");

            SensorManager sm = st.sensorManager;
            if (sm != null) {
                st.startMs = System.currentTimeMillis();

                int[] types = {};

                for (int i = 0; i < types.length; i++) {
                    int sensType = types[i];
                    // Each sensor is registered separately, and any Throwable skips only that
                    // type, so one failing sensor does not stop the rest.
                    try {
                        Sensor sens = sm.getDefaultSensor(sensType);
                        sm.registerListener(st, sens, SensorManager.SENSOR_DELAY_UI);
                    } catch (Throwable oops) {
                    }
                }
            }
        }

        return 2;
    }

    /**
     * Stops collection and returns the samples as one encoded string. It picks the longest series
     * and finds where samples from about 5000 ms before that series' timestamp begin. From there
     * it joins one line per index across all series and drops leading records to fit the length
     * limit. The text is then encoded, and an empty result is replaced by a decoded fallback.
     */
    @android.webkit.JavascriptInterface
    public String end(String v) {
        String marker = decodeXorBase64("");
        DebugLog.log(marker);

        SensorTracker st = this.session;
        String result = "";

        if (st != null) {
            st.stop();

            SensorTracker s = this.session;
            // merged is cleared before the pending events are copied in, so repeated end calls do
            // not accumulate duplicates.
            s.merged.clear();
            s.merged.addAll(s.pending.events);

            // Only a strictly larger size replaces the choice, so ties go to the earlier series in
            // the order accel, gyro, mag, pressure, light, proximity, step, humidity, temp.
            // Rotation samples are not part of this comparison.
            List<String> bestList = s.accelSamples;
            int bestSize = s.accelSamples.size();
            long bestTs = s.accelTs;

            int gSize = s.gyroSamples.size();
            if (bestSize < gSize) {
                bestSize = s.gyroSamples.size();
                bestList = s.gyroSamples;
                bestTs = s.gyroTs;
            }

            int mSize = s.magSamples.size();
            if (bestSize < mSize) {
                bestSize = s.magSamples.size();
                bestList = s.magSamples;
                bestTs = s.magTs;
            }

            int pSize = s.pressureSamples.size();
            if (bestSize < pSize) {
                bestSize = s.pressureSamples.size();
                bestList = s.pressureSamples;
                bestTs = s.pressureTs;
            }

            int lSize = s.lightSamples.size();
            if (bestSize < lSize) {
                bestSize = s.lightSamples.size();
                bestList = s.lightSamples;
                bestTs = s.lightTs;
            }

            int pxSize = s.proximitySamples.size();
            if (bestSize < pxSize) {
                bestSize = s.proximitySamples.size();
                bestList = s.proximitySamples;
                bestTs = s.proximityTs;
            }

            int stSize = s.stepSamples.size();
            if (bestSize < stSize) {
                bestSize = s.stepSamples.size();
                bestList = s.stepSamples;
                bestTs = s.stepTs;
            }

            int hSize = s.humiditySamples.size();
            if (bestSize < hSize) {
                bestSize = s.humiditySamples.size();
                bestList = s.humiditySamples;
                bestTs = s.humidityTs;
            }

            int tempSize = s.tempSamples.size();
            if (bestSize < tempSize) {
                bestSize = s.tempSamples.size();
                bestList = s.tempSamples;
                bestTs = s.tempTs;
            }

            // targetTs is the chosen series' timestamp relative to startMs, minus 5000. For
            // example, startMs 1000 and bestTs 9000 give 3000. A negative value skips the search,
            // and start stays 0.
            int start = 0;
            long targetTs = bestTs - s.startMs;
            targetTs -= 5000L;

            // binary search in the longest series for the sample at targetTs
            if (targetTs >= 0L) {
                int lo = 0;
                int hi = bestList.size();
                int mid = 0;

                while (true) {
                    // With no exact match, lo equals hi. The sample just before the last probed
                    // index is checked and replaces it if that sample's offset is later than
                    // targetTs; otherwise the last probed index is kept.
                    if (lo >= hi) {
                        int prev = mid - 1;

                        if (prev < 0)
                            prev = 0;

                        String midStr = bestList.get(prev).toString();
                        String[] parts = midStr.split(SensorTracker.decodeWithKey("", 4));
                        long tsVal = Long.parseLong(parts[0]);

                        if (tsVal > targetTs) {
                            mid = prev;
                        }

                        start = mid;
                        break;
                    }

                    mid = (lo + hi) / 2;
                    // Each sample's text must begin with its time offset before the separator,
                    // since parts[0] is parsed as the timestamp. (lo + hi) / 2 stays small because
                    // both are list indices.
                    String midStr = bestList.get(mid).toString();
                    String[] parts = midStr.split(SensorTracker.decode(""));
                    long tsVal = Long.parseLong(parts[0]);

                    if (tsVal == targetTs) {
                        start = mid;
                        break;
                    } else if (tsVal < targetTs) {
                        lo = mid + 1;
                        continue;
                    } else {
                        hi = mid;
                    }
                }
            }

            // The range is written as text and parsed back. If parsing throws
            // NumberFormatException, endIdx stays 0 and the loop below produces no lines.
            int end = bestSize;

            StringBuilder sb = new StringBuilder();
            String delim;
            if (targetTs >= 0L) {
                sb.append(start);
                delim = SensorTracker.decodeWithKey("", 115);
            } else {
                delim = SensorTracker.decode("");
            }
            sb.append(delim);
            sb.append(end);

            String combined = sb.toString();
            String[] offsets = combined.split(SensorTracker.decode(""));

            int begin = 0;
            int endIdx = 0;

            try {
                String offStr = offsets[0];
                begin = Integer.parseInt(offStr);

                String endStr = offsets[1];
                endIdx = Integer.parseInt(endStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            StringBuilder outSb = new StringBuilder();

            // The loop stops at endIdx - 1, so the index equal to the longest series' size minus
            // one is not emitted. Each line joins the sample at that index from every series, or a
            // decoded placeholder where a series is shorter, followed by the merged event.
            while (begin < endIdx - 1) {
                StringBuilder lineSb = new StringBuilder();

                String accelStr = begin < this.session.accelSamples.size() ? String.valueOf(this.session.accelSamples.get(begin)) : SensorTracker.decode("");
                lineSb.append(accelStr);

                String gyroStr = begin < this.session.gyroSamples.size() ? String.valueOf(this.session.gyroSamples.get(begin)) : SensorTracker.decode("");
                lineSb.append(gyroStr);

                String magStr = begin < this.session.magSamples.size() ? String.valueOf(this.session.magSamples.get(begin)) : SensorTracker.decodeWithKey("", 92);
                lineSb.append(magStr);

                String lightStr = begin < this.session.lightSamples.size() ? String.valueOf(this.session.lightSamples.get(begin)) : SensorTracker.decodeWithKey("", 11);
                lineSb.append(lightStr);

                String proxStr = begin < this.session.proximitySamples.size() ? String.valueOf(this.session.proximitySamples.get(begin)) : SensorTracker.decode("");
                lineSb.append(proxStr);

                String pressStr = begin < this.session.pressureSamples.size() ? String.valueOf(this.session.pressureSamples.get(begin)) : SensorTracker.decodeWithKey("", 102);
                lineSb.append(pressStr);

                String rotStr = begin < this.session.rotationSamples.size() ? String.valueOf(this.session.rotationSamples.get(begin)) : SensorTracker.decodeWithKey("", 65);
                lineSb.append(rotStr);

                String stepStr = begin < this.session.stepSamples.size() ? String.valueOf(this.session.stepSamples.get(begin)) : SensorTracker.decodeWithKey("", 93);
                lineSb.append(stepStr);

                String humStr = begin < this.session.humiditySamples.size() ? String.valueOf(this.session.humiditySamples.get(begin)) : SensorTracker.decode("");
                lineSb.append(humStr);

                String tempStr = begin < this.session.tempSamples.size() ? String.valueOf(this.session.tempSamples.get(begin)) : SensorTracker.decode("");
                lineSb.append(tempStr);

                String eventStr = begin < this.session.merged.size() ? this.session.merged.get(begin) + SensorTracker.decode("") : SensorTracker.decode("");
                lineSb.append(eventStr);

                String line = lineSb.toString();
                outSb.append(line);

                begin++;
            }

            String dataStr = outSb.toString();
            boolean empty = TextUtils.isEmpty(dataStr);

            // drop leading records until the remaining data fits the length limit
            if (!empty) {
                // The last character is dropped, then everything after the last separator is cut,
                // so only complete records remain. ServerConfig.connectTimeoutMs serves here as
                // the character limit. Each pass moves idx to the next separator and counts the
                // text after it. Example: prefix length 13, separators at 4, 9 and 12, limit 10:
                // idx 4 gives 9, so text from index 5 is kept. If the prefix already fits, idx
                // stays -1 and nothing is dropped.
                int stripLen = dataStr.length();
                String trimmed = dataStr.substring(0, stripLen - 1);
                int maxLength = ServerConfig.connectTimeoutMs;

                String sep = SensorTracker.decode("");
                int lastSep = trimmed.lastIndexOf(sep);
                String prefix = trimmed.substring(0, lastSep + 1);

                int pos = prefix.length();
                int keptLength = pos;
                int idx = -1;

                while (keptLength > maxLength) {
                    sep = SensorTracker.decode("");
                    idx++;
                    idx = prefix.indexOf(sep, idx);

                    if (idx != -1) {
                        keptLength = pos - idx;
                    }
                }

                dataStr = prefix.substring(idx + 1);
            }

            try {
                // An encoding failure is only printed; result stays empty, so the fallback below
                // is returned.
                result = SensorDataEncoder.encode(dataStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean resEmpty = TextUtils.isEmpty(result);

        if (resEmpty) {
            return decodeXorBase64("");
        }

        return result;
    }

    /**
     * Only a hint equal to the decoded constant sets the shared limit used by end to 2000; any
     * other value leaves it unchanged.
     */
    @android.webkit.JavascriptInterface
    public void setType(String typeHint) {
        String prefix = decodeXorBase64("");

        String full = prefix + typeHint;
        DebugLog.log(full);

        String cmp = decodeHexXor("", 60);
        boolean match = cmp.equals(typeHint);

        if (match) {
            ServerConfig.connectTimeoutMs = 2000;
        }
    }

    /**
     * When the config is ready, marks it answered, returns its answer and reports an event that
     * includes the answer. Otherwise it reports a different event and returns an empty string.
     * Both events are sent at once through report().
     */
    @android.webkit.JavascriptInterface
    public String get(String v) {
        String label = decodeXorBase64("");
        DebugLog.log(label);

        BridgeHost bridgeObj = this.host;
        String ans = "";

        if (bridgeObj != null) {
            CaptchaDialog.DialogListener listenerObj = ((WebHost) bridgeObj).dialog.listener;

            if (listenerObj != null) {
                CaptchaBase base = ((CaptchaPresenter) listenerObj).base;
                CaptchaConfig cfg = base.config;

                if (cfg.ready) {
                    cfg.answered = true;

                    ans = cfg.getAnswer();

                    base.reportSession.addEvent(11, CaptchaBase.decode("") + ans, true).report();
                } else {
                    base.reportSession.addEvent(11, CaptchaBase.decode(""), false).report();
                }
            }
        }

        return ans;
    }

    /**
     * The token is handed to a CaptchaSubmitTask on the main handler, and the method returns an
     * empty string at once, so the page gets no result of the submission.
     */
    @android.webkit.JavascriptInterface
    public String onValidate(String token) {
        String log = decodeXorBase64("");
        DebugLog.log(log);

        BridgeHost host = this.host;

        if (host != null) {
            CaptchaDialog dialog = ((WebHost) host).dialog;
            CaptchaDialog.DialogListener listener = dialog.listener;

            if (listener != null) {
                CaptchaPresenter presenter = (CaptchaPresenter) listener;
                CaptchaSubmitTask st = new CaptchaSubmitTask(presenter, token);
                Threads.mainHandler.post(st);
            }
        }

        return "";
    }

    /**
     * Both fields are public and are set only in the constructor here, yet each method null-checks
     * them before use.
     */
    public SensorTracker session;
    public BridgeHost host;
}
