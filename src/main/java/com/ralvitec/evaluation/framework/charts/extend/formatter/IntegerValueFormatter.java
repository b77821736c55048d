/*
 * Produces the same text as the integer axis formatter, but for value labels drawn on entries:
 * prefix, a grouped whole number, then suffix. The entry, data set index and view port arguments
 * are ignored.
 */
package com.ralvitec.evaluation.framework.charts.extend.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class IntegerValueFormatter implements IValueFormatter {

    private String prefix;
    private String suffix;
    private DecimalFormat decimalFormat;

    public IntegerValueFormatter() {
        this(null, null);
    }
    public IntegerValueFormatter(String prefix, String suffix) {
        this.prefix = prefix == null ? "" : prefix;
        this.suffix = suffix == null ? "" : suffix;
        // The pattern has no fraction part, so 1234.7 prints "1,235"; exact halves round to the
        // even neighbour.
        decimalFormat = new DecimalFormat("###,###,###,###");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        return prefix + decimalFormat.format(value) + suffix;
    }
}
