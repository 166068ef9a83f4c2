/*
 * Runs the multi-step order creation screen as a pager of steps, normally a departure step, one or
 * more destination steps and a final delivery-details step, so count - 2 is the last address step.
 * The steps come from the hosting activity when it implements OrderManager, and every insertion or
 * removal is written back with setSteps so both sides share one list. The toolbar price is
 * refreshed whenever the manager reports a calculation, and recalculation is requested on resume
 * and on focus changes. A finalize button checks the address steps and jumps to the details step,
 * and a send button checks all steps, runs a creating calculation and opens the calculation screen
 * if nothing failed. Listener registration follows onResume and onPause.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.CalculateOrderTask;
import com.zenberel.delivery.client.api.tasks.OrderCalculatedListener;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.localization.money.Money;
import com.zenberel.delivery.client.localization.money.MoneyFactory;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.User;
import com.zenberel.delivery.client.model.order.BackPaymentMethod;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderData;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.NavigationViewPagerFragment;
import com.zenberel.delivery.client.ui.alerts.Messenger;
import com.zenberel.delivery.client.ui.orders.create.adapters.ArrayFragmentPagerAdapter;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.FillErrors;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.delivery.client.ui.orders.create.step.StepType;
import com.zenberel.delivery.client.ui.utils.NavigationButton;
import com.zenberel.utils.DIP;
import com.zenberel.utils.Log;
import com.zenberel.utils.ui.CustomViewPager;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class NewOrderPagerFragment extends NavigationViewPagerFragment implements ViewPager.OnPageChangeListener, DestinationAddressFragment.OnAddressControlListener {

    /**
     * Argument keys for newItem; the order type is stored as its enum ordinal, so it depends on
     * the declaration order of OrderType.
     */
    private static final String ARGUMENT_ORDER_TYPE = "ARGUMENT_ORDER_TYPE";
    private static final String ARGUMENT_ORDER_EST_PRICE = "ARGUMENT_ORDER_EST_PRICE";

    private OrderType orderType;
    /**
     * Estimated price from the arguments, used only to seed the price label until a calculated
     * price arrives.
     */
    private Long price;
    /**
     * Last calculated price; a new calculation is animated only when it differs, and it outlives
     * view recreation because it lives on the fragment.
     */
    private Money previousPrice;
    private OrderManager orderManager;
    private User currentUser;
    private NavigationButton backButton;
    private NavigationButton forwardButton;

    private FloatingActionButton finalizeButton;
    private FloatingActionButton sendButton;

    /**
     * Time in milliseconds of the last window-focus recalculation, used to throttle those requests
     * to one per 2000 ms.
     */
    private long lastCalculateOnFocusChange = 0;

    /**
     * Для анимированного отображения стоимости заказа при обновлении цены
     */
    private TextView priceTextView;

    public static NewOrderPagerFragment newItem(OrderType orderType) {
        return newItem(orderType, 0L);
    }

    /**
     * Builds the fragment with its order type and estimated price; the one-argument overload
     * passes 0.
     */
    public static NewOrderPagerFragment newItem(OrderType orderType, long price) {
        NewOrderPagerFragment fragment = new NewOrderPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_ORDER_TYPE, orderType.ordinal());
        bundle.putLong(ARGUMENT_ORDER_EST_PRICE, price);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Листенер для обновления стоимости заказа
     */
    private OrderCalculatedListener orderCalculatedUpdatePriceListener = new OrderCalculatedListener() {
        @Override
        public void onOrderCalculated(Order order, List<com.zenberel.delivery.client.api.Error> errors, List<ParameterError> parameterErrors) {
            // Animates only on the first result or on a changed price, so repeated calculations
            // that return the same price leave the label still.
            final Money calculatedPrice = order.getPayment();
            if (previousPrice == null || !previousPrice.equals(calculatedPrice)) {
                previousPrice = calculatedPrice;
                // The old text slides out first, and the new text is set only in onAnimationEnd,
                // so the previous value stays visible until it has left.
                final Animation oldFadeOutTransition = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);
                oldFadeOutTransition.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final Animation newFadeInTransition = AnimationUtils.loadAnimation(
                                DostavistaClientApplication.getAppContext(),
                                R.anim.slide_in_from_bottom);
                        priceTextView.setText(calculatedPrice.getShortFormatString());
                        priceTextView.startAnimation(newFadeInTransition);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                priceTextView.startAnimation(oldFadeOutTransition);
            }
        }
    };

    @Override
    public void onResume() {
        // The listener is registered on every resume and removed on pause, so price updates arrive
        // only while the fragment is in the foreground.
        super.onResume();
        if (getActivity() instanceof OrderManager) {
            orderManager = (OrderManager) getActivity();
            orderManager.addOrderCalculatedListener(orderCalculatedUpdatePriceListener);
        }
        calculateOrderPrice();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing orderManager makes calculateOrderPrice a no-op until the next onResume.
        orderManager.removeOrderCalculatedListener(orderCalculatedUpdatePriceListener);
        orderManager = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARGUMENT_ORDER_TYPE)) {
                // Rebuilds the enum from the stored ordinal; a missing value falls back to index
                // 0.
                orderType = OrderType.values()[args.getInt(ARGUMENT_ORDER_TYPE, 0)];
            }
            if (args.containsKey(ARGUMENT_ORDER_EST_PRICE)) {
                price = args.getLong(ARGUMENT_ORDER_EST_PRICE, 0L);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof OrderManager) {
            orderManager = (OrderManager) getActivity();
        }
        // The adapter is built from the manager's step list, so the activity must implement
        // OrderManager before the view is created.
        adapter = new OrderCreatePagerAdapter(getChildFragmentManager(), orderManager.getSteps());
        currentUser = AuthorizationManager.getInstance().getCurrentUser();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Buttons must exist before update(), which sets their visibility, and the price label
        // before the first calculation result can animate it.
        initButtons(inflater);
        initPriceTextView();

        setCurrentPosition(getCurrentPosition(), true);
        update();

        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // Any focus move inside the view triggers a recalculation with no throttling, so editing
        // fields keeps the toolbar price current.
        viewTreeObserver.addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                calculateOrderPrice();
            }
        });

        // The window focus listener is only registered on API 18 and above. Example: focus events
        // 0.5 s and 1.5 s after a recalculation do nothing; one at 2.1 s recalculates and resets
        // the timestamp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            viewTreeObserver.addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (DateTime.now().getMillis() - lastCalculateOnFocusChange > 2000) {
                        calculateOrderPrice();
                        lastCalculateOnFocusChange = DateTime.now().getMillis();
                    }

                }
            });

        initFinalizeButton();
        initSendButton();
        return view;
    }

    @Override
    protected ArrayFragmentPagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getCount() {
        return adapter.getCount();
    }


    /**
     * The new destination goes in front of the last step so the details step stays at the end.
     * Example: [DEPARTURE, DESTINATION, DELIVERY] on position 1 becomes [DEPARTURE, DESTINATION,
     * DESTINATION(new), DELIVERY] and the pager moves to position 2.
     */
    @Override
    public void addNewAddress() {

        // Новый адрес вставляется перед последним степом
        Step lastStep = (Step) adapter.getItem(adapter.getCount() - 1);
        adapter.remove(adapter.getCount() - 1);

        Step stepToAdd = new Step(StepType.DESTINATION, orderType);
        // New destinations start with today as their arrival date.
        stepToAdd.setValue(Field.ADDRESS_ARRIVE_DATE, LocalDate.now());

        adapter.add(stepToAdd);

        adapter.add(lastStep);

        // update() runs before the move so paging rules and buttons reflect the new count; the
        // move then uses the position from before it.
        update();

        int newPosition = getCurrentPosition() + 1;
        setCurrentPosition(newPosition, true);

        // Writes the changed list back so the manager's calculations and validation see the same
        // steps the pager shows.
        orderManager.setSteps(adapter.getItems());
    }

    /**
     * Запускает загрузку предварительной цены
     */
    private void calculateOrderPrice() {
        if (orderManager != null) {
            orderManager.calculateOrder(false, false);
        }
    }

    @Override
    public void deleteCurrentAddress() {
        // Удаляем из адаптера этот айтем
        adapter.remove(getCurrentPosition());
        adapter.notifyDataSetChanged();

        update();

        orderManager.setSteps(adapter.getItems());

        // И прыгаем на шаг назад
        int newPosition = getCurrentPosition() - 1;
        setCurrentPosition(newPosition, true);

    }

    /**
     * Refreshes all position-dependent UI: swipe rules, arrow buttons, toolbar title, add/delete
     * buttons on destination pages and the page indicator.
     */
    private void update() {
        updatePagingRules();
        updateNavigationButtons(getCurrentPosition());
        updateToolbarTitle(getCurrentPosition());
        updateAddressControlButtons();
        navigationControl.getIndicator().onStateChanged(getCount(), getCurrentPosition());
    }

    /**
     * Определяет возможность перехода с помощью свайпов.
     */
    private void updatePagingRules() {
        // Если на локали включены свайпы, то на последнем адресном степе
        // направление свайпа ограничивается.

        if (LocaleFactory.getInstance().isBottomNavigationSwipeEnabled()) {
            // On the last address step, count - 2, swiping is limited to CustomViewPager's LEFT
            // direction; every other page allows ALL.
            if (getCurrentPosition() == getCount() - 2) {
                viewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.LEFT);
            }
            else {
                viewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.ALL);
            }
        }
    }

    /**
     * 1. Если у нас текущий степ - пикап, то нам нужно вывести заголовок пикапа
     * 2. Если это дроп, то нужно вывести заголовок и номер дропа
     * 3. Если это детали заказа, то там заголовок, но без цифры
     */
    private void updateToolbarTitle(int currentPosition) {
        StepType currentStep = ((Step) adapter.getItem(currentPosition)).getStepType();
        String title = "";
        String subtitle = "";
        switch (currentStep) {
            case DEPARTURE:
                if (orderManager.getBackpaymentMethod() != null && orderManager.getBackpaymentMethod().equals(BackPaymentMethod.COURIER)) {
                    subtitle = String.format("%s: %s %s", getAppContext().getString(R.string.point_number), currentPosition + 1, getAppContext().getString(R.string.point_and_last));
                } else {
                    subtitle = String.format("%s: %s", getAppContext().getString(R.string.point_number), currentPosition + 1);
                }

                title = getResources().getString(R.string.pickup_point);

                break;
            case DESTINATION:
                subtitle = String.format("%s: %s", getAppContext().getString(R.string.point_number), currentPosition + 1);
                // The destination number is the raw position because departure holds position 0,
                // so the first destination is numbered 1.
                title = String.format("%s %s", getAppContext().getResources().getString(R.string.delivery_point), currentPosition);
                break;
            case DELIVERY:
                title = getAppContext().getString(R.string.delivery_title);
                break;
            default:
                break;
        }
        toolbar.setSubtitle(subtitle);
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.warm_grey));
        toolbar.setTitle(title);
    }

    /**
     * Back is hidden on the first page. Forward is hidden from the last address step onward, so
     * arrows never lead onto the details step; that step is reached through the finalize button.
     */
    private void updateNavigationButtons(int selectedPosition) {
        if (selectedPosition == 0) {
            backButton.setVisibility(View.GONE);
        }
        else {
            backButton.setVisibility(View.VISIBLE);
        }

        if (selectedPosition >= getCount() - 2) {
            forwardButton.setVisibility(View.GONE);
        }
        else {
            forwardButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Обновляет видимость кнопок добавления и удаления адреса у адресных степов
     */
    private void updateAddressControlButtons() {
        for (int i = 0; i < adapter.getCount(); ++i) {
            Object fragment = adapter.getRegisteredFragment(i);
            if (fragment instanceof DestinationAddressFragment) {
                DestinationAddressFragment destinationAddressFragment = (DestinationAddressFragment) fragment;
                boolean showAdd = false;
                boolean showDelete = false;
                // The add button appears only on the last address step. Delete is hidden when
                // count is 3, i.e. a single destination. Example: count 4 gives delete on
                // positions 1 and 2 and add only on 2.
                if (i == getCount() - 2) {
                    showAdd = true;
                }
                if (getCount() != 3) {
                    showDelete = true;
                }
                destinationAddressFragment.setDeleteButtonVisibility(showDelete);
                destinationAddressFragment.setNewAddressButtonVisibility(showAdd);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        update();
        // Сообщаем фрагменту первый степ и является ли он последним адресом
        if (adapter.getRegisteredFragment(position) instanceof OrderStepFragment) {
            OrderStepFragment orderStepFragment = (OrderStepFragment) adapter.getRegisteredFragment(position);

            orderStepFragment.setFirstStep((Step) adapter.getItem(0));
            orderStepFragment.setLastAddressStep((position == getCount() - 2));
            orderStepFragment.checkDateTimeRules();
            orderStepFragment.onFragmentSelected();
        }

        Log.d("pager adapter--------------------------------------------------");
        Log.d("pager adapter page selected: " + position);
        // Logs the adapter's registered fragments for indices 0 through 9, whatever the actual
        // count.
        for (int i = 0; i < 10; ++i) {
            if (adapter.getRegisteredFragment(i) != null) {
                Log.d("pager adapter i=" + i + " " + adapter.getRegisteredFragment(i).getClass().toString());
            }
            else {
                Log.d("pager adapter i=" + i + " null");
            }
        }

        // Both floating buttons sit in the same corner; send shows only on the last page and
        // finalize on every other page.
        if (position == getCount() - 1) {
            sendButton.show();
            finalizeButton.hide();
        } else {
            sendButton.hide();
            finalizeButton.show();

        }

        // Position 1 forces finalize visible even when it is also the last page, so with a count
        // of 2 both buttons would show.
        if (position == 1){
            finalizeButton.show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The price label goes into the activity toolbar. A previously calculated price wins over the
     * argument estimate, and a short string of "0" leaves the label blank.
     */
    private void initPriceTextView() {
        priceTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.price_text_view, null);

        Money defaultMoney = previousPrice;
        if (defaultMoney == null) {
            defaultMoney = MoneyFactory.createMoney(String.valueOf(price));
        }

        String priceText = defaultMoney != null && !defaultMoney.getShortString().equals("0") ? defaultMoney.getShortFormatString() : "";
        priceTextView.setText(priceText);
        activity.setRightToolbarView(priceTextView);
    }

    /**
     * Both arrows share one layout and differ only in which arrow is shown; margins are set after
     * the buttons are placed in the navigation containers, because the FrameLayout params exist
     * only then.
     */
    private void initButtons(LayoutInflater inflater) {
        backButton = (NavigationButton) inflater.inflate(R.layout.navigation_button, null);
        backButton.setLeftArrowVisibility(true);
        forwardButton = (NavigationButton) inflater.inflate(R.layout.navigation_button, null);
        forwardButton.setRightArrowVisibility(true);

        backButton.setOnClickListener(backClickListener);
        backButton.setClickable(true);

        forwardButton.setOnClickListener(forwardClickListener);
        forwardButton.setClickable(true);

        backButton.setId(R.id.done_background);

        navigationControl.setLeftContainerContent(backButton);
        navigationControl.addRightContainerContent(forwardButton);

        backButton.setGravity(Gravity.CENTER);
        forwardButton.setGravity(Gravity.CENTER);

        int sideMargin = (int) getContext().getResources().getDimension(R.dimen.navigation_button_margin_side);

        FrameLayout.LayoutParams backButtonLayoutParams = (FrameLayout.LayoutParams) backButton.getLayoutParams();
        backButtonLayoutParams.setMargins(sideMargin, 0, 0, 0);

        FrameLayout.LayoutParams forwardButtonLayoutParams = (FrameLayout.LayoutParams) forwardButton.getLayoutParams();
        forwardButtonLayoutParams.setMargins(0, 0, sideMargin, 0);
    }

    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int newPosition = getCurrentPosition() + 1;
            setCurrentPosition(newPosition, true);
        }
    };

    /**
     * Validates every step except the last, the address steps, then jumps to the first incorrect
     * step, or to the details step when none failed.
     */
    private View.OnClickListener finalizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<Step> addressSteps = orderManager.getSteps().subList(0, orderManager.getSteps().size()-1);
            FillErrors fillErrors = orderManager.getFillErrors(addressSteps);
            if (!fillErrors.isEmpty()) {
                setErrors(fillErrors);

                // Step numbers from FillErrors are used directly as pager positions.
                int newPosition = fillErrors.getIncorrectSteps().get(0).getNumber();
                setCurrentPosition(newPosition, true);
            }
            else {
                setCurrentPosition(getCount() - 1, true);
            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int newPosition = getCurrentPosition() - 1;
            setCurrentPosition(newPosition, true);
        }
    };

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sending validates all steps, including details. Failures are marked and a toast is
            // shown; otherwise a calculation is run with both flags true and its result goes to
            // orderCalculatedBeforeCreateListener.
            if (orderManager != null) {
                List<Step> steps = adapter.getItems();
                FillErrors fillErrors = orderManager.getFillErrors(steps);
                if (!fillErrors.isEmpty()) {
                    setErrors(fillErrors);
                    Toast.makeText(getActivity(), R.string.fill_required_fields, Toast.LENGTH_SHORT).show();
                }
                else {
                    CalculateOrderTask task = new CalculateOrderTask(getContext(), orderManager.getOrderData(), true, true, orderCalculatedBeforeCreateListener);
                    task.execute();
                }
            }
        }
    };

    /**
     * Assumes at least one incorrect step. Errors reach only fragments the adapter currently
     * holds; a step whose fragment is not registered gets no marks.
     */
    private void setErrors(FillErrors fillErrors) {
        int firstIncorrect = fillErrors.getIncorrectSteps().get(0).getNumber();
        setCurrentPosition(firstIncorrect, true);

        for (FillErrors.IncorrectStep incorrectStep : fillErrors.getIncorrectSteps()) {
            OrderStepFragment orderStepFragment = (OrderStepFragment) adapter.getRegisteredFragment(incorrectStep.getNumber());
            if (orderStepFragment != null) {
                orderStepFragment.setFillErrors(incorrectStep.getErrors());
            }
        }
    }

    /**
     * Проверяет ошибки расчёта перед созданием заказа и открывает экран расчёта
     */
    private OrderCalculatedListener orderCalculatedBeforeCreateListener = new OrderCalculatedListener() {
        @Override
        public void onOrderCalculated(Order order, List<com.zenberel.delivery.client.api.Error> errors, List<ParameterError> parameterErrors) {
            // When NO_STRIPE_TOKEN is present, two entries are discounted. Example:
            // [NO_STRIPE_TOKEN, X] gives 0 and does not block, while three entries give 1 and
            // block; without the token every entry counts.
            int cardError = 0;
            if (parameterErrors != null) {
                if (parameterErrors.contains(ParameterError.NO_STRIPE_TOKEN)) {
                    cardError = parameterErrors.size() - 2;
                }
                else {
                    cardError = parameterErrors.size();
                }
            }

            // Since && binds tighter than ||, this reads (errors non-empty) or cardError > 0;
            // either case hands all errors to the activity instead of moving on.
            if(errors != null && errors.size() > 0 || cardError > 0) {
                if (getActivity() instanceof OrderManager) {
                    ((OrderManager) getActivity()).showError(errors, parameterErrors);
                }
            }
            else {
                // With no blocking errors, the calculated payment opens OrderCalculationFragment
                // through the current activity.
                BaseActivity.getCurrentActivity().setCurrentFragment(OrderCalculationFragment.newItem(order.getPayment()), true, false);
            }

        }
    };

    /**
     * Maps step types to page fragments and wires each created fragment to its Step from this
     * adapter.
     */
    private class OrderCreatePagerAdapter extends ArrayFragmentPagerAdapter<Step> {

        public OrderCreatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public OrderCreatePagerAdapter(FragmentManager fm, Step[] items) {
            super(fm, items);
        }

        public OrderCreatePagerAdapter(FragmentManager fm, List items) {
            super(fm, items);
        }

        @Override
        public Fragment getFragment(Step item, int position) {
            // Buyout is allowed only when a user is logged in and that user permits it.
            boolean buyoutAllowed = (currentUser != null && currentUser.isBuyoutAllowed());
            StepType type = item.getStepType();

            switch (type) {
                case DEPARTURE:
                        return DepartureAddressFragment.getInstance(orderType, buyoutAllowed);
                case DESTINATION:
                        return DestinationAddressFragment.getInstance(orderType, buyoutAllowed);
                case DELIVERY:
                    return DeliveryFragment.getInstance(orderType, buyoutAllowed);
                // Any other step type falls back to a departure page.
                default:
                    return DepartureAddressFragment.getInstance(orderType, buyoutAllowed);
            }
        }

        @Override
        protected void fragmentCreated(Object fragment, int position) {
            if (fragment instanceof DestinationAddressFragment) {
                ((DestinationAddressFragment) fragment).setListener(NewOrderPagerFragment.this);
            }

            if (fragment instanceof OrderStepFragment) {
                ((OrderStepFragment) fragment).setStep((Step) adapter.getItem(position));
                ((OrderStepFragment) fragment).setFirstStep((Step) adapter.getItem(0));
            }
            updateAddressControlButtons();
        }

        @Override
        protected void fragmentDestroyed(Object fragment, int position) {
            if (fragment instanceof DestinationAddressFragment) {
                ((DestinationAddressFragment) fragment).setListener(null);
            }
            updateAddressControlButtons();
        }
    }

    /**
     * Иконка закрытия в тулбаре
     */
    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_close;
    }

    /**
     * Показывает диалог подтверждения выхода из создания заказа.
     * Возвращает флаг того, что нажатие назад обработано.
     */
    @Override
    public boolean onBackPress() {
        Messenger.MessageBuilder builder = new Messenger.MessageBuilder();
        builder.setTitle(R.string.sure_to_finish_order_creation);
        builder.setMessage(R.string.new_order_close_message);
        builder.setPositiveButton(R.string.order_create_discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    getActivity().finish();
                    OrderData.discardDraft();
                }
            }
        });
        builder.setNegativeButton(R.string.order_create_cancel, null);
        builder.create().show();
        return true;
    }

    /**
     * Reloads each registered step fragment from its Step, so pages show values changed in the
     * steps outside their own fields; pages not yet created are skipped.
     */
    public void forceUpdate(){
        for (int i = 0; i<adapter.getCount();i++) {
            if (adapter.getRegisteredFragment(i) instanceof OrderStepFragment){
                OrderStepFragment fragment = (OrderStepFragment) adapter.getRegisteredFragment(i);
                fragment.initFromStep((Step) adapter.getItem(i));}
        }
    }

    /**
     * Starts hidden and is anchored bottom-right with 16dp right and 48dp bottom margins; the cast
     * assumes root is a RelativeLayout. onPageSelected controls visibility from then on.
     */
    private void initFinalizeButton (){
        finalizeButton = new FloatingActionButton(getContext());
        finalizeButton.setUseCompatPadding(true);
        finalizeButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.darkish_pink)));
        finalizeButton.setCompatElevation(12);
        finalizeButton.setVisibility(View.GONE);
        finalizeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_white_24dp));
        root.addView(finalizeButton);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finalizeButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, DIP.toPx(16), DIP.toPx(48));
        finalizeButton.setOnClickListener(finalizeClickListener);
    }

    /**
     * Uses the same position and styling as the finalize button, so only one of the two is meant
     * to be visible at a time.
     */
    private void initSendButton (){
        sendButton = new FloatingActionButton(getContext());
        sendButton.setUseCompatPadding(true);
        sendButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.darkish_pink)));
        sendButton.setCompatElevation(12);
        sendButton.setVisibility(View.GONE);
        sendButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_all_white_24dp));
        root.addView(sendButton);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, DIP.toPx(16), DIP.toPx(48));
        sendButton.setOnClickListener(sendClickListener);
    }

    /**
     * Logs each step's type followed by every field value held in its step watcher.
     */
    private void debugSteps() {
        List<Step> steps = adapter.getItems();
        Log.d("======= Steps ====== ");
        for (int i = 0; i<steps.size(); ++i) {
            Step step = steps.get(i);
            Log.d("Step" +i + "type: " + step.getStepType().toString());
            for ( Map.Entry<Field, Object> item: step.getStepWatcher().getValues().entrySet()){
                Log.d(item.getKey().toString() + ": " + item.getValue());
            }
            Log.d("  \n \n");

        }
        Log.d("=====/ Steps end /===== ");
    }
}
