/*
 * Shows an information screen with three buttons and opens a different screen for each.
 * onCreateView inflates the layout and registers this fragment as the click listener of all three,
 * and onClick tells them apart by comparing the clicked view. The service-information button goes
 * through ProfileActivity with a fragment type, the about button opens ServiceActivity, and the
 * terms button opens WebViewActivity with the service rules path. sendReport composes an email to
 * the support address with a combined application log attached.
 */
package com.zenberel.delivery.client.ui.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.profile.ProfileActivity;
import com.zenberel.delivery.client.ui.service.ServiceActivity;
import com.zenberel.delivery.client.ui.service.WebViewActivity;
import com.zenberel.delivery.client.ui.utils.ProfileButton;
import com.zenberel.utils.AdvancedLogger;
import com.zenberel.utils.Log;

import java.io.File;

public class InfoFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Used both as the mailto recipient and as EXTRA_EMAIL in sendReport.
     */
    private final static String FEEDBACK_EMAIL = "support@company.example";

    ProfileButton serviceInfoButton;
    private ProfileButton aboutButton;
    private ProfileButton termsAndConditionsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.info_fragment, container, false);
        // The layout must contain ProfileButton views under these ids, or the casts and listener
        // calls below fail.
        serviceInfoButton = (ProfileButton) rootView.findViewById(R.id.informationButton);
        aboutButton = (ProfileButton) rootView.findViewById(R.id.aboutButton);
        termsAndConditionsButton = (ProfileButton) rootView.findViewById(R.id.termsAndConditionsButton);
        serviceInfoButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        termsAndConditionsButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public String getTitle()
    {
        return getAppContext().getString(R.string.info_title);
    }

    @Override
    public void onClick(View v)
    {
        // Stays null for the about and terms buttons, which start their own activities inline;
        // only the service-information branch sets it, so the shared ProfileActivity start below
        // runs for that button alone.
        ProfileActivity.ProfileFragmentType type = null;

        if (v.equals(serviceInfoButton))
        {
            type = ProfileActivity.ProfileFragmentType.SERVICE_INFORMATION;
        }
        else if (v.equals(aboutButton))
        {
            Intent intent = new Intent(getContext(), ServiceActivity.class);
            // Enums travel as ordinals, so the receiving activity has to map the int back using
            // the same enum order; reordering ServiceType or ProfileFragmentType constants changes
            // what these numbers mean.
            intent.putExtra("SERVICE_TYPE", ServiceActivity.ServiceType.ABOUT.ordinal());
            getContext().startActivity(intent);
        }
        else if (v.equals(termsAndConditionsButton))
        {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("URL_EXTRA", LocaleFactory.getInstance().getServiceRulesPath());
            intent.putExtra("TITLE_EXTRA_EXTRA", getResources().getString(R.string.terms_and_conditions));
            intent.putExtra("BLOCK_COPY_EXTRA", true);
            getContext().startActivity(intent);
        }

        if (type != null)
        {
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            intent.putExtra(ProfileActivity.PROFILE_FRAGMENT_TYPE, type.ordinal());
            startActivity(intent);
        }
    }

    private void sendReport(Context context)
    {
        // Stays null if building the combined log throws; the error is only logged and the email
        // intent is still built.
        File log = null;
        try
        {
            log = AdvancedLogger.getCombinedLog(DostavistaClientApplication.getInstance());
        }
        catch (Exception e)
        {
            Log.e("Cannot form log", e);
        }

        // ACTION_SENDTO with a mailto URI limits the choice to email apps, and the recipient is
        // repeated as EXTRA_EMAIL.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", FEEDBACK_EMAIL, null));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(log));

        String subject = context.getResources().getString(R.string.report);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Wrapping the intent in a chooser shows the app picker on every call instead of using a
        // default app.
        getActivity().startActivity(Intent.createChooser(sendIntent, "Send email..."));
    }
}
