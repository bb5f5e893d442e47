package app.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Paints the shadow of one path segment, a straight edge or a corner arc, as a band that fades
 * from the shadow colour to transparent. The matrix places the segment on the canvas.
 */
public class SegmentRenderer {
    private static final int SHADOW_COLOR = 0x44000000;
    private static final float SHADOW_SIZE = 8f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The edge runs along the top of bounds; the band lies below it.
     */
    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int alpha) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setShader(new LinearGradient(0f, bounds.top, 0f, bounds.top + SHADOW_SIZE,
                withAlpha(alpha), Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + SHADOW_SIZE, this.paint);
        canvas.restore();
    }

    /**
     * The corner is the arc of the oval in bounds; the band is drawn along it.
     */
    public void drawArc(Canvas canvas, Matrix matrix, RectF bounds, int alpha, float startAngle, float sweepAngle) {
        this.paint.setShader(null);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(SHADOW_SIZE);
        this.paint.setColor(withAlpha(alpha));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawArc(bounds, startAngle, sweepAngle, false, this.paint);
        canvas.restore();
    }

    /**
     * Scales the shadow colour's alpha by alpha (0 to 255).
     */
    private static int withAlpha(int alpha) {
        return Color.argb(Color.alpha(SHADOW_COLOR) * alpha / 255, 0, 0, 0);
    }
}
