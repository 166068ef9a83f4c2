/*
 * Currency units, each holding the display symbol returned by getSymbol, listed in pairs for the
 * locale-specific Money subclasses.
 */
package com.zenberel.delivery.client.localization.money;

public enum Currency {
	POUND("£"),
	PENNY("p"),

	RUBLE("руб."),
	KOPECK("коп"),

	YUAN("¥"),
	TSIAO("角"),

	RUPEE("₹"),
	PICE("p"),

	LIRA("₺"),
	KURUSH(""),

	PESO("$"),
	CENTAVO("C"),

	KRW("원"),
	HVAN("환");

	private String symbol;

	private Currency(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}
