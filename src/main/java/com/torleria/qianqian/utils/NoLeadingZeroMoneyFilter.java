/*
 * Rejects any edit of the text field whose result would not match AMOUNT.
 */
package com.torleria.qianqian.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Cash-out amount input: like MoneyInputFilter (at most two decimals, a digit before the point),
 * and no leading zero before other digits ("0.5" and "10" pass, "05" does not). Deleting is
 * always allowed.
 */
public class NoLeadingZeroMoneyFilter implements InputFilter {

    public static final Pattern AMOUNT = Pattern.compile("(0|[1-9]\\d*)(\\.\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Deletions skip the check, so deleting the 1 from "105" still leaves "05".
        if (start == end) {
            return null;
        }
        // The whole result is checked. Typing 5 after "0" forms "05" and is dropped, while "12.3"
        // pasted into an empty field passes.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        return AMOUNT.matcher(result).matches() ? null : "";
    }
}
