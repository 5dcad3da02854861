/*
 * String-based money helpers: each arithmetic method parses both strings as BigDecimal, rounds the
 * result to two places with half-down rounding and returns plain text, turning any parse or math
 * failure into null. A lookup finds the first pay item whose is_platform flag matches, and a
 * comparison helper orders two amount strings.
 */
package com.elvitec.business.cashiersdk.util;

import android.text.TextUtils;

import com.elvitec.business.cashiersdk.entity.PayItem;

import java.math.BigDecimal;
import java.util.List;

public class PayAmountUtil {

    /**
     * Returns the first item whose is_platform equals is_plat_form, or null when none match;
     * is_plat_form must not be null because equals is called on it.
     */
    public static PayItem getPayItemByPlatam(List<PayItem> data, String is_plat_form) {
        PayItem platFormPayItem = null;
        for (int i = 0; i < data.size(); i++) {
            if (is_plat_form.equals(data.get(i).is_platform)) {
                platFormPayItem = data.get(i);
                break;
            }
        }
        return platFormPayItem;
    }

    @Deprecated
    public static String add(String moneyStr1, String moneyStr2) {
        try {
            BigDecimal moneyDecimal1 = new BigDecimal(moneyStr1);
            BigDecimal moneyDecimal2 = new BigDecimal(moneyStr2);
            BigDecimal totalWalletMoney = moneyDecimal1.add(moneyDecimal2);
            // Half-down keeps an exact half below: "1.005" plus "0" gives "1.00", while "1.006"
            // gives "1.01". A null or non-numeric input ends in null.
            return totalWalletMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString();
        } catch (Exception e) {
            return null;
        }
    }

    @Deprecated
    public static String subtract(String amount, String number) {
        try {
            BigDecimal moneyDecimal1 = new BigDecimal(amount);
            BigDecimal moneyDecimal2 = new BigDecimal(number);
            BigDecimal totalWalletMoney = moneyDecimal1.subtract(moneyDecimal2);
            return totalWalletMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString();
        } catch (Exception e) {
            return null;
        }
    }

    @Deprecated
    public static String divide(String amount, String number) {
        try {
            BigDecimal moneyDecimal1 = new BigDecimal(amount);
            BigDecimal moneyDecimal2 = new BigDecimal(number);
            // The quotient is taken to two places, e.g. "10" / "3" gives "3.33". Dividing by zero
            // returns null.
            BigDecimal totalWalletMoney = moneyDecimal1.divide(moneyDecimal2, 2, BigDecimal.ROUND_HALF_DOWN);
            return totalWalletMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static String multiply(String amount, String eachAmount) {
        try {
            BigDecimal moneyDecimal1 = new BigDecimal(amount);
            BigDecimal moneyDecimal2 = new BigDecimal(eachAmount);
            BigDecimal toRedAmount = moneyDecimal1.multiply(moneyDecimal2);
            // Example: "0.333" times "3" is 0.999, which rounds to "1.00".
            return toRedAmount.setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 前者大则返回1
     */
    public static int stringAmountCompare(String amount, String compare) {
        // Returns the compareTo result (-1, 0 or 1), which ignores scale, so "1.0" against "1.00"
        // gives 0; either string null or empty gives -2, and a non-numeric string throws
        // NumberFormatException instead of returning.
        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(compare)) {
            return new BigDecimal(amount).compareTo(new BigDecimal(compare));
        }

        return -2;
    }

}
