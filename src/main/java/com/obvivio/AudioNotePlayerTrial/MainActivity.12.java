package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.google.android.vending.licensing.LicenseCheckerCallback;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher,
		View.OnKeyListener {
	public static boolean isTablet = false;
	
	private int retryCounter;
	private boolean goodbye;

	
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow(int policyReason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			
			// Should allow user access.
			preference.setLicenseCheck(256);
			displayResult(getString(R.string.allow));
		}

		public void dontAllow(int policyReason) {
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Should not allow access. In most cases, the app should assume
			// the user has access unless it encounters this. If it does,
			// the app should inform the user of their unlicensed ways
			// and then either shut down the app or limit the user to a
			// restricted set of features.
			// 291 is the policy's RETRY reason
			if (policyReason == 291) {
				// If the reason received from the policy is RETRY, it was probably
				// due to a loss of connection with the service, so we should give the user
				// a chance to retry.
				// Users that have run the app fewer than 30 times, or whose
				// main license check flag is not set, are given the retry option.
				if (preference.getLicenseNumberOfRun() < 30 || preference.getLicenseCheckMain()==false) {
					preference.setLicenseCheck(-1);
					displayResult(getString(R.string.dont_allow));

					// Retry the check, or show the retry dialog after a few attempts
					retryDialog();
				}
			} else {
				// In this case, we show a dialog that takes the user to Market.
				
				preference.setLicenseCheck(-1);
				displayResult(getString(R.string.dont_allow));

				// Call the dialog that prompts the user to purchase the app
				notLicensedDialog();
			}
		}

		private void notLicensedDialog() {
			// Create the dialog
			final Dialog notlicensedDialog = new Dialog(MainActivity.this, R.style.DialogThemeWithCorners_main_dialog);
			notlicensedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// set the content of the dialog from the layout:
			//if tablet display the correct layout
			if(isTablet)
				notlicensedDialog.setContentView(R.layout.tablet_notlicensed_dialog_layout);
			else
				notlicensedDialog.setContentView(R.layout.notlicensed_dialog_layout);
			notlicensedDialog.setCancelable(false);
			// this activity should change music volume. not ringing one
			notlicensedDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// set up the buttons
			ImageButton notlicensedBuy = (ImageButton) notlicensedDialog
					.findViewById(R.id.notlicensedBuy);
			ImageButton notlicensedFinish = (ImageButton) notlicensedDialog
					.findViewById(R.id.notlicensedFinish);

			TextView retry_title = (TextView) notlicensedDialog
					.findViewById(R.id.notlicensed_title);
			TextView retry_message = (TextView) notlicensedDialog
					.findViewById(R.id.notlicensed_message);

			retry_title.setText(getResources().getString(
					R.string.unlicensed_dialog_title));
			retry_message.setText(getResources().getString(
					R.string.unlicensed_dialog_body));

			goodbye = false;
			// add listeners to the buttons
			notlicensedBuy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// try the Market address first
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://market.android.com/details?id="
										+ getPackageName())));
					} catch (ActivityNotFoundException e) {
						// nothing handles the Market address,
						// so fall back to the Play Store address

						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ getPackageName())));
					}
				}
			});
			notlicensedFinish.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					notlicensedDialog.dismiss();
					MainActivity.this.finish();
				}
			});
			notlicensedDialog.show();
		}

		/**
		 * if the app doesn't have a license it might be because there was no
		 * data available to retrieve a license request. so check again a few
		 * times, then open a dialog to try again
		 */
		
		private void retryDialog() {
			retryCounter++;
			if(retryCounter <= 3)
				doCheck();
			else{	//Show the retry dialog
				// Create the dialog
				final Dialog retryDialog = new Dialog(MainActivity.this, R.style.DialogThemeWithCorners_main_dialog);
				retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				if(isTablet)
					retryDialog.setContentView(R.layout.tablet_retry_dialog_layout);
				else
					retryDialog.setContentView(R.layout.retry_dialog_layout);
				retryDialog.setCancelable(false);
				// this activity should change music volume. not ringing one
				retryDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
				// set up the buttons
				ImageButton retryOk = (ImageButton) retryDialog
						.findViewById(R.id.retryOk);
				ImageButton retryFinish = (ImageButton) retryDialog
						.findViewById(R.id.retryFinish);
	
				TextView retry_title = (TextView) retryDialog
						.findViewById(R.id.retry_title);
				TextView retry_message = (TextView) retryDialog
						.findViewById(R.id.retry_message);
	
				retry_title.setText(getResources().getString(
						R.string.unlicensed_dialog_title));
				retry_message.setText(getResources().getString(
						R.string.unlicensed_dialog_retry_body));
	
				goodbye = false;
				// add listeners to the buttons
				retryOk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						retryDialog.dismiss();
						doCheck();
					}
				});
				retryFinish.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						retryDialog.dismiss();
						finish();
					}
				});
				retryDialog.show();
			}
		}

		public void applicationError(int errorCode) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			preference.setLicenseCheck(-1);
			// This is a polite way of saying the developer made a mistake
			// while setting up or calling the license checker library.
			// Please examine the error code and fix the error.
			String result = String.format(getString(R.string.application_error),
					errorCode);
			displayResult(result);
		}
	}

}
