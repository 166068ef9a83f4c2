/*
 * Caches order statistics: a list of monthly StatisticsItem rows plus one totals row, all in the
 * statistics_items table, next to a statistics row holding userId. getItem loads them, moves the
 * totals row (year and month both -1) into sumItem and sorts the rest. parseAndSave replaces them
 * from the response inside one transaction. getAllItems returns them with the totals first.
 */
package com.zenberel.delivery.client.model;

import android.util.Log;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.activeandroid.sebbia.query.Delete;
import com.activeandroid.sebbia.query.Select;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "statistics")
public class Statistics extends UpdatableModel {

    private static final String TAG = StatisticsItem.class.getSimpleName();

    @Column(name = "userId")
    long userId;

    private List<StatisticsItem> items;
    private StatisticsItem sumItem;

    public Statistics() {
    }

    /**
     * When no statistics row exists, leftover statistics_items rows are deleted so a later load
     * cannot pick them up; the returned object has null items, so isEmpty reports true.
     */
    public static Statistics getItem(long userId) {
        synchronized (Statistics.class) {
            Statistics statistics = new Select().from(Statistics.class).executeSingle();
            if (statistics != null) {
                statistics.items = new Select().from(StatisticsItem.class).execute();
                for (StatisticsItem item : statistics.items) {
                    // parseJson stores -1 for a missing month and year, which is how the totals
                    // row is told apart; only the first such row is taken.
                    if (item.getYear() == -1 && item.getMonth() == -1) {
                        statistics.sumItem = item;
                        break;
                    }
                }
                if (statistics.sumItem != null) {
                    statistics.items.remove(statistics.sumItem);
                }
                statistics.sort();

                return statistics;
            } else {
                statistics = new Statistics();
                new Delete().from(StatisticsItem.class).execute();
                return statistics;
            }
        }
    }

    public Statistics(long userId) {
        this.userId = userId;
    }

    @Override
    protected long getUpdatePeriod() {
        return 0;
    }

    @Override
    protected Request getUpdateRequest() {
        return new Request(Method.STATISTICS);
    }

    @Override
    protected void parseAndSave(Response response) throws JSONException {
        try {
            ActiveAndroid.beginTransaction();
            // Inside the transaction, so the old items stay if parsing then fails.
            new Delete().from(StatisticsItem.class).execute();

            items = new ArrayList<>();
            JSONObject json = response.getJson();

            // A bad entry is logged and skipped without stopping the rest. A missing order_stats
            // or totals key throws JSONException instead, and the transaction is then ended
            // unsuccessfully, undoing the delete.
            JSONArray orderStats = ParseUtils.objToJSONArray(json.get("order_stats"));
            for (int i = 0; i < orderStats.length(); ++i) {
                try {
                    JSONObject itemJson = orderStats.getJSONObject(i);
                    // parseJson saves each item as it constructs it, so every row is inserted
                    // inside this transaction.
                    StatisticsItem item = StatisticsItem.parseJson(itemJson);
                    items.add(item);
                    sort();
                } catch (Exception e) {
                    Log.e(TAG, "Exception during parsing item class", e);
                }
            }
            JSONObject sumJson = json.getJSONObject("totals");
            // The totals entry is saved into statistics_items like the monthly ones, which is why
            // getItem has to separate it again by its -1 year and month.
            sumItem = StatisticsItem.parseJson(sumJson);
            sort();
            save();
            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<StatisticsItem> getAllItems() {
        List<StatisticsItem> result = new ArrayList<>();
        // sumItem goes first and is null when no totals row was loaded; items must be non-null
        // here.
        result.add(sumItem);
        result.addAll(items);
        return result;
    }

    @Override
    public boolean isEmpty() {
        // Only the monthly entries count, so a totals row alone still leaves the statistics empty.
        return items == null || items.size() == 0;
    }

    public void sort() {

        // Sorts newest first: the operands of compareTo are swapped, so years descend and months
        // descend within a year. Example: (year 3, month 2), (year 4, month 1), (year 3, month 9)
        // become year 4 month 1, year 3 month 9, year 3 month 2.
        Collections.sort(items, new Comparator<StatisticsItem>() {
            @Override
            public int compare(StatisticsItem o1, StatisticsItem o2) {
                Integer y1 = o1.getYear();
                Integer y2 = o2.getYear();
                int yearOrder = y2.compareTo(y1);

                if (yearOrder != 0) {
                    return yearOrder;
                } else {
                    Integer m1 = o1.getMonth();
                    Integer m2 = o2.getMonth();
                    return m2.compareTo(m1);
                }
            }
        });
    }

    /**
     * Both tables are cleared in one transaction, so a failure cannot leave one cleared and the
     * other intact.
     */
    public static void reset() {
        try {
            ActiveAndroid.beginTransaction();
            new Delete().from(Statistics.class).execute();
            new Delete().from(StatisticsItem.class).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
