/*
 * Pound amounts, 100 pence to the pound, written symbol first with a dot: 305 pence show as the
 * symbol, then "3.05", and 300 pence as "3".
 */
package com.zenberel.delivery.client.localization.money;

public class UkMoney extends Money {

	private static final int penceInPound = 100;

	public UkMoney(int baseValue, int bargainValue) {
		super(baseValue, bargainValue, Currency.POUND, Currency.PENNY, penceInPound);
	}

	public UkMoney(String jsonValue) {
		super(jsonValue, Currency.POUND, Currency.PENNY, penceInPound);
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
