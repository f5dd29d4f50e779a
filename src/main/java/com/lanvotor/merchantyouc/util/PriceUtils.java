/*
 * Converts between price strings and doubles, rounds prices by a code-selected carry rule, and
 * formats amounts, discounts and member balances as display text. Parsing goes through
 * getDouble(String), which returns 0 for empty, "-" or unparseable input, so most formatters print
 * "0.00" instead of failing. Member-level prices are read from a RowsBean by level 1 to 5, or
 * written by getVipPriceString as a five-element JSON array that getVipPrice(String, int) reads
 * back by index. Discount rates are percentages, and 100 means no discount.
 */
package com.lanvotor.merchantyouc.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PriceUtils {
    public static String format2Bit(String price) {
        return format2Bit(getDouble(price));
    }

    public static double getDoubleFormat2Bit(double price) {
        // Rounds half up to two decimals: 3.14159 becomes 314.159, then 314, then 3.14.
        return Math.round(price * 100.0) / 100.0;
    }

    public static String format2Bit(double price) {
        try {
            double p = Math.round(price * 100.0) / 100.0;
            // %.2f uses the default locale, so the decimal separator may be a comma on some
            // devices.
            return String.format("%.2f", p);
        } catch (Exception e) {
            return "" + price;
        }
    }

    public static String format2BitRMB(double price) {
        return "¥" + format2Bit(price);
    }

    /**
     * Unlike the double overload, this prefixes the string as given without reformatting it; null
     * gives an empty string.
     */
    public static String format2BitRMB(String price) {
        if (price == null)
            return "";
        return "¥" + price;
    }

    public static String format2BitYuan(String price) {
        if (price == null)
            return "";
        return price + "元";
    }

    public static String format2BitYuan(double price) {
        return format2Bit(price) + "元";
    }

    /**
     * rate is a percentage. "100" gives "不打折", "85" gives "8.5折" and "80" gives "8.0折", because
     * the double prints with one decimal. Unparseable text counts as 0 and gives "0.0折".
     */
    public static String rateZhe(String rate) {
        if (rate == null)
            return null;
        double rat = getDouble(rate);

        if (rat == 100)
            return "不打折";
        return rat / 10.0 + "折";
    }

    public static String rateZhe(double rate) {

        return rate / 10.0 + "折";
    }

    public static double getDouble(String val) {
        if (TextUtils.isEmpty(val))
            return 0;
        try {
            if (val.equals("-"))
                return 0;
            return Double.valueOf(val);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getInteger(String val) {
        if (TextUtils.isEmpty(val))
            return 0;
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double sub(double v1, double v2) {
        // Building from Double.toString keeps the short decimal form, so 0.3 - 0.1 gives 0.2
        // instead of the 0.19999999999999998 from plain double subtraction.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double getDoubleRMB(String price) {
        // Only text starting with "¥" is parsed, so "12.5" gives 0. A non-numeric remainder such
        // as "¥abc" throws NumberFormatException, since nothing here catches it.
        if (price == null || price.length() < 1)
            return 0;
        if (price.startsWith("¥")) {
            return Double.valueOf(price.substring(1));
        }
        return 0;
    }

    public static String toCarryDime(String dime, String price) {
        return toCarryDime(dime, getDouble(price));
    }

    public static String toCarryDime(String dime, double price) {
        return format2Bit(toCarryDimePrice(dime, price));
    }


    public static double toCarryDimePrice(String dime, String price) {
        return toCarryDimePrice(dime, getDouble(price));
    }

    /**
     * dime picks the carry rule. Codes 2–5 round up to steps of 0.1, 1, 10 or 100, codes 6–9 round
     * half up to the same steps, and 1 or any other code rounds half up to 0.01; null returns
     * price unchanged. For 12.34, "2" gives 12.4, "4" gives 20.0 and "8" gives 10.0.
     */
    public static double toCarryDimePrice(String dime, double price) {
        if (dime == null) {
            return price;
        }
        switch (dime) {
            case "1":
                return Math.round(price * 100.0) / 100.0;
            case "2":
                return Math.ceil(price * 10) / 10;
            case "3":
                return Math.ceil(price);
            case "4":
                return Math.ceil(price / 10) * 10;
            case "5":
                return Math.ceil(price / 100) * 100;
            case "6":
                return Math.round(price * 10.0) / 10.0;
            case "7":
                return Math.round(price);
            case "8":
                return Math.round(price / 10) * 10;
            case "9":
                return Math.round(price / 100) * 100;
        }
        return Math.round(price * 100.0) / 100.0;
    }

    public static void setVipInfoShow(TextView tv, String rentMoney, String normalMoney, boolean enoughRent) {
        if (tv == null)
            return;
        if (enoughRent) {
            tv.setText("房费余额" + "¥" + rentMoney + "通用余额¥" + normalMoney);
        } else {
            tv.setText("房费余额" + "¥" + rentMoney + "通用余额¥" + normalMoney + "(不足)");
        }
    }

    public static String getVipCodeShow(String rentMoney, String normalMoney, boolean enoughRent) {
        if (enoughRent) {
            return "房费余额:" + "¥" + rentMoney + " 通用余额:¥" + normalMoney;
        } else {
            return "房费余额:" + "¥" + rentMoney + " 通用余额:¥" + normalMoney + "(不足)";
        }
    }

    public static String getVipCodeShow2(String name, String mobile, String integral) {
        return "姓名:" + StringUtil.getNameHide2(name) + " 手机号:" + StringUtil.getMobileHide(mobile) + " 积分:" + integral;
    }


    public static double getVipPriceDouble(RowsBean room, int vipLevel) {
        return getDouble(getVipPrice(room, vipLevel));
    }

    public static String getVipPrice(RowsBean room, int vipLevel) {
        // Levels outside 1–5 fall through to "0", which getVipPriceDouble turns into 0.0.
        switch (vipLevel) {
            case 1:
                return room.getVip_level1_price();
            case 2:
                return room.getVip_level2_price();
            case 3:
                return room.getVip_level3_price();
            case 4:
                return room.getVip_level4_price();
            case 5:
                return room.getVip_level5_price();
        }
        return "0";
    }

    public static String getVipPrice(String price, int vipLevel) {
        // Level 1 reads index 0. A level below 1 or past the end of the list, or text that
        // JsonUtil cannot parse, ends in the catch and gives "0".
        try {
            List<String> priceList = JsonUtil.getStringList(price);
            return priceList.get(vipLevel - 1);
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getVipPriceString(DataObjBean room) {
        // A null level-1 price gives an empty string. Otherwise all five levels are written in
        // order, so index i holds level i+1.
        if (room.getVip_level1_price() == null)
            return "";
        List<String> right = new ArrayList<>();
        right.add(room.getVip_level1_price());
        right.add(room.getVip_level2_price());
        right.add(room.getVip_level3_price());
        right.add(room.getVip_level4_price());
        right.add(room.getVip_level5_price());
        return new Gson().toJson(right);
    }


    /**
     * 打折
     */
    public static double getRate(String rate) {
        // Converts a percentage to a multiplier: "85" gives 0.85, "100" gives 1, and empty or bad
        // text gives 0.
        if (getDouble(rate) == 100) {
            return 1;
        }
        return getDouble(rate) / 100;
    }

    /**
     * 保留小数
     *
     * @param num 数值
     * @param pre 保留几位小数
     */
    public static double getDouble(double num, int pre) {
        // power is 10^pre held in an int, so pre must stay at 9 or below.
        int power = 1;
        for (int i = 0; i < pre; i++) {
            power = power * 10;
        }
        if (Double.isNaN(num) || Double.isInfinite(num)) {
            // BigDecimal takes no NaN or infinity (points / a rule of 0)
            return (double) ((int) (num * power)) / power;
        }
        // Truncates toward zero instead of rounding: 2.678 with pre 2 becomes 267.8, then 267,
        // then 2.67, and -2.678 becomes -2.67. BigDecimal.valueOf goes through Double.toString, so
        // 1.005 × 100 is exactly 100.5.
        return (double) ((int) BigDecimal.valueOf(num).multiply(BigDecimal.valueOf(power)).doubleValue()) / power;
    }

    /**
     * 删除有.的字符串最后的0
     */
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed. "12.500" becomes "12.5"
        // and "12.00" becomes "12", while "100" and ".50" stay unchanged.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
