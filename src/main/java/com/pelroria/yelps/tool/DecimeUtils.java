package com.pelroria.yelps.tool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 小数格式化工具类。The patterns always show the decimals, e.g. 8 gives "8.0" and "8.00"; values
 * are rounded half-even, as DecimalFormat does by default. Chinese number symbols keep the
 * decimal point a "." whatever the device locale.
 */
public class DecimeUtils {

    /** 保留一位小数，如 0.085 * 100 显示为 "8.5" */
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0",
            DecimalFormatSymbols.getInstance(Locale.CHINA));

    /** 保留两位小数，如 0.0523 * 100 显示为 "5.23" */
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00",
            DecimalFormatSymbols.getInstance(Locale.CHINA));

    /**
     * No instances. The class only holds the shared formatters, and DecimalFormat, like
     * SimpleDateFormat, is not thread-safe.
     */
    private DecimeUtils() {
    }
}
