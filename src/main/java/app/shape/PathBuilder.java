/*
 * Records a shape outline twice: as path segments that applyToPath replays onto an android Path,
 * and as draw operations that a SegmentRenderer draws as edges and arcs. Each addLineTo or addArc
 * call appends one of each and moves the current point and angle. When the angle changes by 180
 * degrees or less, a zero-size arc is added to the operations alone to turn the corner. moveTo or
 * reset starts a new outline by clearing both lists, and createDrawOperation ends it by turning to
 * lastAngle and snapshotting the operations.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.render.SegmentRenderer;

public class PathBuilder {
    private boolean closed;
    @Deprecated
    public float startX;
    @Deprecated
    public float startY;
    @Deprecated
    public float currentX;
    @Deprecated
    public float currentY;
    /**
     * currentAngle is the angle of the last recorded operation; lastAngle is the one
     * createDrawOperation turns to at the end.
     */
    @Deprecated
    public float currentAngle;
    @Deprecated
    public float lastAngle;
    private final List<PathSegment> segments = new ArrayList();
    private final List<DrawOperation> operations = new ArrayList();

    public static class ArcSegment extends PathSegment {
        private static final RectF tmpRect = new RectF();
        @Deprecated
        public float bottom;
        @Deprecated
        public float left;
        @Deprecated
        public float right;
        @Deprecated
        public float startAngle;
        @Deprecated
        public float sweepAngle;
        @Deprecated
        public float top;

        public ArcSegment(float left, float top, float right, float bottom) {
            setLeft(left);
            setTop(top);
            setRight(right);
            setBottom(bottom);
        }

        private float getBottom() {
            return this.bottom;
        }

        private float getLeft() {
            return this.left;
        }

        private float getRight() {
            return this.right;
        }

        private float getStartAngle() {
            return this.startAngle;
        }

        private float getSweepAngle() {
            return this.sweepAngle;
        }

        private float getTop() {
            return this.top;
        }

        private void setBottom(float bottom) {
            this.bottom = bottom;
        }

        private void setLeft(float left) {
            this.left = left;
        }

        private void setRight(float right) {
            this.right = right;
        }

        private void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        private void setSweepAngle(float sweepAngle) {
            this.sweepAngle = sweepAngle;
        }

        private void setTop(float top) {
            this.top = top;
        }

        /**
         * Maps the path through the inverse of matrix so the arc, given untransformed, joins the
         * existing points in one space, then maps everything forward again.
         */
        @Override
        public void applyTo(@NonNull Matrix matrix, @NonNull Path path) {
            matrix.invert(this.inverseMatrix);
            path.transform(this.inverseMatrix);
            tmpRect.set(getLeft(), getTop(), getRight(), getBottom());
            // With forceMoveTo false, arcTo connects the path's last point to the arc's start with
            // a line instead of opening a new contour.
            path.arcTo(tmpRect, getStartAngle(), getSweepAngle(), false);
            path.transform(matrix);
        }
    }

    public static class LineSegment extends PathSegment {
        private float endX;
        private float endY;

        @Override
        public void applyTo(@NonNull Matrix matrix, @NonNull Path path) {
            matrix.invert(this.inverseMatrix);
            path.transform(this.inverseMatrix);
            path.lineTo(this.endX, this.endY);
            path.transform(matrix);
        }
    }

    public static abstract class PathSegment {
        protected final Matrix inverseMatrix = new Matrix();

        public abstract void applyTo(Matrix matrix, Path path);
    }

    public PathBuilder() {
        moveTo(0.0f, 0.0f);
    }

    private void addArcToAngle(float angle) {
        if (getCurrentAngle() == angle) {
            return;
        }
        // The sweep is measured clockwise within one turn: 270 to 0 gives ((0 - 270) + 360) % 360
        // = 90, while 270 to 100 gives 190, which is skipped and leaves currentAngle unchanged.
        float sweepAngle = ((angle - getCurrentAngle()) + 360.0f) % 360.0f;
        // Turns of more than half a circle are not bridged.
        if (sweepAngle > 180.0f) {
            return;
        }
        // Zero-size bounds at the current point make the arc a pure turn; it is not added to
        // segments, so applyToPath does not draw it.
        ArcSegment arcSegment = new ArcSegment(getCurrentX(), getCurrentY(), getCurrentX(), getCurrentY());
        arcSegment.setStartAngle(getCurrentAngle());
        arcSegment.setSweepAngle(sweepAngle);
        this.operations.add(new ArcDrawOperation(arcSegment));
        setCurrentAngle(angle);
    }

    /**
     * Turns to the operation's start angle first, then records the operation and takes its end
     * angle as the new current angle.
     */
    private void addOperation(DrawOperation drawOperation, float startAngle, float endAngle) {
        addArcToAngle(startAngle);
        this.operations.add(drawOperation);
        setCurrentAngle(endAngle);
    }

    private float getCurrentAngle() {
        return this.currentAngle;
    }

    private float getLastAngle() {
        return this.lastAngle;
    }

    private void setCurrentAngle(float angle) {
        this.currentAngle = angle;
    }

    private void setLastAngle(float angle) {
        this.lastAngle = angle;
    }

    private void setCurrentX(float x) {
        this.currentX = x;
    }

    private void setCurrentY(float y) {
        this.currentY = y;
    }

    private void setStartX(float x) {
        this.startX = x;
    }

    private void setStartY(float y) {
        this.startY = y;
    }

    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        float operationStartAngle;
        ArcSegment arcSegment = new ArcSegment(left, top, right, bottom);
        arcSegment.setStartAngle(startAngle);
        arcSegment.setSweepAngle(sweepAngle);
        this.segments.add(arcSegment);
        ArcDrawOperation arcDrawOperation = new ArcDrawOperation(arcSegment);
        float endAngle = startAngle + sweepAngle;
        // A negative sweep runs the arc backwards, so its operation angles are turned 180 degrees:
        // startAngle 90 with sweepAngle -90 gives an operation from 270 to 180.
        boolean reversed = sweepAngle < 0.0f;
        if (reversed) {
            operationStartAngle = (startAngle + 180.0f) % 360.0f;
        } else {
            operationStartAngle = startAngle;
        }
        addOperation(arcDrawOperation, operationStartAngle, reversed ? (endAngle + 180.0f) % 360.0f : endAngle);
        double endAngleDegrees = endAngle;
        // The new current point lies on the ellipse at endAngle: bounds 0, 0, 100, 100 with start
        // 0 and sweep 90 give (50 + 50 cos 90, 50 + 50 sin 90) = (50, 100).
        setCurrentX(((left + right) * 0.5f) + (((right - left) / 2.0f) * ((float) Math.cos(Math.toRadians(endAngleDegrees)))));
        setCurrentY(((top + bottom) * 0.5f) + (((bottom - top) / 2.0f) * ((float) Math.sin(Math.toRadians(endAngleDegrees)))));
    }

    public void applyToPath(Matrix matrix, Path path) {
        int size = this.segments.size();
        for (int i = 0; i < size; i++) {
            this.segments.get(i).applyTo(matrix, path);
        }
    }

    boolean isClosed() {
        return this.closed;
    }

    @NonNull
    DrawOperation createDrawOperation(Matrix matrix) {
        // Ends the outline facing lastAngle; after the first call the angles match or the same
        // turn is skipped again, so repeated calls add no second arc.
        addArcToAngle(getLastAngle());
        // Copying the matrix and the list keeps later builder calls from changing the returned
        // operation; the list copy is shallow, so the operations themselves are shared.
        final Matrix matrixCopy = new Matrix(matrix);
        final ArrayList<DrawOperation> operationsCopy = new ArrayList<>(this.operations);
        return new DrawOperation() {
            @Override
            public void draw(Matrix ignoredMatrix, @NonNull SegmentRenderer renderer, int alpha, @NonNull Canvas canvas) {
                for (DrawOperation operation : operationsCopy) {
                    operation.draw(matrixCopy, renderer, alpha, canvas);
                }
            }
        };
    }

    float getCurrentX() {
        return this.currentX;
    }

    float getCurrentY() {
        return this.currentY;
    }

    float getStartX() {
        return this.startX;
    }

    float getStartY() {
        return this.startY;
    }

    public void addLineTo(float x, float y) {
        LineSegment lineSegment = new LineSegment();
        lineSegment.endX = x;
        lineSegment.endY = y;
        this.segments.add(lineSegment);
        // Built before currentX and currentY move, so the operation keeps the line's start point.
        LineDrawOperation lineDrawOperation = new LineDrawOperation(lineSegment, getCurrentX(), getCurrentY());
        // The line's angle plus 270 is both the start and end angle: from (0, 0) to (10, 0) it is
        // 0 + 270 = 270, matching the initial angle, so no corner arc is added.
        addOperation(lineDrawOperation, lineDrawOperation.getAngle() + 270.0f, lineDrawOperation.getAngle() + 270.0f);
        setCurrentX(x);
        setCurrentY(y);
    }

    public void moveTo(float x, float y) {
        // Uses angle 270 with no sweep, so lastAngle is also 270 and a finished outline needs no
        // closing turn.
        reset(x, y, 270.0f, 0.0f);
    }

    public void reset(float x, float y, float startAngle, float sweepAngle) {
        setStartX(x);
        setStartY(y);
        setCurrentX(x);
        setCurrentY(y);
        setCurrentAngle(startAngle);
        // Kept within one turn: startAngle 270 with sweepAngle 180 gives 450 % 360 = 90.
        setLastAngle((startAngle + sweepAngle) % 360.0f);
        this.segments.clear();
        this.operations.clear();
        this.closed = false;
    }

    static abstract class DrawOperation {
        static final Matrix identityMatrix = new Matrix();

        public abstract void draw(Matrix matrix, SegmentRenderer renderer, int alpha, Canvas canvas);

        /**
         * Uses the shared identity matrix, so coordinates are drawn untransformed.
         */
        public final void drawWithIdentity(SegmentRenderer renderer, int alpha, Canvas canvas) {
            draw(identityMatrix, renderer, alpha, canvas);
        }
    }

    static class LineDrawOperation extends DrawOperation {
        private final LineSegment line;
        private final float startX;
        private final float startY;

        public LineDrawOperation(LineSegment lineSegment, float startX, float startY) {
            this.line = lineSegment;
            this.startX = startX;
            this.startY = startY;
        }

        @Override
        public void draw(Matrix matrix, @NonNull SegmentRenderer renderer, int alpha, @NonNull Canvas canvas) {
            // Builds a horizontal edge of the line's length, which the matrix moves to the start
            // point and rotates by the line's angle: (0, 0) to (3, 4) gives length hypot(4, 3) = 5
            // and angle atan(4 / 3), about 53.13 degrees.
            RectF rectF = new RectF(0.0f, 0.0f, (float) Math.hypot(this.line.endY - this.startY, this.line.endX - this.startX), 0.0f);
            // Copied so that the pre-translate and pre-rotate leave the caller's matrix untouched.
            Matrix edgeMatrix = new Matrix(matrix);
            edgeMatrix.preTranslate(this.startX, this.startY);
            edgeMatrix.preRotate(getAngle());
            renderer.drawEdge(canvas, edgeMatrix, rectF, alpha);
        }

        float getAngle() {
            // Math.atan returns -90 to 90 degrees from the slope alone; for a vertical line, the
            // float division by zero gives an infinite slope and so 90 or -90.
            return (float) Math.toDegrees(Math.atan((this.line.endY - this.startY) / (this.line.endX - this.startX)));
        }
    }

    static class ArcDrawOperation extends DrawOperation {
        private final ArcSegment arc;

        public ArcDrawOperation(ArcSegment arcSegment) {
            this.arc = arcSegment;
        }

        @Override
        public void draw(Matrix matrix, @NonNull SegmentRenderer renderer, int alpha, @NonNull Canvas canvas) {
            float startAngle = this.arc.getStartAngle();
            float sweepAngle = this.arc.getSweepAngle();
            RectF rectF = new RectF(this.arc.getLeft(), this.arc.getTop(), this.arc.getRight(), this.arc.getBottom());
            renderer.drawArc(canvas, matrix, rectF, alpha, startAngle, sweepAngle);
        }
    }
}
