/*
 * Builds the profile menu and routes every button tap through one onClick that compares the tapped
 * view with each button. The personal, passport, order settings and service info buttons open
 * ProfileActivity with the matching ProfileFragmentType ordinal. The other buttons act in place:
 * the region button asks MainActivity for its region dialog, exit asks for confirmation before
 * logging out, report mails the combined log, and about opens ServiceActivity. Under the IN and RU
 * locales the passport and order settings entries and the "other" section are hidden, and the
 * report button is hidden under every locale.
 */
package com.zenberel.delivery.client.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.MainActivity;
import com.zenberel.delivery.client.ui.alerts.Messenger;
import com.zenberel.delivery.client.ui.profile.ProfileActivity.ProfileFragmentType;
import com.zenberel.delivery.client.ui.service.ServiceActivity;
import com.zenberel.delivery.client.ui.utils.ProfileButton;
import com.zenberel.utils.AdvancedLogger;
import com.zenberel.utils.Log;

import java.io.File;

public class ProfileFragment extends BaseFragment implements OnClickListener {

	private ProfileButton personalDataButton;
	private ProfileButton passportDataButton;
	private ProfileButton orderSettingsButton;
	private ProfileButton serviceInfoButton;
	private ProfileButton aboutButton;
	private ProfileButton reportButton;
	private ProfileButton regionSelectButton;

	private View otherContainer;
	private View otherDivider;

	private Button exitButton;

	private static final String FEEDBACK_EMAIL = "feedback@mail.example";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.profile_fragment, container, false);

		personalDataButton = (ProfileButton)rootView.findViewById(R.id.personalDataButton);
		passportDataButton = (ProfileButton)rootView.findViewById(R.id.passportDataButton);
		orderSettingsButton = (ProfileButton)rootView.findViewById(R.id.ordersSettingsButton);
		serviceInfoButton = (ProfileButton)rootView.findViewById(R.id.informationButton);
		aboutButton = (ProfileButton)rootView.findViewById(R.id.aboutButton);
		exitButton = (Button)rootView.findViewById(R.id.exitButton);
		reportButton = (ProfileButton)rootView.findViewById(R.id.reportButton);
		regionSelectButton = (ProfileButton)rootView.findViewById(R.id.changeRegionButton);
		otherContainer = rootView.findViewById(R.id.otherContainer);
		otherDivider = rootView.findViewById(R.id.otherDivider);

		personalDataButton.setOnClickListener(this);
		passportDataButton.setOnClickListener(this);
		orderSettingsButton.setOnClickListener(this);
		serviceInfoButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		regionSelectButton.setOnClickListener(this);

		// Hidden buttons keep their click listeners but cannot be tapped while GONE.
		if (BaseLocale.isAny(Locale.IN, Locale.RU))
		{
			passportDataButton.setVisibility(View.GONE);
			otherContainer.setVisibility(View.GONE);
			otherDivider.setVisibility(View.GONE);

			orderSettingsButton.setVisibility(View.GONE);
		}

		// Hidden under every locale; its onClick branch is only reached if it is shown again.
		reportButton.setVisibility(View.GONE);

		return rootView;
	}

	@Override
	public String getTitle() {
		return getAppContext().getString(R.string.profile_title);
	}

	@Override
	public void onClick(View v) {
		// Only the four screen buttons set this value. Every other branch handles its own action
		// and leaves it null, so the final block opens nothing.
		ProfileFragmentType fragmentType = null;
		if (v.equals(personalDataButton)) {
			fragmentType = ProfileFragmentType.PERSONAL_DATA;
		} else if (v.equals(passportDataButton)) {
			fragmentType = ProfileFragmentType.PASSPORT_DATA;
		} else if (v.equals(orderSettingsButton)) {
			fragmentType = ProfileFragmentType.ORDERS_SETTINGS;
		} else if (v.equals(serviceInfoButton)) {
			fragmentType = ProfileFragmentType.SERVICE_INFORMATION;
		} else if (v.equals(regionSelectButton))
		{
			// Outside MainActivity, tapping the region button does nothing.
			if (getActivity() instanceof MainActivity)
			{
				((MainActivity)getActivity()).showSelectRegionDialog(false);
			}
		}
		else if (v.equals(exitButton)) {
			Messenger.MessageBuilder mb = new Messenger.MessageBuilder();
			mb.setMessage(R.string.are_you_sure_to_logout);
			mb.setTitle(R.string.logout);
			mb.setCancelable(true);
			// The No button gets no listener.
			mb.setNegativeButton(R.string.no, null);

			mb.setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Logout runs only after the user confirms, with the host activity and a null
					// second argument.
					AuthorizationManager.getInstance().logout(getActivity(), null);
				}
			});
			mb.create().show();
		} else if (v.equals(reportButton)) {
			// reportFile stays null if the combined log can't be built. That failure is only logged.
			File reportFile = null;
			try {
				reportFile = AdvancedLogger.getCombinedLog(DostavistaClientApplication.getInstance());
			}  catch (Exception e) {
				Log.e("Cannot form log", e);
			}

			// A mailto URI limits the chooser to email apps. The recipient is also repeated in
			// EXTRA_EMAIL, and the log file is attached through EXTRA_STREAM.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", FEEDBACK_EMAIL, null));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { FEEDBACK_EMAIL });
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(reportFile));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,  v.getContext().getResources().getString(R.string.report));

			getActivity().startActivity(Intent.createChooser(emailIntent, "Send email..."));

		} else if (v.equals(aboutButton)) {
            Intent i = new Intent(getContext(), ServiceActivity.class);
            // The about screen is chosen the same way as in ProfileActivity, by passing an enum
            // ordinal under the "SERVICE_TYPE" key.
            i.putExtra("SERVICE_TYPE", ServiceActivity.ServiceType.ABOUT.ordinal());
            getContext().startActivity(i);
        }

		// Set only by the four screen branches above. The ordinal sent here is decoded by
		// ProfileActivity.onCreate.
		if (fragmentType != null)
		{
			Intent i = new Intent(getActivity(), ProfileActivity.class);
			i.putExtra(ProfileActivity.PROFILE_FRAGMENT_TYPE, fragmentType.ordinal());
			startActivity(i);
		}
	}
}
