// Stand-in for MPAndroidChart's ValueFormatter (library not served by any registry): turns an axis
// value into its label; the default keeps up to two decimals.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
