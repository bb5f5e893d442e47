package ad.sdk.internal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A key-value table kept in binary: an int count, then each key and value as a UTF string.
 */
public class SettingsTable {
    public Map<String, String> entries = new HashMap<>();

    public void load(ByteStreamReader reader) throws IOException {
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            entries.put(reader.readUTF(), reader.readUTF());
        }
    }
}
