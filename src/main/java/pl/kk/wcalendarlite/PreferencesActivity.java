/*
 * Shows the app's settings screen from the settings XML and keeps the stored values consistent
 * while the user edits them. On creation it fills each summary by walking categories recursively,
 * attaches confirm-first handlers to the backup and restore entries, and removes a hidden entry
 * from the screen. While the activity is resumed, every preference change passes through
 * onSharedPreferenceChanged. That method refreshes the summary, ends the screen with a restart
 * request for template or localization changes, opens the password dialog when protection is
 * switched on, and forces the cycle lengths into range. The password dialog reports back only
 * through setPasswordProtection, which writes the hash and the flag together.
 */
package pl.kk.wcalendarlite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import pl.kk.wcalendarlite.common.Utils;
import pl.kk.wcalendarlite.database.DatabaseBackupManager;

/**
 * Changes are heard only between onResume and onPause, because the listener is registered and
 * unregistered there.
 */
public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {     
	/**
	 * Used with showDialog, onCreateDialog and removeDialog to identify the managed password
	 * dialog.
	 */
	private static final int DIALOG_ID_SET_PASSWORD = 1;
	
	/**
	 * This key's preference exists in the XML but is taken off the screen in
	 * initializePreferences, so findPreference cannot find it afterwards.
	 */
	private final static String PREF_KEY_HIDDEN = "prefHidden";

    private final static String PREF_KEY_PASSWORD_PROTECTION = "prefPasswordProtection";
    private final static String PREF_KEY_PASSWORD = "prefPassword";
    private final static String PREF_KEY_LOCALIZATION = "prefLocalization";
    private final static String PREF_KEY_GRAPHICS_TEMPLATE = "prefGraphicsTemplate";
    private final static String PREF_KEY_BACKUP_DATABASE = "prefBackupDatabase";
    private final static String PREF_KEY_RESTORE_DATABASE = "prefRestoreDatabase";
    private final static String PREF_KEY_CYCLE_LENGTH = "prefCycleLength";
    private final static String PREF_KEY_LUTEAL_PHASE_LENGTH = "prefLutealPhaseLength";
    private final static String PREF_KEY_PERIOD_LENGTH = "prefPeriodLength";
	
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource must be loaded first, because initializePreferences looks preferences up by
        // key and would get null otherwise.
        addPreferencesFromResource(R.xml.settings);
        initializePreferences();        
    }

    @Override
    protected void onResume() {
        super.onResume();                
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();                
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences a_sharedPreferences, String a_sKey) {
    	// Password and backup/restore keys get no summary refresh. For any other key without a
    	// preference on screen, findPreference yields null, and the instanceof checks in
    	// updatePrefSummary turn that into a no-op.
    	if(!a_sKey.equals(PREF_KEY_PASSWORD) && !a_sKey.equals(PREF_KEY_RESTORE_DATABASE) && !a_sKey.equals(PREF_KEY_BACKUP_DATABASE))
    	{
    		updatePrefSummary(findPreference(a_sKey));
    	}    	
    	
    	if(a_sKey.equals(PREF_KEY_GRAPHICS_TEMPLATE) || a_sKey.equals(PREF_KEY_LOCALIZATION))
    	{
    		restartApplication();
    	}
    	else if(a_sKey.equals(PREF_KEY_PASSWORD_PROTECTION))
    	{
    		// Only switching protection on triggers the dialog. Switching it off leaves the stored
    		// password hash untouched here.
    		boolean fIsPasswordNeeded = a_sharedPreferences.getBoolean(a_sKey, false);
    		
    		if(fIsPasswordNeeded)
    		{
    			showDialog(DIALOG_ID_SET_PASSWORD);
    		}
    	}
    	else
    	{
    		// Ranges are inclusive: cycle 20–45, luteal phase 12–16, period 3–8. Only the first
    		// two go on to the luteal-versus-cycle check.
    		if(a_sKey.equals(PREF_KEY_CYCLE_LENGTH))
    		{
    			checkCycleProperty(a_sharedPreferences, a_sKey, 20, 45, R.string.prefCycleLengthDefault, true);
    		}
    		if(a_sKey.equals(PREF_KEY_LUTEAL_PHASE_LENGTH))
    		{
    			checkCycleProperty(a_sharedPreferences, a_sKey, 12, 16, R.string.prefLutealPhaseLengthDefault, true);
    		}
    		if(a_sKey.equals(PREF_KEY_PERIOD_LENGTH))
    		{
    			checkCycleProperty(a_sharedPreferences, a_sKey, 3, 8, R.string.prefPeriodLengthDefault, false);
    		}
    	}
    }
    
    /**
     * Values are stored as strings. An empty value or one outside [a_iMin, a_iMax] is replaced by
     * the default resource string, and the visible summary is set to match. For example, a cycle
     * of "50" exceeds 45, so the default is written. An in-range value triggers the cross-check
     * only when a_fCheckLutealPhase is set.
     */
    private void checkCycleProperty(SharedPreferences a_sharedPreferences, String a_sKey, int a_iMin, int a_iMax, int a_idDefaultValue, boolean a_fCheckLutealPhase) {
		String sPrefValue = a_sharedPreferences.getString(a_sKey, "");
		
		if(!sPrefValue.equals(""))
		{
    		int iPrefValue = Integer.parseInt(sPrefValue);
    		if( iPrefValue < a_iMin || iPrefValue > a_iMax)
    		{
    			// Committing while the listener is registered notifies onSharedPreferenceChanged
    			// again for this key. That second pass sees the default value.
    			a_sharedPreferences.edit().putString(a_sKey, getString(a_idDefaultValue)).commit();
    			getPreferenceScreen().findPreference(a_sKey).setSummary(a_idDefaultValue);
	        }
			else if(a_fCheckLutealPhase)
			{
				checkLutealPhase();
			}
		}
		else
		{
			a_sharedPreferences.edit().putString(a_sKey, getString(a_idDefaultValue)).commit();
			getPreferenceScreen().findPreference(a_sKey).setSummary(a_idDefaultValue);
		}
	}

	private void checkLutealPhase()
    {
    	// "14" and "28" are the fallbacks used when a key has never been stored.
    	int iLutealPhase = Integer.parseInt(getPreferenceScreen().getSharedPreferences().getString(PREF_KEY_LUTEAL_PHASE_LENGTH, "14"));
		int iCycleLentgh = Integer.parseInt(getPreferenceScreen().getSharedPreferences().getString(PREF_KEY_CYCLE_LENGTH, "28"));
		
		// At least 7 days must remain between the luteal phase and the cycle length. For example,
		// cycle 21 with luteal 16 gives 23 > 21, so luteal becomes 14, and 21 ≤ 21 then holds. The
		// reset value is always 14, whatever the cycle.
		if(iLutealPhase+7 > iCycleLentgh)
		{				
			getPreferenceScreen().getSharedPreferences().edit().putString(PREF_KEY_LUTEAL_PHASE_LENGTH, "14").commit();
			getPreferenceScreen().findPreference(PREF_KEY_LUTEAL_PHASE_LENGTH).setSummary("14");
		}    	
    }
    
    /**
     * Initialize preferences.
     */
    private void initializePreferences() {

		// Only top-level entries are iterated here; initSummary descends into categories itself.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			initSummary(getPreferenceScreen().getPreference(i));
		}

		Preference prefBackupDatabase = findPreference(PREF_KEY_BACKUP_DATABASE);
		prefBackupDatabase.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Log.e("AAAA", "AAAA");
				backupDatabase();
				return true;
			}
		});
		
		Preference prefRestoreDatabase = findPreference(PREF_KEY_RESTORE_DATABASE);
		prefRestoreDatabase.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				restoreDatabase();
				return true;
			}
		});
		
		// This runs after the summary loop, so the hidden entry was already initialised before
		// removal.
		getPreferenceScreen().removePreference(getPreferenceScreen().findPreference(PREF_KEY_HIDDEN));
		
	}

	/**
     * Init the summary field for preferences.
     */
    private void initSummary(Preference a_preference) {

		// Categories are walked depth-first, so nested categories get their leaf summaries filled
		// too.
		if (a_preference instanceof PreferenceCategory) {

			PreferenceCategory pCat = (PreferenceCategory) a_preference;

			for (int i = 0; i < pCat.getPreferenceCount(); i++) {

				initSummary(pCat.getPreference(i));

			}

		} else {

			updatePrefSummary(a_preference);

		}

	}

	/**
     * Updates a preferences summary.
     */
    private void updatePrefSummary(Preference a_preference) {

		// A list shows its human-readable entry rather than the stored value. Checkboxes and other
		// types keep their XML summary.
		if (a_preference instanceof ListPreference) {
			ListPreference listPref = (ListPreference) a_preference;
			a_preference.setSummary(listPref.getEntry());
		}

		if (a_preference instanceof EditTextPreference) {

			EditTextPreference editTextPref = (EditTextPreference) a_preference;
			a_preference.setSummary(editTextPref.getText());

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The activity caches the dialog built here until removeDialog is called. That is why
		// every close path removes it, so the next opening starts with empty fields.
		Dialog dialog = null;

		switch(id)
		{
			case DIALOG_ID_SET_PASSWORD:
				dialog = createSetPasswordDialog();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break; 	
		}
		
		return dialog;
	}

	
	private Dialog createSetPasswordDialog()
	{	
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layoutSetPassword = inflater.inflate(R.layout.set_password_layout, null);

	    final EditText editPassword1 = (EditText) layoutSetPassword.findViewById(R.id.EditText_Pwd1);
	    final EditText editPassword2 = (EditText) layoutSetPassword.findViewById(R.id.EditText_Pwd2);
	    final TextView tvErrorView = (TextView) layoutSetPassword.findViewById(R.id.TextView_PwdProblem);
	    
	    // Only the second field is watched, so editing the first field afterwards does not refresh
	    // the match message.
	    editPassword2.addTextChangedListener(new TextWatcher()
	    {
			@Override
			public void afterTextChanged(Editable s) {
				String strPass1 = editPassword1.getText().toString();
	    		String strPass2 = editPassword2.getText().toString();
	    		
	    		if (strPass1.equals(strPass2))
	    		{
	    			tvErrorView.setText(R.string.dialSetPassPasswordsMatch);
	    		}
	    		else
	    		{
	    			tvErrorView.setText(R.string.dialSetPassPasswordsDoesntMatch);
	    		}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {				
			}	    	
	    });		
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.dialSetPassTitle);
	    builder.setView(layoutSetPassword);
	    
	    // Cancel and the back key both turn protection off, so the checkbox cannot stay checked
	    // without a stored password.
	    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		setPasswordProtection(false, null);
	    		removeDialog(DIALOG_ID_SET_PASSWORD);
	    		
	    	}
	    });

	    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    	public void onCancel(DialogInterface dialog) {
	    		setPasswordProtection(false, null);
	    		removeDialog(DIALOG_ID_SET_PASSWORD);
	    	}
	    });

	    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		String strPassword1 = "" + editPassword1.getText().toString();
	    		String strPassword2 = "" + editPassword2.getText().toString();
	    	
	    		// Protection is enabled only when both entries match and are non-empty. A mismatch
	    		// or an empty match turns it off.
	    		if( strPassword1.equals(strPassword2) )
	    		{
    				 if(!strPassword1.equals(""))
    				 {
    					 setPasswordProtection(true, strPassword1);
    				 }
    				 else
    				 {
    					 setPasswordProtection(false, null);
    				 }
	    		}
	    		else
				{
    				 setPasswordProtection(false, null);
				}
	    		removeDialog(DIALOG_ID_SET_PASSWORD);
     	}
	    });

	    return builder.create();
	}
	
	/**
	 * Called only from the password dialog, with a non-null password exactly when a_fEnabled is
	 * true.
	 */
	private void setPasswordProtection(boolean a_fEnabled, String a_sPassword)
	{
		SharedPreferences.Editor ed = getPreferenceScreen().getEditor();
		if(a_fEnabled)
		{
			try{
				// If hashing throws, protection is stored as off and the previous password key is
				// left unchanged.
				String sCodedPassword =  Utils.SHA1(a_sPassword);
				ed.putString(PREF_KEY_PASSWORD, sCodedPassword);
			}
			catch(Exception e)
			{
				a_fEnabled = false;
			}
		}
		// The flag and the hash go out in one commit, so they are written together.
		ed.putBoolean(PREF_KEY_PASSWORD_PROTECTION, a_fEnabled);
    	ed.commit();	
    	
    	// Writing through the editor does not move the visible checkbox, so it is synced
    	// explicitly to the final flag.
    	CheckBoxPreference pref = (CheckBoxPreference) getPreferenceScreen().findPreference(PREF_KEY_PASSWORD_PROTECTION);
		pref.setChecked(a_fEnabled);
	}
	
	private void restartApplication() {
		Intent intent = new Intent();
		// The caller reads this extra from the result to decide whether to restart; the activity
		// closes immediately afterwards.
		intent.putExtra("pref_extra_restart_app", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void backupDatabase()
	{
		// The backup runs only after the user confirms; "no" simply dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this);
		
		builder.setTitle(R.string.dialBackupDbConfirmTitle)
			.setMessage(R.string.dialBackupDbConfirmMessage)
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();		
					}
				})
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
									
					DatabaseBackupManager.backupDatabase(PreferencesActivity.this);
				}
			}).show();		
	}
	
	private void restoreDatabase()
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this);
		
		builder.setTitle(R.string.dialRestoreDbConfirmTitle)
			.setMessage(R.string.dialRestoreDbConfirmMessage)
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();		
					}
				})
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
									
					// A restart is requested only when the restore reports success; on failure the
					// settings screen stays open.
					if(DatabaseBackupManager.restoreDatabase(PreferencesActivity.this))
					{
						restartApplication();
					}
				}
			}).show();		
	}
    
}
