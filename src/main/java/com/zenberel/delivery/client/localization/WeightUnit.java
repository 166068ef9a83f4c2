/*
 * Weight units with the suffix shown after a weight; LocaleFactory picks one per country.
 */
package com.zenberel.delivery.client.localization;

public enum WeightUnit {
    KG("kg"),
    LB("lb");

    private final String suffix;

    WeightUnit(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
