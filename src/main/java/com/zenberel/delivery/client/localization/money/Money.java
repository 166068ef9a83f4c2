package com.zenberel.delivery.client.localization.money;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount kept in minor units (bargain) of one currency pair: base is the major unit and
 * bargainInBase minor units make one. add and subtract change this object.
 */
public abstract class Money implements Serializable {

	private long value;
	private final Currency base;
	private final int bargainInBase;

	protected Money(int baseValue, int bargainValue, Currency base, Currency bargain, int bargainInBase) {
		this.base = base;
		this.bargainInBase = bargainInBase;
		this.value = (long) baseValue * bargainInBase + bargainValue;
	}

	/**
	 * Reads an amount in major units as the server sends it ("123.50") or the user types it
	 * ("300", "12,5"); null or empty is zero, anything else not a number throws
	 * NumberFormatException.
	 */
	protected Money(String jsonValue, Currency base, Currency bargain, int bargainInBase) {
		this(0, 0, base, bargain, bargainInBase);
		if (!TextUtils.isEmpty(jsonValue) && !jsonValue.trim().isEmpty()) {
			value = new BigDecimal(jsonValue.trim().replace(',', '.'))
					.multiply(BigDecimal.valueOf(bargainInBase))
					.setScale(0, RoundingMode.HALF_UP).longValueExact();
		}
	}

	protected CurrencyFormat getShortCurrencyFormat() {
		return CurrencyFormat.SHORT;
	}

	public CurrencyFormat getShortCurrencyMoreFormat() {
		return CurrencyFormat.MORE_FORMAT;
	}

	protected String getSeparator() {
		return ",";
	}

	/**
	 * The amount without symbol, minor units only when there are any: "120", "120.5".
	 */
	public String getShortString() {
		long abs = Math.abs(value);
		String result = String.valueOf(abs / bargainInBase);
		if (abs % bargainInBase != 0) {
			String minor = String.valueOf(bargainInBase + abs % bargainInBase).substring(1);
			result += getSeparator() + minor;
		}
		return value < 0 ? "-" + result : result;
	}

	public String getShortFormatString() {
		return getShortCurrencyFormat().format(getShortString(), base.getSymbol());
	}

	public boolean isZero() {
		return value == 0;
	}

	public void add(Money money) {
		value += money.value;
	}

	public void subtract(Money money) {
		value -= money.value;
	}

	/**
	 * The amount in major units, for comparisons.
	 */
	public static double toCountable(Money money) {
		return (double) money.value / money.bargainInBase;
	}

	/**
	 * The amount in major units as the server writes it ("123.5"); the constructors read it back.
	 */
	@Override
	public String toString() {
		return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(bargainInBase)).toPlainString();
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((Money) o).value == value;
	}

	@Override
	public int hashCode() {
		return (int) (value ^ (value >>> 32));
	}
}
