/*
 * Full-screen address picker for one step of an order. With an empty field it lists up to five
 * recent addresses. Typing sends the text to SuggestionApi, whose replies arrive in
 * onSuggestionsFound and replace the list with up to five suggestions. The state field decides
 * which source the shared adapter shows, and the list refreshes only when that state changes or a
 * refresh is forced. A chosen or typed address is wrapped as a StepAddress and handed to the
 * hosting activity, which must implement OrderManager, together with the step id from the
 * arguments.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.model.RecentAddress;
import com.zenberel.delivery.client.model.RecentAddressesList;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.orders.address.ChooseOnMapFragment;
import com.zenberel.delivery.client.ui.orders.create.OrderManager;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.StepAddress;
import com.zenberel.utils.Utils;
import com.zenberel.utils.suggestion.Suggestion;
import com.zenberel.utils.suggestion.SuggestionApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressSelectFragment extends BaseFragment implements SuggestionApi.SuggestionApiListener {

    /**
     * Start offsets in milliseconds for the staggered entry animation: the root starts at 0, the
     * dropdown and address field at 150, and the content at 450. Each value is the previous one
     * plus 150.
     */
    private static long rootShowDelay = 0;
    private static long firstStepDelay = rootShowDelay + 150;
    private static long secondStepDelay = firstStepDelay + 150;
    private static long thirdStepDelay = secondStepDelay + 150;

    /**
     * Argument keys written by getInstance and read throughout the fragment's life.
     */
    private static String TOP_OFFSET_ARGUMENT = "TOP_OFFSET_ARGUMENT";
    private static String EXISTING_ADDRESS = "EXISTING_ADDRESS";
    private static String STEP_ID = "STEP_ID";

    private RelativeLayout root;
    private View mainView;
    private EditTextPlus addressEditText;
    private View contentView;
    private View dropdownContainer;
    private View addressContainer;
    private ImageButton clearButton;
    private View recentAddressesTitle;
    private Button chooseOnMapButton;

    private ListView addressesListView;
    private AddressAdapter adapter;

    /**
     * Null until the first setState call, so that first call always refreshes the list.
     */
    private State state;
    private SuggestionApi suggestionApi;

    /**
     * The last address passed to the host; it stays null until returnData first runs with a
     * recognised value.
     */
    private StepAddress stepAddress;

    /**
     * Kept between replies, so a reply with no suggestions leaves the previous ones in place.
     */
    private List<Suggestion> predictedAddresses = new ArrayList<>();

    /**
     * offsetFromTop is a screen y position for the address block. A null existingAddress later
     * reads back as an empty string.
     */
    public static AddressSelectFragment getInstance(int stepId, int offsetFromTop, String existingAddress) {
        AddressSelectFragment instance = new AddressSelectFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(TOP_OFFSET_ARGUMENT, offsetFromTop);
        arguments.putInt(STEP_ID, stepId);
        arguments.putString(EXISTING_ADDRESS, existingAddress);
        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One SuggestionApi per fragment instance; its replies come back through
        // onSuggestionsFound.
        suggestionApi = SuggestionApi.createApi(getContext());
        suggestionApi.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (RelativeLayout) inflater.inflate(R.layout.address_select_fragment, container, false);

        addressEditText = (EditTextPlus) root.findViewById(R.id.addressEditText);
        contentView = root.findViewById(R.id.contentView);
        dropdownContainer = root.findViewById(R.id.dropdownContainer);
        addressContainer = root.findViewById(R.id.addressConatiner);
        clearButton = (ImageButton) root.findViewById(R.id.clearButton);
        chooseOnMapButton = (Button) root.findViewById(R.id.choseOnMapButton);
        addressesListView = (ListView) root.findViewById(R.id.list_view);
        recentAddressesTitle = root.findViewById(R.id.recentAddressesTitle);
        mainView = root.findViewById(R.id.mainView);

        addressesListView.setDivider(null);
        addressesListView.setDividerHeight(0);

        adapter = new AddressAdapter(getContext());
        addressesListView.setAdapter(adapter);

        // Runs after mainView is found, because it changes mainView's layout params and reads the
        // activity window.
        offsetAddressEditText();

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and switches back
                // to recent addresses.
                addressEditText.setText("");
            }
        });

        chooseOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the picker first, then opens the map chooser for the same step with
                // whatever text has been typed.
                getActivity().getSupportFragmentManager().popBackStack();
                ChooseOnMapFragment chooseOnMapFragment = ChooseOnMapFragment.getInstance(getArguments().getInt(STEP_ID), addressEditText.getText().toString());
                ((BaseActivity) getActivity()).setCurrentFragment(chooseOnMapFragment, false, false);
            }
        });

        addressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key is consumed even when the field is empty, but only non-empty text
                // is returned and closes the picker.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(addressEditText.getText())) {
                        returnData(addressEditText.getText().toString());
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    handled = true;
                }

                return handled;
            }
        });

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root itself returns the last picked address and closes the picker.
                // If nothing was picked yet, the null stepAddress is what gets sent under
                // Field.ADDRESS.
                returnData(stepAddress);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // An empty field shows recent addresses. Any other text starts a suggestion query,
            // whose reply is applied later in onSuggestionsFound.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    setState(State.RECENT_ADDRESSES);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    suggestionApi.findSuggestions(s.toString());
                }
            }
        });

        addressesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold either a RecentAddress or a Suggestion. The chosen text goes into the
                // field with the cursor at its end, which fires the watcher and starts a new
                // query. The picker stays open afterwards.
                Object data = adapter.getItem(position);
                String address = "";
                if (data instanceof RecentAddress) {
                    address = ((RecentAddress) data).getAddress();
                } else if (data instanceof Suggestion) {
                    address = ((Suggestion) data).getText();
                }
                addressEditText.setText(address);
                addressEditText.setSelection(address.length());
                returnData(data);
            }
        });

        updateLocale();

        // Bundle.getString with a default returns the empty string for a missing or null value, so
        // setText never receives null. The watcher is already attached, so a non-empty address
        // starts a query here.
        String existingAddress = getArguments().getString(EXISTING_ADDRESS, "");
        addressEditText.setText(existingAddress);
        addressEditText.setSelection(addressEditText.length(), addressEditText.length());

        animateIn();
        // Recent addresses show until a suggestion reply forces the predicted list. If the field
        // was empty, the watcher already set this state, and this call changes nothing.
        setState(State.RECENT_ADDRESSES);

        return root;
    }

    /**
     * Moves the address block to the requested screen offset, measured below the status bar,
     * taking the visible frame's top as the bar's height. For example, an offset of 300 px with a
     * 72 px bar gives a top margin of 228 px.
     */
    private void offsetAddressEditText() {
        Rect rectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
        layoutParams.setMargins(0, getArguments().getInt(TOP_OFFSET_ARGUMENT) - statusBarHeight, 0, 0);
    }

    private void updateLocale() {
        // The map chooser is hidden for the IN locale only.
        if (BaseLocale.is(Locale.IN))
            chooseOnMapButton.setVisibility(View.GONE);
        else
            chooseOnMapButton.setVisibility(View.VISIBLE);
    }

    private void setState(State state) {
        setState(state, false);
    }

    /**
     * The list refreshes only when the state changes or a refresh is forced. Predicted results
     * reuse the same state, so onSuggestionsFound forces the refresh to show new items.
     */
    private void setState(State state, boolean forceUpdate) {
        if (this.state == null || !this.state.equals(state) || forceUpdate) {
            this.state = state;
            updateList();
        }
    }

    private void updateList() {
        switch (state) {
            case RECENT_ADDRESSES:
                recentAddressesTitle.setVisibility(View.VISIBLE);
                updateRecentsList();
                break;
            case PREDICTED_ADDRESSES:
                recentAddressesTitle.setVisibility(View.GONE);
                updatePredictedAddresses();
                break;
            default:
                break;
        }
    }

    /**
     * Shows at most the first five recent addresses, so 8 stored addresses show as 5. With none
     * stored, the title is hidden even though updateList has just made it visible.
     */
    private void updateRecentsList() {
        List<RecentAddress> addressesToShow = RecentAddressesList.getInstance().getAddresses();

        if (addressesToShow.size() > 5) {
            addressesToShow = addressesToShow.subList(0, 5);
        }

        if (addressesToShow.size() == 0) {
            recentAddressesTitle.setVisibility(View.GONE);
        } else {
            recentAddressesTitle.setVisibility(View.VISIBLE);
        }

        // The adapter copies the entries into its own list, so the subList view is not kept.
        adapter.setRecentAddressesList(addressesToShow);

        adapter.notifyDataSetChanged();
    }

    private void updatePredictedAddresses() {
        adapter.setPredictedAddressesList(predictedAddresses);

        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on every stop, even after a pick or the done key has already returned a value, so the
     * host may receive the same address again.
     */
    @Override
    public void onStop() {
        super.onStop();

        // передаём выбранный адрес, а если его нет — введённый текст
        if (stepAddress != null) {
            returnData(stepAddress);
        } else if (!TextUtils.isEmpty(addressEditText.getText())) {
            returnData(addressEditText.getText().toString());
        }
    }

    /**
     * A String is wrapped as typed text, a RecentAddress is passed whole to StepAddress, and a
     * Suggestion is reduced to its text. Any other value, null included, leaves stepAddress as it
     * was. The result map has the single key Field.ADDRESS.
     */
    private void returnData(Object address) {
        int stepPosition = getArguments().getInt(STEP_ID);
        if (address instanceof String) {
            stepAddress = new StepAddress((String) address);
        } else if (address instanceof RecentAddress) {
            stepAddress = new StepAddress((RecentAddress) address);
        } else if (address instanceof Suggestion) {
            stepAddress = new StepAddress(((Suggestion) address).getText());
        }

        if (getActivity() instanceof OrderManager) {
            HashMap<Field, Object> result = new HashMap<>();
            result.put(Field.ADDRESS, stepAddress);
            ((OrderManager) getActivity()).returnValue(stepPosition, result);
        } else {
            // A host that is not an OrderManager is a usage error and fails at once.
            throw new RuntimeException("AddressSelectFragment should be nested inside Activity that implements OrderManager interface");
        }
    }

    /**
     * All four animations start now; their start offsets produce the staggered order.
     */
    private void animateIn() {
        animateRootIn();
        animateDropDownIn();
        animateContentIn();
        animateAddressIn();
    }

    private void animateRootIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animation.setStartOffset(rootShowDelay);
        root.startAnimation(animation);
    }

    private void animateDropDownIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dropdown_in);
        animation.setStartOffset(firstStepDelay);
        dropdownContainer.startAnimation(animation);
    }

    private void animateContentIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
        animation.setStartOffset(thirdStepDelay);
        contentView.startAnimation(animation);
    }

    private void animateAddressIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
        animation.setStartOffset(firstStepDelay);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Focus and the keyboard are requested only once the address field has finished
                // sliding in.
                addressEditText.requestFocus();
                addressEditText.requestFocusFromTouch();
                Utils.showKeyboard(addressEditText);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        addressContainer.startAnimation(animation);
    }

    @Override
    public void onSuggestionsFound(String query, List<Suggestion> newSuggestions) {
        // A reply to a query that is no longer the field's text is dropped.
        if (!query.equals(addressEditText.getText().toString())) {
            return;
        }
        // Keeps at most five suggestions: 8 become the first 5, and 3 stay 3. An empty reply keeps
        // the previous suggestions but still forces a refresh.
        final int VISIBLE_ITEM_COUNT = 5;
        if (newSuggestions.size() > 0) {
            int count = newSuggestions.size() < VISIBLE_ITEM_COUNT ? newSuggestions.size() : VISIBLE_ITEM_COUNT;
            predictedAddresses.clear();
            predictedAddresses.addAll(newSuggestions.subList(0, count));
        }
        setState(State.PREDICTED_ADDRESSES, true);
    }

    /**
     * One list serves both sources. Each setter replaces the whole contents, and the caller must
     * call notifyDataSetChanged afterwards.
     */
    public static class AddressAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Object> addressesArrayList;
        private LayoutInflater inflater;

        AddressAdapter(Context context) {
            this.context = context;
            addressesArrayList = new ArrayList<>();
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return addressesArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressesArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so any view that one row type sets must also be reset by the
            // other type.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.address_picker_row, parent, false);
            }

            Object data = addressesArrayList.get(position);

            TextView noteTextView = (TextView) view.findViewById(R.id.noteTextView);

            if (data instanceof RecentAddress) {
                RecentAddress recentAddress = (RecentAddress) data;

                TextView addressTextView = (TextView) view.findViewById(R.id.addressTextView);
                addressTextView.setText(recentAddress.getAddress());

                // у адреса может не быть note, поэтому это нужно проверять
                if (!TextUtils.isEmpty(recentAddress.getNote())) {
                    noteTextView.setVisibility(View.VISIBLE);
                    noteTextView.setText(recentAddress.getNote());
                } else {
                    noteTextView.setVisibility(View.GONE);
                }
            } else if (data instanceof Suggestion) {
                Suggestion predictedAddress = (Suggestion) data;

                TextView addressTextView = (TextView) view.findViewById(R.id.addressTextView);
                addressTextView.setText(predictedAddress.getText());

                // Hides a note that a recycled recent-address row may still carry.
                noteTextView.setVisibility(View.GONE);
            }

            return view;
        }

        public void setRecentAddressesList(List<RecentAddress> addresses) {
            addressesArrayList.clear();
            for (RecentAddress address : addresses) {
                addressesArrayList.add(address);
            }
        }

        public void setPredictedAddressesList(List<Suggestion> addresses) {
            addressesArrayList.clear();
            for (Suggestion address : addresses) {
                addressesArrayList.add(address);
            }
        }
    }

    /**
     * Which source the list currently shows.
     */
    private enum State {
        RECENT_ADDRESSES,
        PREDICTED_ADDRESSES
    }
}
