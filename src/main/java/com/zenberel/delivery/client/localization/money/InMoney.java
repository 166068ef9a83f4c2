/*
 * Rupee amounts with 100 pice to the rupee, written symbol first with a dot: 1250 pice show as the
 * symbol, then "12.50".
 */
package com.zenberel.delivery.client.localization.money;

public class InMoney extends Money {

	private static final int piceInRupee = 100;

	public InMoney(int baseValue, int bargainValue) {
		super(baseValue, bargainValue, Currency.RUPEE, Currency.PICE, piceInRupee);
	}

	public InMoney(String jsonValue) {
		super(jsonValue, Currency.RUPEE, Currency.PICE, piceInRupee);
	}

	@Override
	protected CurrencyFormat getShortCurrencyFormat() {
		return CurrencyFormat.SHORT_REVERSED;
	}

	@Override
	protected String getSeparator() {
		return ".";
	}

}
