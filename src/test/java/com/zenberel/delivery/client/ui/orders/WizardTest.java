/*
 * Robolectric tests that drive the new-order activity through its pager steps the way a user
 * would: clicking views, typing into fields and tapping entries in picker dialogs. Each test then
 * checks the values the steps hold, what the screen shows, or the orders the test server reports.
 * The helpers share the activity field: openWizard sets it, and page, stepValue, forward, fab and
 * the typing helpers all read it, so every test opens the wizard before using them. After each UI
 * action the helpers call idle before reading the screen, and results that depend on the server
 * are polled with await. fillAddresses and toDeliveryAndSend chain the usual path: first address,
 * second address with a deadline, then the delivery page and send.
 */
package com.zenberel.delivery.client.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.test.platform.app.InstrumentationRegistry;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zenberel.delivery.client.api.Api;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.model.RecentAddressesList;
import com.zenberel.delivery.client.model.order.BackPaymentMethod;
import com.zenberel.delivery.client.model.order.TransportType;
import com.zenberel.delivery.client.ui.orders.create.OrderTypeActivity;
import com.zenberel.delivery.client.ui.utils.pickers.TransportTypePicker;
import com.zenberel.delivery.client.ui.StripeFragment;
import com.zenberel.delivery.client.ui.alerts.DProgressDialog;
import com.zenberel.delivery.client.ui.orders.create.NewOrderPagerFragment;
import com.zenberel.delivery.client.ui.orders.create.step.StepAddress;
import com.zenberel.delivery.client.ui.orders.detail.DetailOrderActivity;
import com.zenberel.delivery.client.ui.utils.pickers.DatePicker;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The new-order wizard against the server: steps, live price, calculation, create. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends OrdersServerTest {
    /**
     * The activity under test. Every openWizard call and the recreate in the rotation test replace
     * it, so a view or reference kept from before a reopen belongs to the old instance.
     */
    private NewOrderActivity activity;

    private void openWizard(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the first step
        // page can be looked up right after idle.
        activity = Robolectric.buildActivity(NewOrderActivity.class, intent).setup().get();
        idle();
    }

    private void openWizard(OrderType type) {
        // Only the order type is put in the intent, as its enum ordinal; other extras such as the
        // back-payment method stay absent unless a test builds its own intent.
        openWizard(new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class)
                .putExtra(NewOrderActivity.ARGUMENT_ORDER_TYPE, type.ordinal()));
    }

    /** The wizard page now shown, or null while there is none. */
    private View page() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The adapter keeps the fragments it has created, and the current item may have none yet.
        // Tests that come back from another screen therefore wait for page() to be non-null before
        // using it.
        Fragment shown = pager == null ? null : ((ArrayFragmentPagerAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
        return shown == null ? null : shown.getView();
    }

    private Object stepValue(int step, Field field) {
        // Steps are indexed from 0. The tests read step 0 after typing on the first address page,
        // step 1 after moving forward to the second, and step 2 after the first floating button
        // opens the delivery page.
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
        // Only floating buttons are counted, in layout order. The post-increment compares before
        // counting: for index 1 the first button fails the test (seen 0, then 1) and the second
        // matches (seen 1).
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FloatingActionButton && seen++ == index) {
                return (FloatingActionButton) root.getChildAt(i);
            }
        }
        // Throwing here makes a missing button fail the test at the lookup rather than later with
        // a null pointer.
        throw new AssertionError("no button " + index);
    }

    private void typeAddress(String address) {
        page().findViewById(R.id.addressPicker).performClick();
        idle();
        // The picker's dialog must be the latest one shown; the address is typed into it and the
        // Done action submits it as the keyboard would.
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
        pickFromOpenList(-1);
    }

    /** Taps an entry of the picker list now open; -1 is the last. */
    private void pickFromOpenList(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // A negative position counts from the end of the adapter. With 5 entries, -1 becomes 4.
        position = position < 0 ? list.getAdapter().getCount() - 1 : position;
        // getView builds a fresh row to hand to the click, so the list does not need to have laid
        // out its children; the position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Leaves the wizard on the second address page with both addresses, both phones and an arrival
     * deadline set. The live-price, send and back-payment tests start from this state.
     */
    private void fillAddresses() {
        typeAddress("1 Garden Road");
        typePhone("13900000001");
        forward();
        typeAddress("2 Lake Street");
        typePhone("13900000002");
        pickLastTime(R.id.tillTimePicker);
    }

    /**
     * The first floating button opens the delivery page where the cargo is typed, and the second
     * sends the order. An empty cargo string is how the required-field test provokes a refusal.
     */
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
        // Sending needs a server round trip, so the test polls until the container holds the
        // calculation fragment instead of idling only once.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OrderCalculationFragment);
        // The expected total is formatted by the same money helper the screens use, so the
        // comparison does not depend on currency formatting.
        String price = MoneyFactory.createMoney("32").getShortFormatString();
        assertEquals(price, ((TextView) activity.findViewById(R.id.finalPriceTextView)).getText().toString());

        activity.findViewById(R.id.createOrderButton).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateFinishedFragment);
        assertEquals(price, ((TextView) activity.findViewById(R.id.forwardPriceTextView)).getText().toString());
        // The created order is expected at the head of the active orders list.
        Order created = OrdersList.getInstance(OrderListType.ACTIVE).getOrders().get(0);
        assertEquals(price, created.getPayment().getShortFormatString());
        assertEquals("2 Lake Street", created.getLastAddress().getAddress());
    }
    @Test
    public void createdScreenLeadsToTheOrdersDetailsAndTheNextNewOrderStartsEmpty() throws Exception {
        openWizard(OrderType.CLIENT);
        fillAddresses();
        toDeliveryAndSend("Flowers");
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OrderCalculationFragment);
        activity.findViewById(R.id.createOrderButton).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateFinishedFragment);
        activity.findViewById(R.id.orderDetailsButton).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailOrderActivity.class.getName(), details.getComponent().getClassName());
        // The details intent must carry the new order's id under "ORDER_ID". The -1 default makes
        // a missing extra fail the comparison.
        assertEquals(OrdersList.getInstance(OrderListType.ACTIVE).getOrders().get(0).getOrderId(), details.getLongExtra("ORDER_ID", -1));

        // State is saved as if the activity went to the background. The next wizard must still
        // start with no address, so a sent order does not come back as a draft.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
        openWizard(OrderType.CLIENT);
        assertNull(stepValue(0, Field.ADDRESS));
    }

    @Test
    public void livePriceShowsOnceTheAddressesAreFilled() throws Exception {
        openWizard(OrderType.CLIENT);
        fillAddresses();
        // The time list closed: the host gives the window its focus back.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "windowFocusChanged",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The price is wrapped in bars, the same mark the collected text starts with, so it only
        // matches where a shown text is delimited that way.
        String expected = "|" + MoneyFactory.createMoney("32").getShortFormatString() + "|";
        // Polled, because the test expects the toolbar to show the price only some time after the
        // focus change.
        await(() -> {
            StringBuilder shown = new StringBuilder("|");
            collect(activity.getToolbar(), shown);
            return shown.toString().contains(expected);
        });
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        openWizard(OrderType.CLIENT);
        fillAddresses();
        toDeliveryAndSend("");
        // Both the toast and the error on the cargo field are checked, so the refusal is visible
        // in two places.
        assertEquals("Fill in the required fields", ShadowToast.getTextOfLatestToast());
        assertEquals("Required field", ((TitledEditText) page().findViewById(R.id.cargoEditText)).getEditText().getError().toString());
        // After idling the wizard must still show the pager, and the server must hold no orders,
        // proving nothing was sent.
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewOrderPagerFragment);
        assertEquals(0, Api.execute(new Request(Method.ORDERS)).getJson().getJSONArray("orders").length());
    }

    @Test
    public void dateThenTimesArePicked() throws Exception {
        openWizard(OrderType.CLIENT);
        // The date picker is on the second address page.
        forward();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        ((DatePicker) page().findViewById(R.id.datePicker)).showPickDialog();
        idle();
        ((DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog"))
                .onDayOfMonthSelected(tomorrow.getYear(), tomorrow.getMonthOfYear() - 1, tomorrow.getDayOfMonth());
        idle();
        // After the date, the test expects the since-time list to open first and then the until
        // list. Taking entry 1 and then the last entry should leave since before until.
        pickFromOpenList(1);
        pickFromOpenList(-1);
        assertEquals(tomorrow, stepValue(1, Field.ADDRESS_ARRIVE_DATE));
        LocalTime since = ((TimePicker.Time) stepValue(1, Field.ADDRESS_ARRIVE_TIME_SINCE)).getTime();
        LocalTime until = ((TimePicker.Time) stepValue(1, Field.ADDRESS_ARRIVE_TIME_UNTIL)).getTime();
        assertTrue(since + " " + until, since.isBefore(until));
    }

    @Test
    public void phoneIsTakenFromTheContacts() throws Exception {
        // The provider is registered under the contacts authority, so the data URI handed back
        // below is answered by the Contacts class here.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        openWizard(OrderType.CLIENT);
        page().findViewById(R.id.choseFromContacts).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the pick result as if a contact row had been chosen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        idle();
        // The provider returns the number with its country code and spaces, and the step is
        // expected to hold the plain 11-digit form.
        assertEquals("13900000003", stepValue(0, Field.PHONE));
    }

    /** The contact book: one phone number with the country code. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A single "number" column with one row, whatever the URI, projection or selection.
            // The write and type methods below return neutral values because the test only reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{"number"});
            cursor.addRow(new Object[]{"+86 139 0000 0003"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void addressPickedFromRecentAddresses() throws Exception {
        // A previous order with two addresses gives the recent-addresses list something to show.
        createOrder("Old parcel", "9 Old Road", "8 Old Street");
        openWizard(OrderType.CLIENT);
        // The list is a singleton read through its static "instance" field; the wizard is only
        // used once it is non-empty.
        await(() -> !ReflectionHelpers.<RecentAddressesList>getStaticField(RecentAddressesList.class, "instance").isEmpty());
        page().findViewById(R.id.addressPicker).performClick();
        idle();
        Dialog overlay = ShadowDialog.getLatestDialog();
        ListView recents = (ListView) overlay.findViewById(R.id.list_view);
        // The row's text is read before the tap, so the check holds whichever of the two old
        // addresses comes first.
        String shown = ((TextView) recents.getAdapter().getView(0, null, recents).findViewById(R.id.addressTextView)).getText().toString();
        recents.performItemClick(recents.getAdapter().getView(0, null, recents), 0, 0);
        ((View) overlay.findViewById(R.id.mainView).getParent()).performClick();
        idle();
        StepAddress address = (StepAddress) stepValue(0, Field.ADDRESS);
        assertTrue(shown, shown.equals("9 Old Road") || shown.equals("8 Old Street"));
        assertEquals(shown, address.getAddressText());
        // The chosen recent address must also bring its coordinates; the tolerance is 1e-9.
        assertEquals(39.91, address.getLatitude(), 1e-9);
        assertEquals(116.41, address.getLongitude(), 1e-9);
    }

    @Test
    public void addressChosenOnTheMap() throws Exception {
        openWizard(OrderType.CLIENT);
        forward();
        page().findViewById(R.id.addressPicker).performClick();
        idle();
        // The map screen fills its address text only after a delay, so the test polls for
        // non-empty text before confirming.
        ShadowDialog.getLatestDialog().findViewById(R.id.choseOnMapButton).performClick();
        idle();
        TextView shown = (TextView) activity.findViewById(R.id.addressTextView);
        await(() -> shown.getText().length() > 0);
        String text = shown.getText().toString();
        // The first button in the toolbar confirms the map choice and returns to the pager, hence
        // the wait for a page.
        first(activity.getToolbar(), Button.class).performClick();
        await(() -> page() != null);
        StepAddress address = (StepAddress) stepValue(1, Field.ADDRESS);
        assertEquals(text, address.getAddressText());
        // The map result is checked with a looser tolerance of 1e-6.
        assertEquals(39.9042, address.getLatitude(), 1e-6);
        assertEquals(116.4074, address.getLongitude(), 1e-6);
    }

    @Test
    public void backPaymentChosenAndSentWithTheOrder() throws Exception {
        // A store order starting with courier back payment, the same extras the order-type screen
        // sends for the cash-back choice.
        openWizard(new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class)
                .putExtra(NewOrderActivity.ARGUMENT_ORDER_TYPE, OrderType.STORE.ordinal())
                .putExtra(NewOrderActivity.ARGUMENT_BACKPAYMENT_METHOD, BackPaymentMethod.COURIER.ordinal()));
        fillAddresses();
        ((TitledEditText) page().findViewById(R.id.earningsEditText)).getEditText().setText("500");
        fab(0).performClick();
        idle();
        page().findViewById(R.id.getEarnings).performClick();
        idle();
        RadioGroup methods = (RadioGroup) activity.findViewById(R.id.radioGroup);
        // The method is chosen by its label, so the test does not depend on button order.
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((RadioButton) methods.getChildAt(i)).getText().equals("To my account")) {
                ((RadioButton) methods.getChildAt(i)).setChecked(true);
            }
        }
        ((EditText) activity.findViewById(R.id.backpaymentEditText)).setText("Account 12345");
        // The OK menu item saves the choice and closes the back-payment screen.
        shadowOf(activity).clickMenuItem(R.id.okButton);
        await(() -> page() != null);
        // Picking "To my account" is expected to map to the virtual-money method.
        assertEquals(BackPaymentMethod.VIRTUAL_MONEY, stepValue(2, Field.BACKPAYMENT_TYPE));

        ((TitledEditText) page().findViewById(R.id.cargoEditText)).getEditText().setText("Shoes");
        fab(1).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OrderCalculationFragment);
        activity.findViewById(R.id.createOrderButton).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateFinishedFragment);
        // The server copy of the first order must carry the method's wire name and the typed
        // details.
        JSONObject onServer = Api.execute(new Request(Method.ORDERS)).getJson().getJSONArray("orders").getJSONObject(0);
        assertEquals("virtual_money", onServer.getString("backpayment_method"));
        assertEquals("Account 12345", onServer.getString("backpayment_details"));
    }

    @Test
    public void backPaymentOkWithNoMethodChosenAsksForTheDetails() throws Exception {
        openWizard(OrderType.STORE);
        fillAddresses();
        fab(0).performClick();
        idle();
        page().findViewById(R.id.getEarnings).performClick();
        idle();
        // Pressing OK with no method chosen must not close the screen: a message dialog asks for
        // details and the radio group is still present.
        shadowOf(activity).clickMenuItem(R.id.okButton);
        idle();
        assertEquals("Fill in the payment details", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageView)).getText().toString());
        assertNotNull(activity.findViewById(R.id.radioGroup));
    }

    @Test
    public void aTimeStepPastTheEndStopsAtTheEnd() throws Exception {
        openWizard(OrderType.CLIENT);
        TimePicker till = (TimePicker) page().findViewById(R.id.tillTimePicker);
        // Start 07:00 with a 60-minute step. The test expects the last entry to be 23:30, not a
        // slot beyond it.
        till.setStartTime(new LocalTime(7, 0));
        till.setIntervalInMinutes(60);
        till.showPickDialog();
        idle();
        pickFromOpenList(-1);
        assertEquals(new LocalTime(23, 30), ((TimePicker.Time) stepValue(0, Field.ADDRESS_ARRIVE_TIME_UNTIL)).getTime());
    }

    @Test
    public void earningsOnTheDepartureAreKept() throws Exception {
        openWizard(OrderType.STORE);
        ((TitledEditText) page().findViewById(R.id.earningsEditText)).getEditText().setText("300");
        // No idle comes between setting the text and reading the step, so the step must hold the
        // earnings as soon as the field changes.
        assertEquals("300", stepValue(0, Field.ADDRESS_EARNINGS));
    }

    @Test
    public void aRotatedOrderLeftUnsentIsNoDraftForTheNextOne() throws Exception {
        // Built without an order-type extra, and kept as a controller so it can be recreated.
        ActivityController<NewOrderActivity> wizard = Robolectric.buildActivity(NewOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class)).setup();
        activity = wizard.get();
        idle();
        typeAddress("1 Garden Road");
        // recreate() rebuilds the activity as on rotation; the typed address must survive it.
        activity = wizard.recreate().get();
        idle();
        assertEquals("1 Garden Road", stepValue(0, Field.ADDRESS).toString());
        // Finishing without sending must leave nothing behind for the next wizard.
        activity.finish();
        openWizard(OrderType.CLIENT);
        assertNull(stepValue(0, Field.ADDRESS));
    }

    @Test
    public void cardScreenEndsUnpaidWithTheError() throws Exception {
        openWizard(OrderType.CLIENT);
        // The card screen is shown directly in the container, skipping the steps.
        activity.setCurrentFragment(new StripeFragment(), true, false);
        // Submitting with no card details must end in an error dialog.
        activity.findViewById(R.id.stripeSubmitButton).performClick();
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Error", ((TextView) shown.findViewById(R.id.titleView)).getText().toString());
        // No progress dialog may still be showing once the error is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!(dialog instanceof DProgressDialog) || !dialog.isShowing());
        }
    }
    @Test
    public void deliveryDetailsGoWithTheOrder() throws Exception {
        openWizard(OrderType.CLIENT);
        fillAddresses();
        fab(0).performClick();
        idle();
        ((TransportTypePicker) page().findViewById(R.id.transportTypePicker)).showPickDialog();
        idle();
        // Two list picks, entry 1 in each, are expected to leave the transport type as car.
        pickFromOpenList(1);
        pickFromOpenList(1);
        assertEquals(TransportType.CAR, stepValue(2, Field.TRANSPORT_TYPE));
        ((TitledEditText) page().findViewById(R.id.cargoEditText)).getEditText().setText("Chairs");
        fab(1).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OrderCalculationFragment);
        activity.findViewById(R.id.createOrderButton).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateFinishedFragment);
        // The server copy must carry the transport, the cargo text as "matter" and a total weight
        // above 50.
        JSONObject onServer = Api.execute(new Request(Method.ORDERS)).getJson().getJSONArray("orders").getJSONObject(0);
        assertEquals("car", onServer.getString("require_car"));
        assertEquals("Chairs", onServer.getString("matter"));
        assertTrue(onServer.toString(), onServer.getDouble("total_weight") > 50);
    }

    @Test
    public void kindOfOrderStartsTheWizard() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderTypeActivity.class);
        OrderTypeActivity types = Robolectric.buildActivity(OrderTypeActivity.class, start).setup().get();
        // Single delivery starts the wizard as a client order. The -1 default makes a missing
        // extra fail.
        types.findViewById(R.id.singleDelivery).performClick();
        Intent single = shadowOf(types).getNextStartedActivity();
        assertEquals(NewOrderActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(OrderType.CLIENT.ordinal(), single.getIntExtra(NewOrderActivity.ARGUMENT_ORDER_TYPE, -1));
        // Cash-back delivery starts it as a store order with courier back payment.
        types.findViewById(R.id.cashBackDelivery).performClick();
        Intent cashBack = shadowOf(types).getNextStartedActivity();
        assertEquals(OrderType.STORE.ordinal(), cashBack.getIntExtra(NewOrderActivity.ARGUMENT_ORDER_TYPE, -1));
        assertEquals(BackPaymentMethod.COURIER.ordinal(), cashBack.getIntExtra(NewOrderActivity.ARGUMENT_BACKPAYMENT_METHOD, -1));
    }
}
