/*
 * Shows a captcha page in a full-screen WebView and closes once the user navigates away from it.
 * onCreate builds the WebView with JavaScript on, then runs GetCaptchaTask, whose callback records
 * the captcha address in captchaUrl and loads it. The WebViewClient compares every finished page
 * against captchaUrl: any other address counts as passing, notifies captchaListener if one is set,
 * and finishes the activity. If fetching the address fails, an error dialog appears whose OK
 * button closes the activity.
 */
package com.zenberel.delivery.client.ui.captcha;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.captcha.CaptchaListener;
import com.zenberel.delivery.client.api.tasks.GetCaptchaTask;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.alerts.DProgressDialog;
import com.zenberel.delivery.client.ui.alerts.Messenger;
import com.zenberel.utils.Log;

import java.util.List;

public class CaptchaActivity extends BaseActivity
{
	private WebView webView;
	private String captchaUrl;
	private DProgressDialog progressDialog;

	private CaptchaListener captchaListener;

	/**
	 * Only failure is handled here; on success the page load is driven by the URL callback given
	 * to the task in onCreate.
	 */
	private OnTaskListener captchaTaskListener = new OnTaskListener()
	{
		@Override
		public void onTaskComplete()
		{
		}

		@Override
		public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> error, List<ParameterError> parameterErrors)
		{
			Messenger.MessageBuilder builder = new Messenger.MessageBuilder();
			// The activity finishes only when the user dismisses the dialog, so the error message
			// can be read first.
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					CaptchaActivity.this.finish();
				}
			});

			builder.setTitle(R.string.error);
			builder.setMessage(R.string.error_get_captcha);
			builder.create().show();
		}
	};

	/**
	 * The intent carries no extras, so the captcha address is always fetched anew in onCreate.
	 */
	public static void startCaptchaActivity(Activity current)
	{
		Intent intent = new Intent(current, CaptchaActivity.class);
		current.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		webView = new WebView(this);

		// The client is attached before any load, so the very first page already reports its start
		// and finish events.
		webView.setWebViewClient(buildWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);

		GetCaptchaTask task = new GetCaptchaTask(this, new GetCaptchaTask.CaptchaListener()
		{
			@Override
			public void onCaptchaUrlReceived(String url)
			{
				// Stored before loading, because onPageFinished compares each finished URL against
				// it to tell that the captcha page has been left.
				captchaUrl = url;
				webView.loadUrl(url);
			}
		});
		task.addOnTaskListener(captchaTaskListener);
		task.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = false;
		// Back first steps through the WebView's own history; only when there is none does the
		// default key handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			consumed = true;
		}
		else
		{
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	private WebViewClient buildWebViewClient()
	{
		WebViewClient client = new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				Log.d("CAPTCHA ACTIVITY", url);
				// Dialogs are shown or dismissed only while the activity is not finishing, and
				// only when progressDialog is non-null.
				if (!isFinishing())
				{
					if (progressDialog != null)
					{
						progressDialog.show();
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				if (!isFinishing())
				{
					if (progressDialog != null)
					{
						progressDialog.dismiss();
					}
				}

				Log.d("CAPTCHA ACTIVITY", url);

				// The comparison ignores case; any navigation from the captcha page to a different
				// address makes the URLs differ and is treated as success.
				if (url.equalsIgnoreCase(captchaUrl) == false)
				{
					if (captchaListener != null)
					{
						captchaListener.onCaptchaPassed();
					}
					CaptchaActivity.this.finish();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// A failed load only hides the progress dialog here; it neither closes the
				// activity nor notifies the listener.
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (!isFinishing())
				{
					if (progressDialog != null)
					{
						progressDialog.dismiss();
					}
				}
			}
		};

		return client;
	}

	/**
	 * A listener must be set before the user passes the captcha, since the activity finishes right
	 * after calling it.
	 */
	public void setCaptchaListener(CaptchaListener captchaListener)
	{
		this.captchaListener = captchaListener;
	}
}
