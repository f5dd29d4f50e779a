package com.lanvotor.merchantyouc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvotor.merchantyouc.model.DataObjBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The money rules the cashier, bill and VIP screens show prices with.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceUtilsTest {

    @Test
    public void pricesShowWithTwoDecimalsRoundedHalfUp() {
        assertEquals("0.13", PriceUtils.format2Bit(0.125));
        assertEquals("2.00", PriceUtils.format2Bit(2));
        assertEquals("12.50", PriceUtils.format2Bit("12.5"));
        assertEquals(2.68, PriceUtils.getDoubleFormat2Bit(2.675), 0);
        assertEquals("¥3.50", PriceUtils.format2BitRMB(3.5));
        assertEquals("3.00元", PriceUtils.format2BitYuan(3));
        // text the server leaves empty or marks "-" counts as nothing
        assertEquals("0.00", PriceUtils.format2Bit((String) null));
        assertEquals("0.00", PriceUtils.format2Bit("-"));
        assertEquals("0.00", PriceUtils.format2Bit("abc"));
        assertEquals(0, PriceUtils.getInteger("12.5"));
    }

    @Test
    public void discountRatesArePercentages() {
        assertEquals("8.5折", PriceUtils.rateZhe("85"));
        assertEquals("不打折", PriceUtils.rateZhe("100"));
        assertNull(PriceUtils.rateZhe((String) null));
        assertEquals(0.85, PriceUtils.getRate("85"), 1e-9);
        assertEquals(1, PriceUtils.getRate("100"), 0);
        assertEquals(0, PriceUtils.getRate(""), 0);
    }

    @Test
    public void carryCodeRoundsTheBill() {
        double bill = 123.41;
        assertEquals("123.41", PriceUtils.toCarryDime("1", bill));
        assertEquals("123.50", PriceUtils.toCarryDime("2", bill));  // up to the dime
        assertEquals("124.00", PriceUtils.toCarryDime("3", bill));  // up to the yuan
        assertEquals("130.00", PriceUtils.toCarryDime("4", bill));  // up to ten
        assertEquals("200.00", PriceUtils.toCarryDime("5", bill));  // up to a hundred
        assertEquals("123.40", PriceUtils.toCarryDime("6", bill));  // nearest dime
        assertEquals("123.00", PriceUtils.toCarryDime("7", bill));  // nearest yuan
        assertEquals("120.00", PriceUtils.toCarryDime("8", bill));  // nearest ten
        assertEquals("100.00", PriceUtils.toCarryDime("9", bill));  // nearest hundred
        // halves go up, and an amount already even is not carried further
        assertEquals("13.00", PriceUtils.toCarryDime("7", "12.5"));
        assertEquals(130, PriceUtils.toCarryDimePrice("4", 130), 0);
        // no carry setting: the price as it is; an unknown code: two decimals
        assertEquals(123.456, PriceUtils.toCarryDimePrice(null, 123.456), 0);
        assertEquals(123.46, PriceUtils.toCarryDimePrice("0", 123.456), 0);
    }

    @Test
    public void trailingZerosAndDotAreDropped() {
        assertEquals("12.5", PriceUtils.subZeroAndDot("12.500"));
        assertEquals("100", PriceUtils.subZeroAndDot("100.00"));
        assertEquals("100", PriceUtils.subZeroAndDot("100"));
    }

    @Test
    public void arithmeticHelpersAvoidBinaryNoise() {
        assertEquals(0.2, PriceUtils.sub(0.3, 0.1), 0);
        assertEquals(3.78, PriceUtils.getDouble(3.789, 2), 0);  // cut, not rounded
        assertEquals(12.5, PriceUtils.getDoubleRMB("¥12.5"), 0);
        assertEquals(0, PriceUtils.getDoubleRMB("12.5"), 0);
    }

    @Test
    public void vipLevelPicksItsPrice() {
        DataObjBean room = new DataObjBean();
        room.setVip_level1_price("90");
        room.setVip_level2_price("80");
        room.setVip_level3_price("70");
        room.setVip_level4_price("60");
        room.setVip_level5_price("50");
        String prices = PriceUtils.getVipPriceString(room);

        assertEquals("80", PriceUtils.getVipPrice(prices, 2));
        assertEquals("50", PriceUtils.getVipPrice(prices, 5));
        // not a member level, or a room without VIP prices
        assertEquals("0", PriceUtils.getVipPrice(prices, 0));
        assertEquals("", PriceUtils.getVipPriceString(new DataObjBean()));
    }
}
