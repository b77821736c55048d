/*
 * Maps whole-number axis values to text labels from a list shifted by an offset, wraps the text in
 * prefix and suffix, and then breaks it into lines for vertical display. Non-whole values produce
 * an empty label, so only integer grid positions are labelled. Runs of printable ASCII and
 * characters accepted by PunctuationChecker.isCjkPunctuation stay on one line, while every other
 * non-ASCII character gets a line of its own.
 */
package com.ralvitec.evaluation.framework.charts.extend.formatter;

import com.ralvitec.evaluation.framework.util.PunctuationChecker;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class LabelAxisFormatter implements IAxisValueFormatter{

    private String prefix;
    private String suffix;
    private List<String> labels;
    private int labelOffset;

    public LabelAxisFormatter() {
        // Resolves to the list constructor, which in turn calls the prefix/suffix constructor, so
        // prefix and suffix are empty and labels are null.
        this(null, 0);
    }
    public LabelAxisFormatter(String prefix, String suffix) {
        // This constructor leaves labels null, so every whole value formats as just prefix plus
        // suffix.
        this.prefix = prefix == null ? "" : prefix;
        this.suffix = suffix == null ? "" : suffix;
    }
    public LabelAxisFormatter(List<String> labels, int labelOffset) {
        this(null, null);
        this.labels = labels;
        this.labelOffset = labelOffset;
    }

    /**
     * A null list or any index outside the list yields an empty label rather than an exception.
     */
    private String labelAt(int index) {
        String l = "";
        if(labels != null && index >= 0 && index < labels.size()) {
            l = labels.get(index);
        }

        return l;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String strRet = "";

        float t = Math.round(value);
        if(value != t)
            return strRet;

        // The offset shifts axis values onto list positions: with labelOffset 1, value 3 reads
        // labels.get(2).
        String s = labelAt((int)value - labelOffset);

        s = prefix + s + suffix;

        StringBuffer buffer = new StringBuffer();
        // True while the output is empty or already ends in a line break, which prevents a leading
        // or doubled newline. Example: "AB  CD" becomes "AB\nCD", and a character that gets its
        // own line is always followed by "\n".
        boolean hasIgnors = true;
        for(int i=0; i<s.length(); i++) {
            char c = s.charAt(i);

            // ASCII 第 0-31 为控制字符
            // 可见 ASCII 字符与中文标点连在同一行，其他字符各占一行；
            // 控制字符、空格与 DEL 不输出，只用于换行
            if (c > 31 && c != ' ' && c != 127) {
                if (c > '~' && !PunctuationChecker.isCjkPunctuation(c)) {
                    if(!hasIgnors) {
                        buffer.append("\n");
                    }
                    buffer.append(c);
                    buffer.append("\n");
                    hasIgnors = true;
                } else {
                    buffer.append(c);
                    hasIgnors = false;
                }
            } else if (!hasIgnors) {
                buffer.append("\n");
                hasIgnors = true;
            }
        }

        return buffer.toString();
    }
}
