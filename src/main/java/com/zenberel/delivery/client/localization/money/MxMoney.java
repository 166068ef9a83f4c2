/*
 * Peso amounts with 100 centavos to the peso, written symbol first with a dot separator, so 1999
 * centavos read "19.99" after the symbol.
 */
package com.zenberel.delivery.client.localization.money;

public class MxMoney extends Money {

	private static final int centavosInPeso = 100;

	public MxMoney(int baseValue, int bargainValue) {
		super(baseValue, bargainValue, Currency.PESO, Currency.CENTAVO, centavosInPeso);
	}

	public MxMoney(String jsonValue) {
		super(jsonValue, Currency.PESO, Currency.CENTAVO, centavosInPeso);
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
