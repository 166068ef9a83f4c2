/*
 * Money variant for the CH locale. It pairs YUAN with TSIAO and the factor 10, and uses the
 * reversed short formats and a dot as the separator.
 */
package com.zenberel.delivery.client.localization.money;

public class ChMoney extends Money {

	private static final int tsiaoInYuan = 10;

	public ChMoney(int baseValue, int bargainValue) {
		super(baseValue, bargainValue, Currency.YUAN, Currency.TSIAO, tsiaoInYuan);
	}

	/**
	 * Uses the same currency pairing and factor as the int constructor, so a value parsed from
	 * JSON formats the same way.
	 */
	public ChMoney(String jsonValue) {
		super(jsonValue, Currency.YUAN, Currency.TSIAO, tsiaoInYuan);
	}

	@Override
	protected CurrencyFormat getShortCurrencyFormat() {
		return CurrencyFormat.SHORT_REVERSED;
	}

	@Override
	public CurrencyFormat getShortCurrencyMoreFormat() {
		return CurrencyFormat.MORE_FORMAT_REVERSED;
	}

	@Override
	protected String getSeparator() {
		return ".";
	}

}
