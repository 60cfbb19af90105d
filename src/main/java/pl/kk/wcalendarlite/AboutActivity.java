/*
 * Shows an about screen: onCreate sets the layout, fills in the installed package's version name,
 * makes the contact text open an email chooser, and finally reveals a close button only when the
 * launching intent asks for it. Each view is looked up and skipped if absent, so a layout lacking
 * one of them still opens.
 */
package pl.kk.wcalendarlite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class AboutActivity extends Activity {

	/** 
	 * Wywoływana podczas tworzenia aktywnosci
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ustawia warstwe
		setContentView(R.layout.about_layout);
		// ustawia wersję aplikacji i kontakt e-mail
		setLayout();
		// inicjalizuje przycisk zamknięcia tego okna
		initializeCloseButton();
	}
	
	/** 
	 * Inicjalizuje przycisk zamknięcia tego okna
	 */
	private void initializeCloseButton() {
		Intent intent = getIntent();
		if (intent != null) {
			// The extra defaults to false, so callers that do not set "showCloseButton" leave the
			// button as the layout declares it and get no click handler.
			boolean isShowCloseButton = intent.getBooleanExtra("showCloseButton", false);
			if (isShowCloseButton) {
				Button btnClose = (Button) findViewById(R.id.btnClose);
				if (btnClose != null) {
					btnClose.setVisibility(View.VISIBLE);
					btnClose.setOnClickListener( new View.OnClickListener(){
						public void onClick(View arg0) {
							// zamyka to okno
							finish();
						}
					});	
				}
			}
		}
	}

	/** 
	 * Ustawia wersję aplikacji oraz obsługę kontaktu e-mail
	 */
	private void setLayout() {
		// ustawia wersję aplikacji
		TextView tvVersion = (TextView) this.findViewById(R.id.textViewAboutAppVersion);
		if (tvVersion != null) {
			// pobiera wersję aplikacji
			try {
				// Any failure reading the package info is caught and ignored, leaving the text
				// view with its layout text.
				String sCurrentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				// A versionName of "1.2" is shown as "v.1.2".
				tvVersion.setText( "v." + sCurrentVersion);				
			}
			catch (Exception e) {
			}
		}
		
		// kontakt e-mail
		TextView tvContact = (TextView) this.findViewById(R.id.textViewAboutContact);
		if (tvContact != null) {
			tvContact.setOnClickListener( new View.OnClickListener(){
				public void onClick(View v) {
					try {
				         Intent i = new Intent(Intent.ACTION_SEND);
				         i.setType("plain/text");
				         // EXTRA_EMAIL expects an array of recipients, so the single configured
				         // address is wrapped in a one-element array.
				         i.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.contactEmailAdress)} );
				         i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.contactEmailTopic) );
				         i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.contactEmailBody) );
				         // When no activity can handle the chooser intent, startActivity throws
				         // ActivityNotFoundException, which is caught below and reported with a
				         // short toast instead of crashing.
				         startActivity(Intent.createChooser(i, "Send mail..."));
				    } catch (ActivityNotFoundException ex) {
				        Toast.makeText(AboutActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				    }
				}
			});			
		}
	}	

}
