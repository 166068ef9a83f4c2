/*
 * Won amounts in hundredths, using Money's defaults: 1205 minor units show as "12,05" followed by
 * the symbol.
 */
package com.zenberel.delivery.client.localization.money;

public class KoMoney extends Money {

	private static final int hvanInWon = 100;

	public KoMoney(int baseValue, int bargainValue) {
		super(baseValue, bargainValue, Currency.KRW, Currency.HVAN, hvanInWon);
	}

	public KoMoney(String jsonValue) {
		super(jsonValue, Currency.KRW, Currency.HVAN, hvanInWon);
	}

}
