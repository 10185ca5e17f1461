// Stand-in for MPAndroidChart's Description (library not served by any registry): the chart's
// description label, which the callers only switch off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
