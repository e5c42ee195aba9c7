/*
 * A TypefaceSpan whose draw hook and measure hook both put the given Typeface on the paint,
 * ignoring the family name passed to super. Setting it in both hooks keeps the measured width
 * equal to the drawn text.
 */
package elvotro.net.khavas_mive.classes;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Puts the given typeface on the text it spans (the drawer items' titles).
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(newType);
    }
}
