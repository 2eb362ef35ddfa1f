package com.ixvavex.farsitranslator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ui.MathUtils;

/**
 * Mic level indicator: fading rings around the centre and a circle of radial
 * lines, both scaled by the mic level and animated by a phase.
 */
public final class MicLevelRingView extends View {

    public final float ringRadius;
    public final float ringGap;
    public final float ringGrowth;
    public final float strokeBase;
    public final float strokeWidth;
    public final float lineInnerRadius;
    public final float lineLength;
    public final float lineMaxLength;

    public final Paint ringPaint;
    public final Paint linePaint;

    /** Mic level, 0 when quiet. */
    public float level;

    /** Animation phase in radians. */
    public float phase;

    public MicLevelRingView(Context context, AttributeSet attrs) {
        // Zero means no default style attribute is applied.
        super(context, attrs, 0);
        float density = getResources().getDisplayMetrics().density;
        // All sizes are in dp times density, so at density 2 the base ring radius is 48 px.
        ringRadius = 24 * density;     // base radius of the rings
        ringGap = 8 * density;         // radial travel of the rings while quiet
        ringGrowth = 12 * density;     // extra radial travel at full level
        strokeBase = 2 * density;      // ring stroke while quiet
        strokeWidth = strokeBase;
        lineInnerRadius = ringRadius + 4 * density;  // lines start just outside the base ring
        lineLength = 5 * density;      // base line length
        lineMaxLength = 10 * density;  // extra line length at full level

        // Rings: stroked circles.
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(context.getColor(R.color.accent));

        // Radial lines with round caps.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(context.getColor(R.color.accent));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Only an exactly zero phase with no level skips drawing; any nonzero phase still draws
        // the rings and lines.
        if (level <= 0f && phase == 0f) {
            return; // Nothing to show yet.
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // Rings move outward with the phase and fade as they go; their stroke,
        // spacing and brightness grow with the level.
        int ringCount = 3;
        for (int i = 0; i < ringCount; i++) {
            // Spreads the three rings a third of a cycle apart. With phase π, ring 1 sits at 1/3 +
            // 0.5 ≈ 0.83 of its travel.
            float p = (i / (float) ringCount + phase / 6.2831855f) % 1f;
            // While quiet, at density 1, a ring travels from 24 + 0.35·8 = 26.8 to 24 + 1.35·8 =
            // 34.8 px.
            float ringRadiusNow = (p + 0.35f) * (ringGrowth * level + ringGap) + ringRadius;
            // Fades to 0 as p nears 1. At level 0 the peak is 0.55·0.35 ≈ 0.19, and the clamp caps
            // it at 0.55.
            float alpha = MathUtils.clamp(0.55f * (1f - p) * (0.35f + 0.65f * level), 0f, 0.55f);
            ringPaint.setAlpha((int) (alpha * 255f));
            // strokeWidth equals strokeBase, so the stroke runs from strokeBase while quiet to
            // twice that at full level.
            ringPaint.setStrokeWidth(strokeBase + strokeWidth * level);
            canvas.drawCircle(cx, cy, ringRadiusNow, ringPaint);
        }

        // Radial lines spin slowly with the phase; their length follows the
        // level and a sine wave around the circle.
        float radialSize = lineLength + lineMaxLength * level;
        // Opacity runs from 0.35 (alpha 89) while quiet to 0.85 (alpha 216) at full level.
        linePaint.setAlpha((int) (255f * MathUtils.clamp(0.35f + 0.5f * level, 0f, 1f)));
        int lines = 24;
        for (int i = 0; i < lines; i++) {
            // The 24 lines sit 15° apart, and the 0.15 factor makes them turn much slower than the
            // phase.
            float angle = (i / (float) lines) * 6.2831853f + phase * 0.15f;
            // The doubled angle gives four peaks around the circle.
            float wave = (float) Math.abs(Math.sin(angle * 2f + phase));
            // Quiet lines keep a 0.2 floor; at full level with wave 1 the factor reaches 1.0.
            float length = 0.2f + 0.8f * level * (0.35f + 0.65f * wave);
            float startRadius = lineInnerRadius;
            float endRadius = lineInnerRadius + length * radialSize;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * startRadius, cy + sin * startRadius, cx + cos * endRadius, cy + sin * endRadius, linePaint);
        }
    }
}
