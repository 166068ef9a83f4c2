/*
 * Exercises the Money types: the factory's yuan for this build with sums and differences, lira and
 * ruble formatting, inequality across currencies, and refusal of non-numeric text.
 */
package com.zenberel.delivery.client.localization.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    @Test
    public void factoryMakesYuanForThisBuildAndSumsEarnings() {
        // The two ints are major and minor units, as TrMoney(1, 5) printing "1.05" shows.
        Money sum = MoneyFactory.createMoney(0, 0);
        assertTrue(sum.isZero());
        assertEquals("0", sum.getShortString());
        sum.add(MoneyFactory.createMoney("300"));
        sum.add(MoneyFactory.createMoney("200.50"));
        assertEquals("¥500.5", sum.getShortFormatString());
        // A comma is accepted as decimal separator: 500.5 − 120.5 = 380, printed without a
        // fraction.
        sum.subtract(MoneyFactory.createMoney("120,5"));
        assertEquals("¥380", sum.getShortFormatString());
        assertEquals(380.0, Money.toCountable(sum), 0);
        assertEquals(new ChMoney(380, 0), sum);
        assertNotEquals(new ChMoney("380.1"), sum);
        // Null text yields zero rather than an error.
        assertTrue(MoneyFactory.createMoney((String) null).isZero());
    }

    @Test
    public void liraKeepsTwoMinorDigits() {
        // Lira shows two minor digits when there is a fraction and none for a whole amount.
        assertEquals("₺12.50", new TrMoney("12.5").getShortFormatString());
        assertEquals("1.05", new TrMoney(1, 5).getShortString());
        assertEquals("7", new TrMoney("7").getShortString());
        // The same amount in different currencies is not equal.
        assertNotEquals(new TrMoney("7"), new ChMoney("7"));
    }

    @Test
    public void rublesPutTheSymbolAfterAndGoNegative() {
        Money money = new RuMoney("1");
        money.subtract(new RuMoney("1.5"));
        // 1 − 1.5 = −0.5; rubles print with a comma, two decimals and the symbol after, while
        // toString() gives the plain number.
        assertEquals("-0,50 руб.", money.getShortFormatString());
        assertFalse(money.isZero());
        assertEquals("-0.5", money.toString());
    }

    @Test(expected = NumberFormatException.class)
    public void textThatIsNoAmountIsRefused() {
        new ChMoney("abc");
    }
}
