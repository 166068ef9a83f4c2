/*
 * Ruble amounts, 100 kopecks to the ruble, in Money's default form: 12050 kopecks show as "120,50"
 * followed by the symbol.
 */
package com.zenberel.delivery.client.localization.money;

public class RuMoney extends Money {

	private static final int kopeckInRuble = 100;

	public RuMoney(int baseValue, int bargainValue) {
		super(baseValue, bargainValue, Currency.RUBLE, Currency.KOPECK, kopeckInRuble);
	}

	public RuMoney(String jsonValue) {
		super(jsonValue, Currency.RUBLE, Currency.KOPECK, kopeckInRuble);
	}

}
