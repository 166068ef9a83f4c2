/*
 * Builds the Money subclass that matches the app's current locale, either from a JSON value or
 * from a pair of integer amounts, so callers never choose a currency themselves. Both createMoney
 * overloads read the locale at call time. Both map it through the same seven branches and fail for
 * any other locale. Points are built the same way for every locale.
 */
package com.zenberel.delivery.client.localization.money;

import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.utils.Log;

public class MoneyFactory {


	public static Money createMoney(String jsonValue) {
		Locale locale = LocaleFactory.getInstance().getCurrentLocale();

		Money money;
		if (locale == Locale.RU) {
			money = new RuMoney(jsonValue);
		} else if (locale == Locale.UK) {
			money = new UkMoney(jsonValue);
		} else if (locale == Locale.IN) {
			money = new InMoney(jsonValue);
		} else if (locale == Locale.CH) {
			money = new ChMoney(jsonValue);
		} else if (locale == Locale.KO) {
			money = new KoMoney(jsonValue);
		} else if (locale == Locale.TR) {
			money = new TrMoney(jsonValue);
		} else if (locale == Locale.MX) {
			money = new MxMoney(jsonValue);
		}
		else {
			// An unsupported locale is both logged and thrown as IllegalStateException. A new
			// Locale constant therefore needs a branch in both overloads.
			Log.e("Can`t create Money for locale: " + locale);
			throw new IllegalStateException("Can`t create Money for locale: " + locale);
		}
		return money;
	}


	public static Money createMoney(int baseValue, int bargainValue) {
		Locale locale = LocaleFactory.getInstance().getCurrentLocale();

		Money money;
		if (locale == Locale.RU) {
			money = new RuMoney(baseValue, bargainValue);
		} else if (locale == Locale.UK) {
			money = new UkMoney(baseValue, bargainValue);
		} else if (locale == Locale.IN) {
			money = new InMoney(baseValue, bargainValue);
		} else if (locale == Locale.CH) {
			money = new ChMoney(baseValue, bargainValue);
		} else if (locale == Locale.KO) {
			money = new KoMoney(baseValue, bargainValue);
		} else if (locale == Locale.TR) {
			money = new TrMoney(baseValue, bargainValue);
		} else if (locale == Locale.MX) {
			money = new MxMoney(baseValue, bargainValue);
		} else {
			Log.e("Can`t create Money for locale: " + locale);
			throw new IllegalStateException("Can`t create Money for locale: " + locale);
		}
		return money;
	}

	/**
	 * Points has no locale-specific variant and skips the locale lookup.
	 */
	public static Points createPoints(String jsonValue) {
		return new Points(jsonValue);
	}

}
