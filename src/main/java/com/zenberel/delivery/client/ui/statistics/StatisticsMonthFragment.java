/*
 * Displays one statistics item on a single pager page: its order count, sum, average address price
 * and average order price. The item travels as a Serializable in the fragment's argument Bundle.
 * instantiateFragment writes it there, and onCreateView reads it back.
 */
package com.zenberel.delivery.client.ui.statistics;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.StatisticsItem;
import com.zenberel.delivery.client.ui.BaseFragment;

public class StatisticsMonthFragment extends BaseFragment {

    private static final String ITEM_ARGUMENT = "ITEM_ARGUMENT";

    private TextView ordersCountTextView;
    private TextView averageAddressTextView;
    private TextView averageOrderTextView;
    private TextView sumTextView;

    /**
     * Use this factory rather than the constructor, because onCreateView expects the item argument
     * to be present.
     */
    public static StatisticsMonthFragment instantiateFragment(@NonNull StatisticsItem item) {
        StatisticsMonthFragment fragment = new StatisticsMonthFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ITEM_ARGUMENT, item);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view the base class returns is discarded; only this layout is shown.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.statistics_month_fragment, container, false);

        ordersCountTextView = (TextView) view.findViewById(R.id.ordersCountTextView);
        averageAddressTextView = (TextView) view.findViewById(R.id.averageAddressPriceTextView);
        averageOrderTextView = (TextView) view.findViewById(R.id.averageOrderPriceTextView);
        sumTextView = (TextView) view.findViewById(R.id.sumTextView);

        StatisticsItem item = (StatisticsItem) getArguments().getSerializable(ITEM_ARGUMENT);
        updateView(item);

        return view;
    }

    private void updateView(StatisticsItem item) {
        ordersCountTextView.setText(String.valueOf(item.getCount()));
        // The %.2f pattern rounds to two decimals in the default locale, so a sum of 1234.5 shows
        // as 1234.50, or as 1234,50 where that locale uses a decimal comma.
        sumTextView.setText(String.format("%.2f", item.getSum()));
        averageAddressTextView.setText(String.format("%.2f", item.getAverageAddressPrice()));
        averageOrderTextView.setText(String.format("%.2f", item.getAverageOrderPrice()));
    }
}
