/*
 * Represents one row of order statistics in statistics_items: either one month of a year or, with
 * month and year both -1, the overall totals. parseJson reads a server JSON entry, and the full
 * constructor saves it straight away, so parsing an entry also inserts its row.
 */
package com.zenberel.delivery.client.model;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "statistics_items")
public class StatisticsItem extends Model implements Serializable {

    private static final long serialVersionUID = -1752813063065745059L;

    private static final String TAG = StatisticsItem.class.getSimpleName();

    @Column(name = "month")
    int month;

    @Column(name = "year")
    int year;

    @Column(name = "count")
    int count;

    @Column(name = "sum")
    double sum;

    @Column(name = "averageAddressPrice")
    double averageAddressPrice;

    @Column(name = "averageOrderPrice")
    double averageOrderPrice;

    /**
     * Leaves every field at zero and saves nothing, unlike the full constructor.
     */
    public StatisticsItem() {
    }

    public StatisticsItem(int month, int year, int count, double sum, double averageAddressPrice, double averageOrderPrice) {
        this.month = month;
        this.year = year;
        this.count = count;
        this.sum = sum;
        this.averageAddressPrice = averageAddressPrice;
        this.averageOrderPrice = averageOrderPrice;
        // Because of this save, every instance built through this constructor is written to the
        // database at once; only an enclosing transaction can undo it.
        this.save();
    }

    public static StatisticsItem parseJson(JSONObject json) throws JSONException {
        // -1 marks an absent or null month or year; Statistics relies on both being -1 to find the
        // totals entry.
        int month = -1;
        int year = -1;
        if (!json.isNull("month")) {
            month = ParseUtils.objToInt(json.get("month"));
        }
        if (!json.isNull("year")) {
            year = ParseUtils.objToInt(json.get("year"));
        }

        // count, sum, avg_address and avg must be present, since JSONObject.get throws
        // JSONException for a missing key; avg becomes averageOrderPrice and avg_address becomes
        // averageAddressPrice.
        int count = ParseUtils.objToInt(json.get("count"));
        double sum = ParseUtils.objToDouble(json.get("sum"));
        double averageAddressPrice = ParseUtils.objToDouble(json.get("avg_address"));
        double averageOrderPrice = ParseUtils.objToDouble(json.get("avg"));

        return new StatisticsItem(month, year, count, sum, averageAddressPrice, averageOrderPrice);
    }

    public double getAverageOrderPrice() {
        return averageOrderPrice;
    }

    public double getAverageAddressPrice() {
        return averageAddressPrice;
    }

    public double getSum() {
        return sum;
    }

    public int getCount() {
        return count;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
