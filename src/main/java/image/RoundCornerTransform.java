/*
 * Rounds bitmap corners through Glide's TransformationUtils.roundedCorners and gives each radius
 * its own cache entry. equals and hashCode look only at the radius, and the disk cache key hashes
 * the class id bytes followed by the radius.
 */
package image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image's corners by a radius in pixels.
 */
public class RoundCornerTransform extends BitmapTransformation {
    /**
     * These fixed bytes name this transform in the disk cache key, so its entries stay apart from
     * other transforms.
     */
    private static final byte[] ID = "image.RoundCornerTransform".getBytes(StandardCharsets.UTF_8);

    private final int radius;

    public RoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransform && ((RoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // ID.length is constant, so the hash varies only with radius, which matches equals.
        return 31 * ID.length + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius is written as four big-endian bytes, so 16 becomes 00 00 00 10 and no two
        // radii share a key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
