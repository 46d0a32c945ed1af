/*
 * Lazily creates one process-wide instance that loads the number typeface from assets a single
 * time. It then hands out MetricAffectingSpans that apply that typeface both when text is measured
 * and when it is drawn.
 */
package com.norvarel.cydarex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Makes spans that show their text in the app's number font (assets/fonts/qtt_num_typeface.ttf),
 * a new span for each call.
 */
public class SpanProvider {
    private static SpanProvider instance;
    private final Typeface typeface;

    private SpanProvider(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/qtt_num_typeface.ttf");
    }

    /**
     * Synchronized so that two threads making the first call at the same time do not create two
     * instances.
     */
    public static synchronized SpanProvider get(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining whatever Activity
            // was passed in.
            instance = new SpanProvider(context.getApplicationContext());
        }
        return instance;
    }

    public Object createSpan() {
        return new MetricAffectingSpan() {
            // Setting the typeface for measuring as well as drawing keeps layout widths in line
            // with the glyphs that are drawn.
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        };
    }
}
