/*
 * Hosts one of several single-screen features. It picks the fragment from the SERVICE_TYPE extra,
 * which holds a ServiceType ordinal, and passes ORDER_ID to the two order screens. An intent with
 * no extras ends in an exception instead of an empty screen.
 */
package com.zenberel.delivery.client.ui.service;

import android.os.Bundle;

import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.authorization.PersonRegistrationFragment;

public class ServiceActivity extends BaseActivity {
    /**
     * Callers put ServiceType.ordinal() under this key, so reordering the enum changes which
     * screen an intent opens.
     */
    public static final String SERVICE_TYPE = "SERVICE_TYPE";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String PHONE = "PHONE";

    public enum ServiceType {
        REPORT_PROBLEM, RATE_SERVICE, CHANGE_PASSWORD, ABOUT, RESTORE_PASSWORD, CITY_WAITING_LIST, REGISTRATION
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ServiceType type = null;
        Long orderId = 0L;
        String phone = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing SERVICE_TYPE reads as 0, which is REPORT_PROBLEM; an ordinal outside the
            // enum throws ArrayIndexOutOfBoundsException.
            type = ServiceType.values()[extras.getInt(SERVICE_TYPE)];
            if (extras.containsKey(ORDER_ID)) {
                orderId = extras.getLong(ORDER_ID);
            }
            if (extras.containsKey(PHONE)) {
                phone = extras.getString(PHONE);
            }
        }

        // type can only be null here when the intent carried no extras at all.
        if (type == null) {
            throw new IllegalArgumentException("Invalid extras passed: type" + type);
        }

        switch (type) {
            case REPORT_PROBLEM:
                setCurrentFragment(ReportProblemFragment.newItem(orderId), true, true);
                break;
            case RATE_SERVICE:
                setCurrentFragment(RateOrderFragment.newItem(orderId), true, true);
                break;
            case RESTORE_PASSWORD:
                setCurrentFragment(new RestorePasswordFragment(), true, true);
                break;
            case ABOUT:
                setCurrentFragment(new AboutFragment(), true, true);
                break;
            case CITY_WAITING_LIST:
                setCurrentFragment(new SelectCustomRegionFragment(), true, true);
                break;
            case REGISTRATION:
                setCurrentFragment(new PersonRegistrationFragment(), true, true);
                break;
            // Any constant without a case above reaches this branch and stops the activity's
            // creation with an exception.
            default:
                throw new RuntimeException("Unexpected value: " + type);
        }
    }

}
