/*
 * Hosts one profile sub-screen, chosen by an int extra holding the ordinal of ProfileFragmentType.
 * ProfileFragment sends that ordinal. The ABOUT case shows no fragment here, because the about
 * screen is opened through ServiceActivity.
 */
package com.zenberel.delivery.client.ui.profile;

import android.os.Bundle;

import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.orders.create.ReferenceInformationFragment;

public class ProfileActivity extends BaseActivity {
	/**
	 * Callers pass ordinal() of these constants, so reordering them changes which screen an
	 * existing caller opens.
	 */
	public enum ProfileFragmentType {
		PERSONAL_DATA,
		PASSPORT_DATA,
		ORDERS_SETTINGS,
		SERVICE_INFORMATION,
		ABOUT
	}

	public static String PROFILE_FRAGMENT_TYPE = "PROFILE_FRAGMENT_TYPE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProfileFragmentType fragmentType = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// getInt returns 0 when the key is absent, which selects PERSONAL_DATA.
			int fragmentTypeIndex = extras.getInt(PROFILE_FRAGMENT_TYPE);
			fragmentType = ProfileFragmentType.values()[fragmentTypeIndex];
		}

		switch (fragmentType)
		{
			case PERSONAL_DATA:
				setCurrentFragment(new PersonalDataFragment(), true, true);
				break;
			case PASSPORT_DATA:
				setCurrentFragment(new PassportDataFragment(), true, true);
				break;
			case ORDERS_SETTINGS:
				setCurrentFragment(new OrdersSettingsFragment(), true, true);
				break;
			// No fragment is set for ABOUT.
			case ABOUT:
				break;
			case SERVICE_INFORMATION:
				setCurrentFragment(new ReferenceInformationFragment(), true, true);
				break;
			default:
				throw new RuntimeException("Unexpected value: " + fragmentType);
		}
	}
}
