/*
 * Formats chart values with digit grouping and the number of decimals set at construction.
 */
package chart;

import java.text.DecimalFormat;

public final class DecimalFormatter extends ValueFormatter {
    public DecimalFormat format;

    public DecimalFormatter(int decimals) {
        this.setDecimalPlaces(decimals);
    }

    @Override
    public String format(float value) {
        return this.format.format(value);
    }

    /**
     * For 2 decimals the pattern is ###,###,###,##0.00, so 1234.5 prints as 1,234.50; with 0 or
     * fewer decimals there is no point and values round to whole numbers.
     */
    public void setDecimalPlaces(int decimals) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < decimals; i++) {
            if (i == 0) {
                stringBuffer.append(".");
            }
            stringBuffer.append("0");
        }
        format = new DecimalFormat("###,###,###,##0"+stringBuffer.toString());
    }
}
