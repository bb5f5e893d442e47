/*
 * Keeps one sample list per sensor for a run. onSensorChanged maps the event's sensor type to a
 * series through TYPES, drops the event if that series kept a sample less than 1000 / sampleRate
 * ms ago, and otherwise appends a line of elapsed time and values. Accuracy changes go to pending
 * without any rate limit. reset unregisters the listener and clears every list, timestamp and
 * marker, so the next run starts empty. Nothing here registers the listener or sets sensorManager
 * and startMs; with startMs still 0, the first field of each line is the wall-clock time.
 */
package ad.sdk.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records the sensor samples of one captcha run for JsBridge, at most sampleRate a second per
 * sensor. A sample is its time since startMs, then its values, comma-separated; the xxTs fields
 * hold the wall-clock time of each sensor's last sample. Accuracy changes are kept as events.
 */
public class SensorTracker implements SensorEventListener {
    /** The sensors of the ten sample series, in the order of allSamples. */
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_PRESSURE, Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY, Sensor.TYPE_STEP_COUNTER,
            Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_ROTATION_VECTOR};

    public final Context context;
    public SensorManager sensorManager;
    /**
     * Samples a second allowed per series; the gap is 1000 / sampleRate ms in integer division, 50
     * ms at 20, so it must stay above zero because it is a divisor.
     */
    public int sampleRate = 20;
    public String marker;
    public String markers;
    /**
     * Wall-clock ms that both sample times and accuracy-event times are measured from.
     */
    public long startMs;
    public final List<String> merged = new ArrayList<>();
    public final Pending pending = new Pending();

    public final List<String> accelSamples = new ArrayList<>();
    public final List<String> gyroSamples = new ArrayList<>();
    public final List<String> magSamples = new ArrayList<>();
    public final List<String> pressureSamples = new ArrayList<>();
    public final List<String> lightSamples = new ArrayList<>();
    public final List<String> proximitySamples = new ArrayList<>();
    public final List<String> stepSamples = new ArrayList<>();
    public final List<String> humiditySamples = new ArrayList<>();
    public final List<String> tempSamples = new ArrayList<>();
    public final List<String> rotationSamples = new ArrayList<>();
    /**
     * Each holds the wall-clock time of the latest kept sample of one of the first nine series;
     * the rotation series has no such field.
     */
    public long accelTs, gyroTs, magTs, pressureTs, lightTs, proximityTs, stepTs, humidityTs, tempTs;
    /**
     * Time of the last kept sample per series, indexed like TYPES, used only for the rate limit;
     * unlike the xxTs fields it covers rotation as well.
     */
    private final long[] lastTs = new long[TYPES.length];

    public SensorTracker(Context context) {
        this.context = context;
    }

    /**
     * Hidden-string helpers: each hands back what it is given.
     */
    public static String decode(String encoded) {
        return encoded;
    }

    public static String decodeWithKey(String encoded, int key) {
        return encoded;
    }

    public void reset() {
        // Unregistering first means no new samples are delivered into the lists while they are
        // cleared.
        stop();
        for (List<String> samples : allSamples()) {
            samples.clear();
        }
        merged.clear();
        pending.events.clear();
        accelTs = gyroTs = magTs = pressureTs = lightTs = proximityTs = stepTs = humidityTs = tempTs = 0L;
        // Zeroing lastTs lets the first event of each series pass the rate check at once.
        Arrays.fill(lastTs, 0L);
        marker = null;
        markers = null;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Gives -1 for a sensor type not in TYPES, and such events are ignored.
        int series = indexOf(event.sensor.getType());
        long now = System.currentTimeMillis();
        // Example: at sampleRate 20 the gap is 50 ms, so an accelerometer event 30 ms after the
        // last kept one is dropped and one 50 ms after it is kept.
        if (series < 0 || now - lastTs[series] < 1000L / sampleRate) {
            return;
        }
        lastTs[series] = now;
        // A line reads elapsed ms, then each value, e.g. 1200,0.1,9.8,0.3 for a three-axis reading
        // 1.2 s after startMs.
        StringBuilder line = new StringBuilder().append(now - startMs);
        for (float value : event.values) {
            line.append(',').append(value);
        }
        allSamples().get(series).add(line.toString());
        // Series 9, rotation, has no timestamp field and falls through to default.
        switch (series) {
            case 0: accelTs = now; break;
            case 1: gyroTs = now; break;
            case 2: magTs = now; break;
            case 3: pressureTs = now; break;
            case 4: lightTs = now; break;
            case 5: proximityTs = now; break;
            case 6: stepTs = now; break;
            case 7: humidityTs = now; break;
            case 8: tempTs = now; break;
            default: break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Stored as elapsed ms, sensor type and accuracy, comma-separated; reset empties this list
        // as well.
        pending.events.add((System.currentTimeMillis() - startMs) + "," + sensor.getType() + "," + accuracy);
    }

    /**
     * Linear search over the ten types; the position it returns also indexes allSamples and
     * lastTs.
     */
    private static int indexOf(int type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds an immutable list of the ten series in TYPES order on each call; the inner lists stay
     * mutable, so add and clear reach the fields themselves.
     */
    private List<List<String>> allSamples() {
        return List.of(accelSamples, gyroSamples, magSamples, pressureSamples, lightSamples, proximitySamples,
                stepSamples, humiditySamples, tempSamples, rotationSamples);
    }

    /**
     * Events of the run beside the samples.
     */
    public static class Pending {
        public final List<String> events = new ArrayList<>();
    }
}
