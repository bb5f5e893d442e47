/*
 * Checks that PathBuilder, given two lines at a right angle, yields a draw operation that sends
 * the renderer the first edge, a joining arc and then the second edge, with each call recorded as
 * text.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import app.render.SegmentRenderer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two edges with a turn between them draw edge, bridging corner, edge. */
@RunWith(RobolectricTestRunner.class)
public class PathBuilderTest {

    @Test
    public void turnBetweenEdgesGetsABridgingArc() {
        PathBuilder builder = new PathBuilder();
        // Right along x, then down along y: two 100-unit edges meeting at a 90-degree turn.
        builder.addLineTo(100f, 0f);
        builder.addLineTo(100f, 100f);
        List<String> drawn = new ArrayList<>();
        SegmentRenderer renderer = new SegmentRenderer() {
            @Override
            public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int alpha) {
                drawn.add("edge " + bounds.width());
            }

            @Override
            public void drawArc(Canvas canvas, Matrix matrix, RectF bounds, int alpha, float startAngle, float sweepAngle) {
                drawn.add("arc " + startAngle + " " + sweepAngle);
            }
        };
        // The identity matrix keeps both widths at 100; the arc for the turn starts at 270 degrees
        // and sweeps 90.
        builder.createDrawOperation(new Matrix()).drawWithIdentity(renderer, 255, new Canvas());
        assertEquals(List.of("edge 100.0", "arc 270.0 90.0", "edge 100.0"), drawn);
    }
}
