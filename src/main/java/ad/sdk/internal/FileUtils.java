/*
 * Reads a whole file into memory in one call; an IOException reaches the caller unchanged.
 */
package ad.sdk.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers of the SDK.
 */
public final class FileUtils {
    public static byte[] readFileFully(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
