/*
 * Builds styled text in a SpannableStringBuilder. append records where the newest text starts, and
 * each style call spans from that start to the current end. setSpace adds a fixed-width blank
 * character. build hands back the builder itself, so later calls still change text already
 * returned.
 */
package util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Builds styled text piece by piece. Each style call applies to the text of the last append.
 */
public class SpanBuilder {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start of the last appended text. It is 0 before any append, so a style call at that point
     * makes an empty span.
     */
    private int start = 0;

    /**
     * For text with links: the view gets the movement method that makes them tappable.
     */
    public static SpanBuilder of(TextView textView) {
        // Without this movement method the ClickableSpan from setLink gets no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return new SpanBuilder();
    }

    public SpanBuilder append(CharSequence text) {
        // Example: after append("Hi ") and append("Bob"), start is 3 and the end is 6, so setColor
        // colors only "Bob".
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanBuilder setColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpanBuilder setSize(int size, boolean dip) {
        return span(new AbsoluteSizeSpan(size, dip));
    }

    public SpanBuilder size(int size, boolean dip) {
        return setSize(size, dip);
    }

    public SpanBuilder setLink(int color, boolean underline, Runnable onClick) {
        return span(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the default link look with the given color and underline choice.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
    }

    /**
     * Adds an empty gap of the given width in pixels after the last text.
     */
    public SpanBuilder setSpace(int width) {
        // start is not moved, so a style call right after this also covers the gap.
        int at = builder.length();
        builder.append(' ');
        builder.setSpan(new ReplacementSpan() {
            @Override
            public int getSize(@NonNull Paint paint, CharSequence text, int from, int to, Paint.FontMetricsInt fm) {
                // The width is in pixels and ignores the paint; draw leaves the space blank.
                return width;
            }

            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int from, int to, float x, int top, int y, int bottom, @NonNull Paint paint) {
            }
        }, at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return builder;
    }

    private SpanBuilder span(Object what) {
        // The span is exclusive at both ends, so text appended later does not take on this style.
        builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
