// Stand-in for MPAndroidChart's Legend (library not served by any registry): one coloured form and
// label per line, laid out in rows above or below the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm { SQUARE, CIRCLE }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendForm form = LegendForm.SQUARE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean wordWrapEnabled;

    public void setForm(LegendForm form) { this.form = form; }
    public LegendForm getForm() { return form; }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { horizontalAlignment = alignment; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) { verticalAlignment = alignment; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }

    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
    public LegendOrientation getOrientation() { return orientation; }

    /** When set, a horizontal legend that is too wide continues on the next row. */
    public void setWordWrapEnabled(boolean enabled) { wordWrapEnabled = enabled; }
    public boolean isWordWrapEnabled() { return wordWrapEnabled; }
}
