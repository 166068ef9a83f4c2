/*
 * Money variant for the TR locale. It pairs LIRA with KURUSH and the factor 100, and uses the
 * reversed short formats and a dot as the separator.
 */
package com.zenberel.delivery.client.localization.money;

public class TrMoney extends Money {

	private static final int kurushInLira = 100;

	public TrMoney(int baseValue, int bargainValue) {
		super(baseValue, bargainValue, Currency.LIRA, Currency.KURUSH, kurushInLira);
	}

	/**
	 * Uses the same currency pairing and factor as the int constructor, so JSON and int values
	 * format alike.
	 */
	public TrMoney(String jsonValue) {
		super(jsonValue, Currency.LIRA, Currency.KURUSH, kurushInLira);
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
