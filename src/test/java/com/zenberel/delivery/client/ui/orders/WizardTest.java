package com.zenberel.delivery.client.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.OrdersServerTest;
import com.zenberel.delivery.client.localization.money.MoneyFactory;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.orders.create.CreateFinishedFragment;
import com.zenberel.delivery.client.ui.orders.create.NewOrderActivity;
import com.zenberel.delivery.client.ui.orders.create.OrderCalculationFragment;
import com.zenberel.delivery.client.ui.orders.create.adapters.ArrayFragmentPagerAdapter;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.utils.MaskedEditText;
import com.zenberel.delivery.client.ui.utils.TitledEditText;
import com.zenberel.delivery.client.ui.utils.pickers.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The new-order wizard against the server: steps, live price, calculation, create. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends OrdersServerTest {
    private NewOrderActivity activity;

    private void openWizard(Intent intent) {
        activity = Robolectric.buildActivity(NewOrderActivity.class, intent).setup().get();
        idle();
    }

    private void openWizard(OrderType type) {
        openWizard(new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class)
                .putExtra(NewOrderActivity.ARGUMENT_ORDER_TYPE, type.ordinal()));
    }

    /** The wizard page now shown. */
    private View page() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        return ((ArrayFragmentPagerAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem()).getView();
    }

    private Object stepValue(int step, Field field) {
        return activity.getSteps().get(step).getValue(field);
    }

    private void forward() {
        ((ViewGroup) activity.findViewById(R.id.container_right)).getChildAt(0).performClick();
        idle();
    }

    /** The pager's floating buttons: finalize (0) and send (1). */
    private FloatingActionButton fab(int index) {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.viewPager).getParent();
        int seen = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FloatingActionButton && seen++ == index) {
                return (FloatingActionButton) root.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + index);
    }

    private void typeAddress(String address) {
        page().findViewById(R.id.addressPicker).performClick();
        idle();
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addressEditText);
        field.setText(address);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private void typePhone(String phone) {
        ((MaskedEditText) page().findViewById(R.id.phoneEditText)).setText(phone);
    }

    /** Opens the time picker and taps its last (latest) time. */
    private void pickLastTime(int pickerId) {
        ((TimePicker) page().findViewById(pickerId)).showPickDialog();
        idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        idle();
    }

    private void fillAddresses() {
        typeAddress("1 Garden Road");
        typePhone("13900000001");
        forward();
        typeAddress("2 Lake Street");
        typePhone("13900000002");
        pickLastTime(R.id.tillTimePicker);
    }

    private void toDeliveryAndSend(String cargo) {
        fab(0).performClick();
        idle();
        ((TitledEditText) page().findViewById(R.id.cargoEditText)).getEditText().setText(cargo);
        fab(1).performClick();
        idle();
    }

    @Test
    public void fillCalculateAndCreate() throws Exception {
        openWizard(OrderType.CLIENT);
        fillAddresses();
        toDeliveryAndSend("Flowers");
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OrderCalculationFragment);
        String price = MoneyFactory.createMoney("32").getShortFormatString();
        assertEquals(price, ((TextView) activity.findViewById(R.id.finalPriceTextView)).getText().toString());

        activity.findViewById(R.id.createOrderButton).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateFinishedFragment);
        assertEquals(price, ((TextView) activity.findViewById(R.id.forwardPriceTextView)).getText().toString());
        Order created = OrdersList.getInstance(OrderListType.ACTIVE).getOrders().get(0);
        assertEquals(price, created.getPayment().getShortFormatString());
        assertEquals("2 Lake Street", created.getLastAddress().getAddress());
    }
}
