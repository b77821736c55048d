/*
 * Formats axis values as prefix, then a whole number with thousands grouping, then suffix. The
 * fraction is removed by DecimalFormat's default half-even rounding, so 2.5 gives "2" and 3.5
 * gives "4".
 */
package com.ralvitec.evaluation.framework.charts.extend.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class IntegerAxisFormatter implements IAxisValueFormatter {

    private String prefix;
    private String suffix;
    private DecimalFormat decimalFormat;

    public IntegerAxisFormatter() {
        this(null, null);
    }
    public IntegerAxisFormatter(String prefix, String suffix) {
        // A null prefix or suffix is stored as an empty string.
        this.prefix = prefix == null ? "" : prefix;
        this.suffix = suffix == null ? "" : suffix;
        decimalFormat = new DecimalFormat("###,###,###,###");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return prefix + decimalFormat.format(value) + suffix;
    }
}
