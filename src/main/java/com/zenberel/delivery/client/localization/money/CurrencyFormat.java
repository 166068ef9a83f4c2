package com.zenberel.delivery.client.localization.money;

/**
 * Where the currency symbol goes: after the amount ("120 руб."), or before it in the reversed
 * formats ("¥120"). The MORE formats read "or more".
 */
public enum CurrencyFormat {
	SHORT("%1$s %2$s"),
	SHORT_REVERSED("%2$s%1$s"),
	MORE_FORMAT("%1$s+ %2$s"),
	MORE_FORMAT_REVERSED("%2$s%1$s+");

	private final String pattern;

	CurrencyFormat(String pattern) {
		this.pattern = pattern;
	}

	public String format(String amount, String symbol) {
		return String.format(pattern, amount, symbol);
	}
}
