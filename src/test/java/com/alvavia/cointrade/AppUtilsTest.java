/*
 * Checks the table-driven AppUtils lookups at their edges. A star sign changes on the edge day
 * itself, the animal cycle wraps for early years, and bazi characters map to their elements with
 * spaces kept.
 */
package com.alvavia.cointrade;

import static com.alvavia.cointrade.utils.AppUtils.getBaziMessage;
import static com.alvavia.cointrade.utils.AppUtils.getConstellation;
import static com.alvavia.cointrade.utils.AppUtils.getZodiac;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void starSignTurnsOnItsFirstDay() {
        assertEquals("摩羯座", getConstellation(1, 19));
        assertEquals("水瓶座", getConstellation(1, 20));
        assertEquals("天秤座", getConstellation(10, 23));
        assertEquals("天蝎座", getConstellation(10, 24));
        assertEquals("射手座", getConstellation(12, 21));
        // December 22 reaches index 12, the repeated first sign.
        assertEquals("摩羯座", getConstellation(12, 22));
    }

    @Test
    public void zodiacGoesRoundEveryTwelveYears() {
        assertEquals("鼠", getZodiac(2020));
        assertEquals("猪", getZodiac(2019));
        // Year 1 exercises the negative-remainder path.
        assertEquals("鸡", getZodiac(1));
    }

    @Test
    public void baziMessageCountsEachElementAndNamesTheMissing() {
        assertEquals("八字五行：木水 火木 土土 金金\n五行个数：金2个 木2个 水1个 火1个 土2个\n五行齐全",
                getBaziMessage("甲子 丙寅 戊辰 庚申"));
        // Only wood appears, so the other four elements are named as missing in ELEMENTS order.
        assertEquals("八字五行：木木 木木 木木 木木\n五行个数：金0个 木8个 水0个 火0个 土0个\n五行缺金水火土",
                getBaziMessage("甲寅 甲寅 甲寅 甲寅"));
    }
}
