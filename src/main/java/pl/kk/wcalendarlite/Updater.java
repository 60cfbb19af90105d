/*
 * Migrates stored preferences from the installed version number up to the current one, one version
 * step at a time. performUpdate walks the versions in order and sends each step to its own
 * migration method. The only step shown, from 1 to 2, fills empty cycle settings with defaults
 * from string resources.
 */
package pl.kk.wcalendarlite;

import android.content.Context;
import android.content.SharedPreferences;

public class Updater {
		
		
	public  static boolean performUpdate(Context a_ctx, SharedPreferences a_pref, String a_sInstalledVersion, String a_sCurrentVersion){

		boolean fResult = true;
		
		// An empty installed version returns false and runs no migration.
		if (!a_sInstalledVersion.equals("")){

			// Both versions must be integer text, or parseInt throws NumberFormatException.
			int iInstalledVersion = Integer.parseInt(a_sInstalledVersion);
			int iCurrentVersion = Integer.parseInt(a_sCurrentVersion);
			
			if (iInstalledVersion < iCurrentVersion) {
				
				// With installed 1 and current 3, steps 1 and 2 run, but only step 1 has a case.
				for (int iCounter = iInstalledVersion; iCounter < iCurrentVersion; iCounter++){
					
					switch (iCounter){
						case 1:	fResult=performUpdateFrom_1_To_2(a_ctx, a_pref);
								break;
					
					}// end: switch 
					
					// A failed step stops all later steps.
					if (!fResult) break;
					
				}// end: for
				
			}else{
				
				fResult = false; // brak nowszej wersji do aktualizacji
				
			}// end: if

		}else{ //(a_sInstalledVersion == "")
			
			fResult = false; // nie wykonuj zadnych aktualizacji, jesli nie istnialo stare ustawienie aplikacji
			
			
		}// end: if (a_sInstalledVersion != "")
		
		return fResult;
		
	}// end: performUpdate
	
	private static boolean performUpdateFrom_1_To_2(Context a_ctx, SharedPreferences a_pref) {
		 
		// Only a stored empty string is replaced; a missing key reads as the non-empty fallback
		// and stays unset.
		boolean fResult = true;
		
			// --- inicjalizacja ustawien
			
			if ("".equals(a_pref.getString("prefCycleLength", "28"))) {
				a_pref.edit().putString("prefCycleLength", a_ctx.getString(R.string.prefCycleLengthDefault)).commit();
			}

			if ("".equals(a_pref.getString("prefLutealPhaseLength", "14"))) {
				a_pref.edit().putString("prefLutealPhaseLength", a_ctx.getString(R.string.prefLutealPhaseLengthDefault)).commit();
			}

			if ("".equals(a_pref.getString("prefPeriodLength", "5"))) {
				a_pref.edit().putString("prefPeriodLength", a_ctx.getString(R.string.prefPeriodLengthDefault)).commit();
			}

		
		return fResult;
		
	}

	
}
