package pl.kk.wcalendarlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import pl.kk.wcalendarlite.common.Log;
import pl.kk.wcalendarlite.common.Utils;

// ekran z prośbą o podanie hasła
public class MainActivity extends Activity {
      
    private static final int DIALOG_ID_GET_PASSWORD = 1;
    private static final int DIALOG_ID_INCORRECT_PASSWORD = 2;

    /** Wywoływane podczas tworzenia aktywności. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ustawia layout
        setContentView(R.layout.main);
        
        if (isPasswordNeeded()) {
			// tworzy okno do podania hasła
			showDialog(DIALOG_ID_GET_PASSWORD);
        }
        else {
			// przechodzi do aktywnosci z kalendarzem
			startActivity(new Intent(MainActivity.this, WomenCalendarLiteActivity.class));			
			// zamyka ten okno
			finish();
        }
    }

	/**
	 * Sprawdza w ustawieniach, czy wymagane jest hasło
	 */
    private boolean isPasswordNeeded() {
		// pobiera domyślne ustawienia
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefPasswordProtection", false);
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_GET_PASSWORD:
		{
	        LayoutInflater inflaterSetPassword = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layoutSetPassword = inflaterSetPassword.inflate(R.layout.dialog_get_password, null);
	        final EditText editPassword = (EditText) layoutSetPassword.findViewById(R.id.editText_password);
	        // okno
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(R.string.dialSetPassTitle);
	        builder.setView(layoutSetPassword);
		    // tworzy listenera dla przycisku "Cancel"
		    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			   // dla przycisku "cancel" zamyka aplikację
		       public void onClick(DialogInterface dialog, int whichButton) {
		    	   // usuwa dialog
		    	   removeDialog(DIALOG_ID_GET_PASSWORD);
		    	   // kończy pracę
		    	   finish();
	           }
	        });
		    // tworzy listenera dla przycisku "OK"
		    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			   // dla przycisku "OK" sprawdza podane hasło
		       public void onClick(DialogInterface dialog, int which) {
				   try {
					   // oblicza skrót podanego hasła
					   String strPassword = Utils.SHA1(editPassword.getText().toString() + "");
					   // pobiera zapisany skrót hasła
					   String sPass = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("prefPassword", "baaad_pass");
					   // sprawdza czy hasło jest prawidłowe
					   if (strPassword.equals(sPass)) {
						   // usuna dialog z hasłem
						   removeDialog(DIALOG_ID_GET_PASSWORD);
						   // przechodzi do aktywnosci z kalendarzem
						   startActivity(new Intent(MainActivity.this, WomenCalendarLiteActivity.class));			
						   // zamyka ten okno
						   finish();
					   }
					   else {
						   // usuwa dialog z hasłem
						   removeDialog(DIALOG_ID_GET_PASSWORD);
						   // pokazuje informację że hasło jest blędne
						   showDialog(DIALOG_ID_INCORRECT_PASSWORD);
					   }
				   }
				   catch (Exception e) {
					   Log.e("get password", e.toString());
					   // kończy pracę
					   finish();
				   }
	           }
		    });
		    // ustawia ten dialog 
		    dialog = builder.create();
		}				
		break;
		
		case DIALOG_ID_INCORRECT_PASSWORD:
		{
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(R.string.dialSetPassTitle);
	        builder.setMessage(R.string.dialGetPassIncorrect);
	        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			   // informuje że hasło jest nieprawidłowe
		       public void onClick(DialogInterface dialog, int which) {
		    	   // usuwa okno informujące o tym że hasło jest incorrect
		    	   // i tworzy nowe żądanie o hasło
		    	   showDialog(DIALOG_ID_GET_PASSWORD);
		    	   // usuwa dialog z informacją o błędnym haśle
		    	   removeDialog(DIALOG_ID_INCORRECT_PASSWORD);
		       }
	        });
			// pokazuje okno
			dialog = builder.show();			
		}				
		break;
				
	    default: {
	    	dialog = super.onCreateDialog(id);
	    	break;
	    }  		
		  
	    }
	    return dialog;
	}	    
}
