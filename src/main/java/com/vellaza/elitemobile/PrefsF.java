/*
 * Loads the settings screen from R.xml.prefs and copies each preference it reads into static
 * fields of GWA, refreshing each preference's summary text along the way. onCreate loads the
 * screen and runs onSharedPreferenceChanged once, so GWA matches the stored values before the user
 * edits anything. onResume and onPause register and unregister the fragment as a listener, so each
 * later change reruns the same full pass whatever key changed. The Bluetooth device list is
 * rebuilt from the paired devices on every pass. When onPause finds that DropboxSync differs from
 * the value captured at construction, it clears the import flag in GWA.emPrefs.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrefsF extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Editor on GWA.emPrefs, created with the fragment instance; the shown code uses it only in
	 * onPause to persist the import flag.
	 */
	SharedPreferences.Editor editor = GWA.emPrefs.edit();
	/**
	 * Static, so it holds the activity from the most recent onCreate; it is handed to BTAdapter to
	 * look up paired devices.
	 */
	private static Activity fActivity;
	/**
	 * Snapshot of GWA.DropboxSync at construction, compared in onPause to detect a change of sync
	 * unit during this visit.
	 */
	private int oldDropboxSync;
	
	public PrefsF() {
		oldDropboxSync = GWA.DropboxSync;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefs);
		fActivity = getActivity();
		// The method ignores both arguments, so a null preferences object and an empty key simply
		// trigger a full sync of GWA and the summaries from the stored values.
		onSharedPreferenceChanged(null, "");
	}

	@Override	
	public void onResume() {
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The import flag is reset only when the sync unit changed while the screen was open;
		// commit writes it synchronously before the fragment leaves.
		if (GWA.DropboxSync != oldDropboxSync) {
			GWA.mImportFlag = false;
			editor.putBoolean("ImportFlag", GWA.mImportFlag);
			editor.commit();
		}
		// Unregister the listener
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Ignores its arguments and re-reads every preference each time. Preference.setSummary
	 * notifies a redraw only when the new summary differs from the old one, so each summary is
	 * first set to "dummy" and then to its real text; a ListPreference summary of "%s" shows the
	 * selected entry's label.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Set summary to be the user-description for the selected value
		int itemp = 0;
		
		// Integer.valueOf throws NumberFormatException if the stored value is not numeric, so the
		// list values in R.xml.prefs must be integers.
		ListPreference listPref = (ListPreference) findPreference("syncunit");
		listPref.setSummary("dummy");
		GWA.DropboxSync = Integer.valueOf(listPref.getValue());
		listPref.setSummary("%s");		

		// With ehPro equal to -1 the progeny sync switch is read; otherwise it is removed from the
		// Dropbox sync category, and the null check keeps later passes from removing it again.
		if (GWA.ehPro == -1) {
			SwitchPreference swPref = (SwitchPreference) findPreference("progenysync");
			swPref.setSummary("dummy");
			GWA.mProgenySync = swPref.isChecked();
			if(GWA.mProgenySync)
				swPref.setSummary(R.string.progenysyncon);
			else
				swPref.setSummary(R.string.progenysyncoff);		
		}
		
		else {
			// remove progeny sync pref
			SwitchPreference mnakelPref = (SwitchPreference) findPreference("progenysync");
			if (mnakelPref != null) {
				PreferenceCategory mCategory = (PreferenceCategory) findPreference("dropboxsynccategory");
				mCategory.removePreference(mnakelPref);
			}			
		}
	
		listPref = (ListPreference) findPreference("rowheight");
		listPref.setSummary("dummy");
		itemp = Integer.valueOf(listPref.getValue());
		// Converts the stored row height to pixels by screen density, for example 40 at density
		// 1.5 gives 60.
		GWA.RowHeight = Math.round(itemp * GWA.density);
		listPref.setSummary("%s");
		
		ListPreference listPref2 = (ListPreference) findPreference("celltext");
		listPref2.setSummary("dummy");
		// updateColAdjust runs only when the text size actually changes, so edits to unrelated
		// preferences do not redo it.
		if (GWA.CellTextSize != Integer.valueOf(listPref2.getValue())) {
			GWA.CellTextSize = Integer.valueOf(listPref2.getValue());
			GWA.updateColAdjust(GWA.CellTextSize);
		}		
		listPref2.setSummary("%s");

		CheckBoxPreference cbPref = (CheckBoxPreference) findPreference("fontstyle");
		cbPref.setSummary("dummy");
		GWA.FontStyle = cbPref.isChecked();
		if(GWA.FontStyle)
			cbPref.setSummary(R.string.fontstylenormal);
		else
			cbPref.setSummary(R.string.fontstylebold);

		listPref2 = (ListPreference) findPreference("spintext");
		listPref2.setSummary("dummy");
		GWA.SpinTextSize = Integer.valueOf(listPref2.getValue());
		listPref2.setSummary("%s");

		listPref2 = (ListPreference) findPreference("buttonspace");
		listPref2.setSummary("dummy");
		GWA.ButtonSpace = Integer.valueOf(listPref2.getValue());
		listPref2.setSummary("%s");		
		
		//********BlueTooth Settings
		ListPreference iPref= (ListPreference) findPreference("btdevice");

		// Parallel lists where index 0 is the "None" entry with an empty value, so a size of 1
		// means no paired device was found.
		List<CharSequence> entries = new ArrayList<CharSequence>();
		List<CharSequence> values = new ArrayList<CharSequence>();
		entries.add("None");
		values.add("");

		BTAdapter dev = new BTAdapter(fActivity);
		// Any failure while reading paired devices is printed, and the list then holds only
		// "None".
		try {
			Set<BluetoothDevice> devices = dev.getPairedDevices();
			if (devices.size() > 0) {
				for(BluetoothDevice device : devices) {
					entries.add(device.getName());
					values.add(device.getAddress());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		iPref.setEntries(entries.toArray(new CharSequence[entries.size()]));
		iPref.setEntryValues(values.toArray(new CharSequence[values.size()]));
		
		iPref.setSummary("dummy");
			
		// When Bluetooth is enabled, choosing the empty "None" value, which differs from the saved
		// default, disables it. For example, with defBTdevice "X" and "None" picked, the value ""
		// differs from "X" and is empty, so mBTEnabled becomes false. When disabled, choosing a
		// real device enables it. In both branches defBTdevice follows the selection only when
		// paired devices exist; otherwise it is left as it was and the summary reads "None".
		if (GWA.mBTEnabled) {
			if (!GWA.defBTdevice.equals(iPref.getValue()) && iPref.getValue().equals(""))
				GWA.mBTEnabled = false;
			if (entries.size() > 1){
				GWA.defBTdevice = iPref.getValue();
				iPref.setSummary("%s");			
			} else
				iPref.setSummary("None");
		} else {
				if (entries.size() > 1){
					GWA.defBTdevice = iPref.getValue();				
					iPref.setSummary("%s");				
					if (!iPref.getValue().equals(""))
						GWA.mBTEnabled = true;
				} else
					iPref.setSummary("None");
		}
			
		iPref= (ListPreference) findPreference("rfidlength");
		iPref.setSummary("dummy");
		GWA.RFIDlength = Integer.valueOf(iPref.getValue());
		iPref.setSummary("%s");
		
		SwitchPreference sPref = (SwitchPreference) findPreference("sowsearchtype");
		sPref.setSummary("dummy");
		GWA.SowIdSearch = sPref.isChecked();
		if(GWA.SowIdSearch)
			sPref.setSummary(R.string.sowidsearch);
		else
			sPref.setSummary(R.string.altidsearch);
		
		sPref = (SwitchPreference) findPreference("boarsearchtype");
		sPref.setSummary("dummy");
		GWA.BoarIdSearch = sPref.isChecked();
		if(GWA.BoarIdSearch)
			sPref.setSummary(R.string.boaridsearch);
		else
			sPref.setSummary(R.string.altidsearch);
		
		sPref = (SwitchPreference) findPreference("searchkeyboardtype");
		sPref.setSummary("dummy");
		GWA.Numerickeyboard = sPref.isChecked();
		if(GWA.Numerickeyboard)
			sPref.setSummary(R.string.numbersonly);
		else
			sPref.setSummary(R.string.numbersletters);

		sPref = (SwitchPreference) findPreference("animalIDcheck");
		sPref.setSummary("dummy");
		GWA.animalIDcheck = sPref.isChecked();
		if(GWA.animalIDcheck)
			sPref.setSummary(R.string.animalIDcheckon);
		else
			sPref.setSummary(R.string.animalIDcheckoff);
		
		iPref= (ListPreference) findPreference("datestring");
		iPref.setSummary("dummy");
		itemp = Integer.valueOf(iPref.getValue());
		// Codes 1 to 12 each pick a date pattern; any other code leaves GWA.dateFormatString
		// unchanged.
		switch (itemp) {
			case 1: GWA.dateFormatString = "%a, %d %B %Y";  break;
			case 2: GWA.dateFormatString = "%a, %d %b %Y";  break;
			case 3: GWA.dateFormatString = "%a, %d/%m/%Y";  break;
			case 4: GWA.dateFormatString = "%d %B %Y";  break;
			case 5: GWA.dateFormatString = "%d %b %Y";  break;
			case 6: GWA.dateFormatString = "%d/%m/%Y";  break;
			case 7: GWA.dateFormatString = "%a, %d.%m.%Y";  break;
			case 8: GWA.dateFormatString = "%a, %d-%m-%Y";  break;
			case 9: GWA.dateFormatString = "%Y-%m-%d";  break;
			case 10: GWA.dateFormatString = "%a, %m/%d/%Y";  break;			
			case 11: GWA.dateFormatString = "%b %d, %Y";  break;
			case 12: GWA.dateFormatString = "%B %d, %Y";  break;
	    }
		iPref.setSummary("%s");

		iPref= (ListPreference) findPreference("firstday");
		iPref.setSummary("dummy");
		GWA.weekDayStart = Integer.valueOf(iPref.getValue());
		iPref.setSummary("%s");		
		
		sPref = (SwitchPreference) findPreference("vibrate");
		sPref.setSummary("dummy");
		GWA.mVibrate = sPref.isChecked();
		if(GWA.mVibrate)
			sPref.setSummary(R.string.vibrateontouch);
		else
			sPref.setSummary(R.string.vibrationoff);
		
		sPref = (SwitchPreference) findPreference("altid");
		sPref.setSummary("dummy");
		GWA.mAltID = sPref.isChecked();
		if(GWA.mAltID)
			sPref.setSummary(R.string.showaltid);
		else
			sPref.setSummary(R.string.hidealtid);
		
		sPref = (SwitchPreference) findPreference("loccol");
		sPref.setSummary("dummy");
		GWA.mLocCol = sPref.isChecked();
		if(GWA.mLocCol)
			sPref.setSummary(R.string.showloccol);
		else
			sPref.setSummary(R.string.hideloccol);
		
		sPref = (SwitchPreference) findPreference("batchcol");
		sPref.setSummary("dummy");
		GWA.mBatchCol = sPref.isChecked();
		if(GWA.mBatchCol)
			sPref.setSummary(R.string.showbatchcol);
		else
			sPref.setSummary(R.string.hidebatchcol);
		
		sPref = (SwitchPreference) findPreference("rememberFilter");
		sPref.setSummary("dummy");
		GWA.mRememberFilter = sPref.isChecked();
		if(GWA.mRememberFilter)
			sPref.setSummary(R.string.yesfilter);
		else
			sPref.setSummary(R.string.nofilter);
		
		// Same ehPro test as for progeny sync: either all eight progeny column switches are read,
		// or the whole progenycategory group is removed from the root screen, with the null check
		// preventing a second removal on later passes.
		if (GWA.ehPro == -1) {		
			SwitchPreference chkPref = (SwitchPreference) findPreference("leanmeat");
			chkPref.setSummary("dummy");
			GWA.mLeanMeat = chkPref.isChecked();
			if(GWA.mLeanMeat)
				chkPref.setSummary(R.string.visible);
			else
				chkPref.setSummary(R.string.hidden);
			
			chkPref = (SwitchPreference) findPreference("imf");
			chkPref.setSummary("dummy");			
			GWA.mIMF = chkPref.isChecked();
			if(GWA.mIMF)
				chkPref.setSummary(R.string.visible);
			else
				chkPref.setSummary(R.string.hidden);

			chkPref = (SwitchPreference) findPreference("loindepth");
			chkPref.setSummary("dummy");
			GWA.mLoinDepth = chkPref.isChecked();
			if(GWA.mLoinDepth)
				chkPref.setSummary(R.string.visible);
			else
				chkPref.setSummary(R.string.hidden);

			chkPref = (SwitchPreference) findPreference("teats");
			chkPref.setSummary("dummy");
			GWA.mTeats = chkPref.isChecked();
			if(GWA.mTeats)
				chkPref.setSummary(R.string.visible);
			else
				chkPref.setSummary(R.string.hidden);

			chkPref = (SwitchPreference) findPreference("location");
			chkPref.setSummary("dummy");
			GWA.mLocation = chkPref.isChecked();
			if(GWA.mLocation)
				chkPref.setSummary(R.string.visible);
			else
				chkPref.setSummary(R.string.hidden);		

			chkPref = (SwitchPreference) findPreference("note1");
			chkPref.setSummary("dummy");
			GWA.mNote1 = chkPref.isChecked();
			if(GWA.mNote1)
				chkPref.setSummary(R.string.visible);
			else
				chkPref.setSummary(R.string.hidden);

			chkPref = (SwitchPreference) findPreference("note2");
			chkPref.setSummary("dummy");
			GWA.mNote2 = chkPref.isChecked();
			if(GWA.mNote2)
				chkPref.setSummary(R.string.visible);
			else
				chkPref.setSummary(R.string.hidden);

			chkPref = (SwitchPreference) findPreference("tnote");
			chkPref.setSummary("dummy");
			GWA.mTnote = chkPref.isChecked();
			if(GWA.mTnote)
				chkPref.setSummary(R.string.visible);
			else
				chkPref.setSummary(R.string.hidden);
		} else {
			// remove progeny prefs
			PreferenceGroup progenyPrefGroup = (PreferenceGroup) findPreference("progenycategory");
			if (progenyPrefGroup != null) {
				PreferenceScreen root = this.getPreferenceScreen();
				root.removePreference(progenyPrefGroup);		
			}
		}			
	}

}
