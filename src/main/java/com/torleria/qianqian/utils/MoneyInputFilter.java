/*
 * Rejects any edit of the text field that would leave text not matching MONEY.
 */
package com.torleria.qianqian.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Money input: digits with at most two decimals, and a digit before the point ("12", "12.",
 * "12.5", "12.50"; not ".5" nor "1.234"). Deleting is always allowed.
 */
public class MoneyInputFilter implements InputFilter {

    public static final Pattern MONEY = Pattern.compile("\\d+(\\.\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty replacement is a deletion and skips the check. Deleting the 1 from "1.5" leaves
        // ".5", which the pattern would refuse.
        if (start == end) {
            return null;
        }
        // Builds the text as it would be after the edit; null keeps the edit and "" drops it.
        // Example: "12.5" plus "0" gives "12.50" and passes, while one more "1" gives "12.501" and
        // is dropped.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        return MONEY.matcher(result).matches() ? null : "";
    }
}
