/*
 * Formats chart value labels as prefix, then number, then suffix, grouping thousands and keeping
 * at most one fractional digit.
 */
package com.ralvitec.evaluation.framework.charts.extend.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements IValueFormatter {

    private String prefix;
    private String suffix;
    private DecimalFormat decimalFormat;

    public DecimalValueFormatter() {
        this(null, null);
    }
    public DecimalValueFormatter(String prefix, String suffix) {
        // A null prefix or suffix is stored as an empty string, so the concatenation never prints
        // "null".
        this.prefix = prefix == null ? "" : prefix;
        this.suffix = suffix == null ? "" : suffix;
        // Example: 1234.56 gives "1,234.6" and 12.0 gives "12", because optional # digits drop a
        // zero fraction. The grouping and decimal signs follow the default locale.
        decimalFormat = new DecimalFormat("###,###,###,###.#");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        return prefix + decimalFormat.format(value) + suffix;
    }
}
