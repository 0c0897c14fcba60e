/*
 * Serves as the app's home screen and as the holder of state that other screens share through
 * public static fields. onCreate runs mainSetup, which opens the main database and loads herd
 * limits, feature switches, screen metrics and user preferences into those fields. It then fills
 * the spinner lookup lists and builds the grid of menu tiles. The order inside mainSetup matters:
 * updatePrefs needs ehPro and density already set, and the herd name comes from the progeny
 * database only when a preference read there asks for it. makeCroutonStr and initiateProgenyDB
 * rely on myActivity, so they work only after mainSetup has run.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Static fields keep their values for the life of the process, so anything another screen writes
 * into them stays until mainSetup resets or reloads it on the next onCreate.
 */
public class GWA extends Activity {

	/**
	 * First day of the week, parsed from the "firstday" preference with a default of 2.
	 */
	public static int weekDayStart;
	public static int quickSync;
	public static String LastSynced;
	public static int ButtonSpace, CellTextSize, RowHeight, SpinTextSize;
	public static int daysDueToFarrow;
	public static GregorianCalendar cal = new GregorianCalendar();
	/**
	 * Set in mainSetup to UTC midnight of the device's local calendar date (maxTime to the next
	 * day), so other screens start from today's date.
	 */
	public static Time maxTime, currentTime, dueDateTime, weanTime, fromTime, toTime, locTime;
	/**
	 * currentDate and maxDate are normalize() results divided by 1000, so they count seconds since
	 * the epoch, not milliseconds.
	 */
	public static long currentDate, maxDate, EntryDate, oldEventDate, BEntryDate, oldEventDateB;
	public static File dbpath;
	/**
	 * One cursor field reused by every block of fillEHCodes; each block closes it before the next
	 * fetch overwrites it.
	 */
	private Cursor or;
	private int codekey;
	/**
	 * The def_ fields usually begin as a code read from the settings table and are replaced by the
	 * row position once fillEHCodes finds that code; def_servtype, def_servtype2 and def_gsource
	 * keep codes instead.
	 */
	public static Integer def_staff, new_staff, def_servtype, new_servtype, last_diets, new_boartype, def_boartype;
	public static int actForm, SyncResult, pIDMaskType, pDefaultStatus, HerdCode, useDeathLocations;
	public static DateFormat df;
	/**
	 * Starts as an empty string so the About dialog has a value even before mainSetup reads the
	 * database version.
	 */
	public static String ehVersion = "", herdName, dateFormatString, defBTdevice, BackNum;
	/**
	 * When ehH is -1, fillEHCodes loads the full set of lookup lists, not just the shorter common
	 * set.
	 */
	public static int ehH, useLocations, bfValidate, initStageStock, initStageDeath, initStageSale, insertLink,
			useBuyPrice, usePDFostInFar, usePigletCount, useGroupDeaths, useTransferWeights, initAbattoir,
			DropboxSync, useTotalWean;
	/**
	 * Default shared preferences; mainSetup assigns it before calling updatePrefs, which reads
	 * every option from it.
	 */
	public static SharedPreferences emPrefs;
	public static boolean mTeats, m3Pane, mTnote, mLocation, mLocCol, mBatchCol, mVibrate,
			mLeanMeat, mIMF, mLoinDepth, mNote1, mNote2, mRememberFilter, SowIdSearch, BoarIdSearch,
			Numerickeyboard, animalIDcheck, mAltID, mBTEnabled, FontStyle;
	/**
	 * Holds the application context rather than the activity, so it outlives this screen; it is
	 * used to build intents and the locale date format.
	 */
	public static Context context;
	/**
	 * Opened in mainSetup and not closed in this class; other screens reach the database through
	 * this static field.
	 */
	public static DbAdapter mDbHelper;
	/**
	 * Created only when progeny sync is on in mainSetup, or when initiateProgenyDB runs.
	 */
	public static DbAdapterP mDbHelperP;
	/**
	 * The activity that last ran mainSetup; makeCroutonStr and initiateProgenyDB both need it.
	 */
	private static Activity myActivity;
	public static double minScore, maxScore, maxBirthWeight, maxWeanWeight, maxWeight, maxBackfat, m_lys, m_mjde;
	public static double maxIMF, minIMF, maxLean, minLean, maxLoin, minLoin, maxTestLWT, minTestLWT, maxTestBF, minTestBF,
			maxBirthWT;
	public static String actSows, actBoars, MinTestAge, MinTagAge, MaxTagAge;
	/**
	 * Limits read from the settings table in mainSetup; progDB is 0 after mainSetup and -1 once
	 * initiateProgenyDB has loaded the progeny database.
	 */
	public static int maxTotalBorn, minDaysFarrow, maxDaysFarrow, minAIScore, maxAIScore, heatCheck1, heatCheck2, pregCheck1,
			pregCheck2, dueCheck1, dueCheck2, avgGest, maxParity, maxDaysMateToAbort, maxWeanAge, progDB, servLength, maxHerdSize;
	public static List<CharSequence> pairedBTDeviceNames;
	public static List<CharSequence> pairedBTDeviceAddresses;
	/**
	 * mDPexportFlag comes from the "ExportFlag" preference; the per-screen flags are cleared in
	 * the tile handler after their dialog is shown once.
	 */
	public static boolean mImportFlag, mDPexportFlag, mSowsExportFlag, mBoarsExportFlag, mGrowersExportFlag,
			mProgenySync, countSowRecords;
	/**
	 * wdp is the screen width in density-independent pixels; density is pixels per dp.
	 */
	public static float wdp, density;
	/**
	 * Screen diagonal in inches, computed in mainSetup from the pixel size and densityDpi.
	 */
	public static double diagonal;
	/**
	 * An ehPro of -1 adds the three progeny tiles and lets the progeny sync preference take
	 * effect.
	 */
	public static int ehPro, useNoWeighed, NumberBackfats;
	public static double maxTonnes, m_unitprice, maxGCWgt, maxGLWgt, minGBackfat, maxGBackfat, minGLean, maxGLean, m_mealequiv;
	public static Integer def_locs, new_locs, def_servtype_p, def_gender, def_breed, new_breed, new_disease, new_gline, new_gorigin,
			new_source, new_gsource, new_treatment, def_treatment, def_disease, def_note, def_pregcheck, def_farrowtype, new_dreason,
			new_hal, def_dreason, def_gline, def_gorigin, def_source, new_remtype, def_remtype, def_pigdeath, new_pigdeath,
			new_foster, def_foster, def_assisted, def_remreason1, def_remreason1B, def_remreason2, new_remreason1, new_remreason1B, new_remreason2,
			def_ptypes, def_diets, def_buyer, new_buyer, def_gsource, m_lockey, m_stagekey, m_stagekey3, m_unitkey, loc_stage, loc_stage3, m_feedkey,
			def_stages, def_stages3, new_stages, new_saletype, def_saletype, def_servtype2, def_cost, new_batch, def_batch;
	/**
	 * Set only by updateColAdjust, and only for the five cell text sizes it recognises.
	 */
	public static float col_adjust;
	public static Integer def_hal, def_glocs, def_glocs4;
	public static int RFIDlength;
	/**
	 * Every l_ list is cleared and refilled by fillEHCodes; the lists ending in F add one or two
	 * fixed entries ahead of the database rows (for example, "All Locations" with code -1 before
	 * ".none").
	 */
	public static ArrayList<StringInt> l_locs = new ArrayList<>();
	public static ArrayList<StringInt> l_locsF = new ArrayList<>();
	public static ArrayList<StringInt> l_servtype = new ArrayList<>();
	public static ArrayList<StringInt> l_staff = new ArrayList<>();
	public static ArrayList<StringInt> l_batch = new ArrayList<>();
	public static ArrayList<StringInt> l_batchF = new ArrayList<>();
	public static ArrayList<StringInt> l_pregcheck = new ArrayList<>();
	public static ArrayList<StringInt> l_farrowtype = new ArrayList<>();
	public static ArrayList<StringInt> l_assisted = new ArrayList<>();
	public static ArrayList<StringInt> l_gender = new ArrayList<>();
	public static ArrayList<StringInt> l_note = new ArrayList<>();
	public static ArrayList<StringInt> l_pigdeath = new ArrayList<>();
	public static ArrayList<StringInt> l_foster = new ArrayList<>();
	public static ArrayList<StringInt> l_disease = new ArrayList<>();
	public static ArrayList<StringInt> l_treatment = new ArrayList<>();
	public static ArrayList<StringInt> l_remtype = new ArrayList<>();
	public static ArrayList<StringInt> l_remreason1 = new ArrayList<>();
	public static ArrayList<StringInt> l_remreason2 = new ArrayList<>();
	public static ArrayList<StringInt> l_status = new ArrayList<>();
	public static ArrayList<StringInt> l_breed = new ArrayList<>();
	public static ArrayList<StringInt> l_breedF = new ArrayList<>();
	public static ArrayList<StringInt> l_boartype = new ArrayList<>();
	public static ArrayList<StringInt> l_boartypeF = new ArrayList<>();
	public static ArrayList<StringInt> l_comcat = new ArrayList<>();
	public static ArrayList<StringInt> l_sowlists = new ArrayList<>();
	public static ArrayList<StringInt> l_hal = new ArrayList<>();
	public static ArrayList<StringInt> l_gorigin = new ArrayList<>();
	public static ArrayList<StringInt> l_gline = new ArrayList<>();
	public static ArrayList<StringInt> l_source = new ArrayList<>();
	public static ArrayList<StringInt> l_glocs = new ArrayList<>();
	public static ArrayList<StringInt> l_stages = new ArrayList<>();
	public static ArrayList<StringInt> l_diets = new ArrayList<>();
	public static ArrayList<StringInt> l_ptypes = new ArrayList<>();
	public static ArrayList<StringInt> l_buyer = new ArrayList<>();
	public static ArrayList<StringInt> l_gsources = new ArrayList<>();
	public static ArrayList<StringInt> l_saletype = new ArrayList<>();
	public static ArrayList<StringInt> l_dreason = new ArrayList<>();
	public static ArrayList<StringInt> l_cost = new ArrayList<>();
	/**
	 * Request code checked in onActivityResult to pick out the answer to the enable-Bluetooth
	 * prompt.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Requested together on API levels above R, where connecting to Bluetooth needs a runtime
	 * permission.
	 */
	private static final String[] ANDROID_12_BT_PERMISSIONS = new String[]{
			"android.permission.BLUETOOTH_SCAN",
			"android.permission.BLUETOOTH_CONNECT",
	};

	/**
	 * prepareList builds listTitle and listIcon in step, one title and one icon per tile, and this
	 * adapter gets both.
	 */
	private GWAdapter mAdapter;
	private ArrayList<String> listTitle;
	private ArrayList<Integer> listIcon;
	private GridView gridView;
	private String versionName = "";
	/**
	 * Shown in the About dialog; mainSetup replaces it with the RegisteredTo setting.
	 */
	private String registeredTo = "Demo";
	private String ehBuildDate = "";
	/**
	 * Last sync time in seconds, read as an int from whichever database supplies the herd details.
	 */
	private long syncDate;
	/**
	 * mainSetup has a local variable of the same name, so it writes this field through
	 * this.syncTime.
	 */
	private Time syncTime = new Time("UTC");
	/**
	 * Holds the message text for croutons raised in the tile click handler.
	 */
	private CharSequence cs;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, because Android rejects a
		// feature request once content is added; this one enables the title-bar spinner used while
		// screens open.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.gridview);
		mainSetup();
	}

	/**
	 * Runs each load step in order: database, settings, screen metrics, dates, preferences, herd
	 * details, lookup lists, then tiles and their click handler. Each later step reads fields set
	 * by the earlier ones.
	 */
	public void mainSetup() {
		TextView storageR = findViewById(R.id.storage_required);
		// The storage warning in the layout is hidden on this path.
		storageR.setVisibility(View.GONE);
		context = getApplicationContext();
		// Database files are kept in the app's own directory on external storage, as returned by
		// getExternalFilesDir.
		dbpath = new File(context.getExternalFilesDir(null).getAbsolutePath());
		// Open the database for read/write
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
		// Set right after the database opens, so croutons and initiateProgenyDB have an activity
		// to use.
		myActivity = this;
		// The pro value also gates useNoWeighed; when ehPro is not -1, useNoWeighed keeps its
		// earlier value.
		ehPro = mDbHelper.getIntValue("EHPRO");
		if (ehPro == -1) {
			setTitle("EliteMobile Pro");
			useNoWeighed = mDbHelper.getIntValue("UseNoWeighed");
		}
		countSowRecords = true;
		quickSync = mDbHelper.getIntValue("QuickSync");
		// Reset general event screen flags
		SowListA.LastEventType = 3;
		SowListA.lastBoarKey = "0";
		SowListA.mSowKey = null;
		SowListA.LastRowPosition = 0;
		// Refresh boar key
		BoarListA.mBoarKey = null;
		BoarListA.setFilter = false;
		DbAdapter.B_Filter = "";
		// Only the first column is marked, matching the boarid ascending order set just below.
		BoarListF.colOrder = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		DbAdapter.B_Order_Col = "boarid";
		DbAdapter.B_Order = " ASC";
		BoarListA.boarRowCount = null;
		BoarListA.act_source = 0;
		BoarListA.LastEventType = 20;
		BoarListA.LastRowPosition = 0;
		GrowEventsA.LastEventType = 2;
		mDbHelper.getLastValue("EVENTKEY");
		mDbHelper.getLastSid();
		mDbHelper.getLastBid();
		// The counts are stored as strings because prepareList puts them straight into the first
		// two tile titles.
		actSows = String.valueOf(mDbHelper.getSowsCount());
		actBoars = String.valueOf(mDbHelper.getBoarsCount());
		avgGest = mDbHelper.getIntValue("AvgGest");
		maxTotalBorn = mDbHelper.getIntValue("MaxTotalBorn");
		minDaysFarrow = mDbHelper.getIntValue("MinDaysMateToFarrow");
		maxDaysFarrow = mDbHelper.getIntValue("MaxDaysMateToFarrow");
		maxWeanAge = mDbHelper.getIntValue("MaxWeanAge");
		// set defaults for AI scores
		minAIScore = mDbHelper.getIntValue("MinAIScore");
		maxAIScore = mDbHelper.getIntValue("MaxAIScore");
		maxParity = mDbHelper.getIntValue("MaxParity");
		//max days to abort from mating
		maxDaysMateToAbort = mDbHelper.getIntValue("MaxDaysMateToAbort");
		//service date plus days to farrow to set due date
		daysDueToFarrow = mDbHelper.getIntValue("DaysDueToFarrow");
		// days for heat checking after mating to record heat
		heatCheck1 = mDbHelper.getIntValue("HeatCheck1");
		heatCheck2 = mDbHelper.getIntValue("HeatCheck2");
		// days for preg checking after mating
		pregCheck1 = mDbHelper.getIntValue("PregCheck1");
		pregCheck2 = mDbHelper.getIntValue("PregCheck2");
		dueCheck1 = mDbHelper.getIntValue("DueCheck1");
		dueCheck2 = mDbHelper.getIntValue("DueCheck2");
		servLength = mDbHelper.getIntValue("MatingServiceLength");
		ehH = mDbHelper.getIntValue("EHH");
		useBuyPrice = mDbHelper.getIntValue("UseBuyPrice");
		usePDFostInFar = mDbHelper.getIntValue("UsePDFostInFar");
		usePigletCount = mDbHelper.getIntValue("UsePigletCount");
		useGroupDeaths = mDbHelper.getIntValue("UseGroupDeaths");
		useTotalWean = mDbHelper.getIntValue("UseTotalWean");

		bfValidate = mDbHelper.getIntValue("BFValidate");
		density = getResources().getDisplayMetrics().density;
		// Width in dp: for example, 1080 pixels at density 3.0 gives 360.
		wdp = getResources().getDisplayMetrics().widthPixels / density;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dpi = metrics.densityDpi;
		// screen size in inches
		float widthDpi = metrics.widthPixels / dpi;
		float heightDpi = metrics.heightPixels / dpi;
		diagonal = Math.sqrt(Math.pow(widthDpi, 2) + Math.pow(heightDpi, 2));
		registeredTo = mDbHelper.getStringValue("RegisteredTo");
		minScore = mDbHelper.getDoubleValue("MinScore");
		maxScore = mDbHelper.getDoubleValue("MaxScore");
		maxBirthWeight = mDbHelper.getDoubleValue("MaxBirthWeight");
		maxWeanWeight = mDbHelper.getDoubleValue("MaxWeanWeight");
		maxWeight = mDbHelper.getDoubleValue("MaxWeight");
		maxBackfat = mDbHelper.getDoubleValue("MaxBackfat");
		useLocations = mDbHelper.getGIntValue("UseLocations");
		useDeathLocations = mDbHelper.getGIntValue("UseDeathLocations");
		insertLink = mDbHelper.getGIntValue("InsertLink");
		maxTonnes = mDbHelper.getGDoubleValue("MaxTonnes");
		maxGCWgt = mDbHelper.getGDoubleValue("MaxGCWgt");
		maxGLWgt = mDbHelper.getGDoubleValue("MaxGLWgt");
		minGBackfat = mDbHelper.getGDoubleValue("MinGBackfat");
		maxGBackfat = mDbHelper.getGDoubleValue("MaxGBackfat");
		minGLean = mDbHelper.getGDoubleValue("MinGLEANMEAT");
		maxGLean = mDbHelper.getGDoubleValue("MaxGLEANMEAT");
		initStageStock = mDbHelper.getGIntValue("InitProdStageSC");
		initStageDeath = mDbHelper.getGIntValue("InitProdStageD");
		initStageSale = mDbHelper.getGIntValue("InitProdStageS");
		initAbattoir = mDbHelper.getGIntValue("InitAbattoir");
		useTransferWeights = mDbHelper.getGIntValue("UseTransferWeights");
		// Marks the progeny database as not yet loaded; initiateProgenyDB sets it to -1.
		progDB = 0;
		// The progeny and test list orders are reset each time mainSetup runs, and unlike the sow
		// list they do not depend on mRememberFilter.
		ProgIDsF.colOrder = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0};
		ProgListF.colOrder = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0};
		TestListF.colOrder = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		// reset last screen settings when main menu clicked
		ProgIDsA.setFilter = false;
		ProgListA.setFilter = false;
		TestListA.setFilter = false;
		ProgIDsA.mProgKey = null;
		ProgIDsA.m_id = "-1";
		ProgListA.mProgKey = null;
		ProgListA.m_id = "-1";
		TestListA.mProgKey = null;
		TestListA.m_id = "-1";
		ProgIDsA.progRowCount = null;
		ProgListA.progRowCount = null;
		TestListA.progRowCount = null;
		ProgIDsA.LastRowPosition = 0;
		ProgListA.LastRowPosition = 0;
		TestListA.LastRowPosition = 0;
		ProgNewF.firstTestDate = 0;
		// The local clock is read only to take today's local day, month and year; the Time is then
		// rebuilt in UTC so stored dates are midnight UTC of that calendar day.
		maxTime = new Time(Time.getCurrentTimezone());
		maxTime.setToNow();
		int dayMonth = maxTime.monthDay;
		int mCurrentMonth = maxTime.month;
		int mCurrentYear = maxTime.year;
		// reconvert date back
		maxTime = new Time("UTC");
		// Day plus one can pass the end of the month; normalize rolls it over (day 30 of a 30-day
		// month becomes day 1 of the next), and the millisecond result is divided by 1000 to give
		// seconds.
		maxTime.set(0, 0, 0, dayMonth + 1, mCurrentMonth, mCurrentYear);
		maxDate = (maxTime.normalize(false) / 1000);
		currentTime = new Time("UTC");
		currentTime.set(0, 0, 0, dayMonth, mCurrentMonth, mCurrentYear);
		// currentDate is today's UTC midnight in seconds, exactly one day before maxDate.
		currentDate = (currentTime.normalize(false) / 1000);
		// Zero marks that no earlier event date has been kept yet.
		oldEventDate = 0;
		oldEventDateB = 0;
		// Each of these screen-level Times starts at today's UTC midnight.
		dueDateTime = new Time("UTC");
		dueDateTime.set(0, 0, 0, dayMonth, mCurrentMonth, mCurrentYear);
		weanTime = new Time("UTC");
		weanTime.set(0, 0, 0, dayMonth, mCurrentMonth, mCurrentYear);
		fromTime = new Time("UTC");
		fromTime.set(0, 0, 0, dayMonth, mCurrentMonth, mCurrentYear);
		toTime = new Time("UTC");
		toTime.set(0, 0, 0, dayMonth, mCurrentMonth, mCurrentYear);
		locTime = new Time("UTC");
		locTime.set(0, 0, 0, dayMonth, mCurrentMonth, mCurrentYear);
		// Date formatting for mobile locale
		context = getApplicationContext();
		// The locale's short date pattern, so dates appear in the order the device user expects.
		df = android.text.format.DateFormat.getDateFormat(context);
		// ensure on all devices date is written as UTC date
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		// Stored dates are UTC midnights; formatting them in a zone west of UTC would show the
		// previous day, so the format is pinned to UTC.
		df.setTimeZone(timeZone);
		// Get package info
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Must be assigned before updatePrefs, which reads every option through it.
		emPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Load settings.
		updatePrefs();
		// mProgenySync can only be true when ehPro is -1 (set in updatePrefs), and then the herd
		// name, sync time and version come from the progeny database instead.
		if (!mProgenySync) {
			herdName = mDbHelper.getStringValue("HerdName");
			syncDate = mDbHelper.getIntValue("SyncDate");
			ehVersion = mDbHelper.getStringValue("EHVersion");
		} else {
			mDbHelperP = new DbAdapterP(myActivity);
			mDbHelperP.open();
			herdName = mDbHelperP.getStringValue("HerdName");
			syncDate = mDbHelperP.getIntValue("SyncDate");
			ehVersion = mDbHelperP.getStringValue("EHVersion");
		}
		// The sow filter and order are kept only when remember-filter is on and a filter was
		// active; otherwise they go back to sowid ascending with no filter.
		if (!mRememberFilter || !SowListA.setFilter) {
			SowListA.setFilter = false;
			DbAdapter.S_Filter = "";
			SowListF.colOrder = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			DbAdapter.S_Order_Col = "sowid";
			DbAdapter.S_Order = " ASC";
			SowListA.sowRowCount = null;
			DbAdapter.S_List_Type = 0;
			SowListA.mStatusText = null;
			SowListA.mParityText = null;
		}

		// A fixed millisecond timestamp shown as the build date in the About dialog, formatted in
		// the NZ time zone.
		final Time buildTime = new Time("NZ");
		buildTime.set(1739875179770L);
		final String buildDate = buildTime.format("%d %B %Y %H:%M");
		ehBuildDate = String.format("Build Date %1$s", buildDate);
		// Get last sync time and date to show on main screen
		final long syncTime = syncDate * 1000;
		this.syncTime.set(syncTime);
		LastSynced = String.format(getResources().getString(R.string.last_synced), this.syncTime.format("%A, %d %B %Y, %H:%M"));
		// A missing herd name or either demo name is treated as the demo herd, whose size is
		// capped at 40 instead of the stored HerdSize.
		if (herdName == null || herdName.equals("EDEMO") || herdName.equals("0 EDEMO")) {
			herdName = "EDEMO";
			maxHerdSize = 40;
		} else {
			maxHerdSize = mDbHelper.getIntValue("HerdSize");
		}
		// fillEHCodes must run after ehH is read; prepareList must run after actSows, actBoars and
		// versionName are set, because the tile titles embed them.
		fillEHCodes();
		prepareList();
		mAdapter = new GWAdapter(this, listTitle, listIcon);

		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Without the progeny buttons, later buttons map past the three progeny cases
				if (ehPro == 0 && position > 3) {
					// Non-pro menus have seven tiles, so positions past Herd Statistics are
					// shifted onto the case numbers used when the progeny tiles are present: tile
					// 4 (Dropbox) becomes 7, tile 5 becomes 8 and tile 6 becomes 9.
					position = position + 3;
				}
				switch (position) {
					case 0:
						// With both export flags set, the first tap shows the export dialog and
						// clears the sows flag, so the next tap opens the sow list.
						if (mDPexportFlag && mSowsExportFlag) {
							DropboxExportFlagDialog.newInstance().show(getFragmentManager(), "dialog");
							mSowsExportFlag = false;
						} else {
							// The title spinner shown here is hidden again in onResume when the
							// user returns to the menu.
							setProgressBarIndeterminateVisibility(true);
							startActivity(new Intent(context, SowListA.class));
						}
						break;
					case 1:
						if (mDPexportFlag && mBoarsExportFlag) {
							DropboxExportFlagDialog.newInstance().show(getFragmentManager(), "dialog");
							mBoarsExportFlag = false;
						} else {
							setProgressBarIndeterminateVisibility(true);
							startActivity(new Intent(context, BoarListA.class));
						}
						break;
					case 2:
						if (mDPexportFlag && mGrowersExportFlag) {
							DropboxExportFlagDialog.newInstance().show(getFragmentManager(), "dialog");
							mGrowersExportFlag = false;
						} else {
							setProgressBarIndeterminateVisibility(true);
							startActivity(new Intent(getApplicationContext(), GrowEventsA.class));
						}
						break;
					case 3:
						setProgressBarIndeterminateVisibility(true);
						startActivity(new Intent(context, HerdStatsA.class));
						break;
					case 4:
						setProgressBarIndeterminateVisibility(true);
						startActivity(new Intent(context, ProgIDsA.class));
						break;
					case 5:
						setProgressBarIndeterminateVisibility(true);
						startActivity(new Intent(context, ProgListA.class));
						break;
					case 6:
						setProgressBarIndeterminateVisibility(true);
						startActivity(new Intent(context, TestListA.class));
						break;
					case 7:
						// The int field DropboxSync comes from the "syncunit" preference, and 0
						// shows a disabled alert; DropboxSync.class below is a class literal, so
						// it names the activity class, not the field.
						if (DropboxSync == 0) {
							cs = getResources().getString(R.string.dropbox_disabled);
							makeCroutonStr(cs, 0);
						} else {
							startActivity(new Intent(getApplicationContext(), DropboxSync.class));
						}
						break;
					case 8:
						setProgressBarIndeterminateVisibility(true);
						startActivity(new Intent(getApplicationContext(), PrefsA.class));
						break;
					case 9:
						// The About dialog gets the version name, registered owner, database
						// version and formatted build date.
						AboutDialogF.newInstance(
								R.string.app_name,
								versionName,
								registeredTo,
								ehVersion,
								ehBuildDate
						).show(getFragmentManager(), "dialog");
						break;
					// Any position without its own case shows the pro-only notice as an info
					// crouton.
					default:
						cs = getResources().getString(R.string.progeny_pro_only);
						makeCroutonStr(cs, 2);
						break;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears queued croutons so none are left tied to a destroyed activity.
		Crouton.cancelAllCroutons();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The herd name is set on each menu preparation, so a name changed by mainSetup shows the
		// next time the menu opens.
		menu.findItem(R.id.herdname).setTitle(herdName);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.herdname) {
			// Tapping the herd name shows the last-synced text built in mainSetup; every item
			// returns true, so no selection passes to the default handling.
			makeCroutonStr(LastSynced, 2);
		}
		return true;
	}

	/**
	 * Builds seven tiles, or ten when ehPro is -1; the click handler's position mapping relies on
	 * this order.
	 */
	public void prepareList() {
		listTitle = new ArrayList<>();
		listTitle.add("Sows\n" + actSows);
		listTitle.add("Boars\n" + actBoars);
		listTitle.add("Grower\nHerd");
		listTitle.add("Herd\nStatistics");
		// The three progeny tiles are inserted after Herd Statistics only for pro, which is why
		// the click handler shifts later positions when ehPro is 0.
		if (ehPro == -1) {
			listTitle.add("Progeny\nNew IDs");
			listTitle.add("Progeny\nDue to Test");
			listTitle.add("Progeny\nTest Results");
		}
		listTitle.add("Dropbox\nSync");
		listTitle.add("Settings\n& Help");
		listTitle.add("About\nVersion " + versionName);

		// Icons are added in the same order and under the same condition as the titles, so each
		// index matches the same tile.
		listIcon = new ArrayList<>();
		listIcon.add(R.drawable.pig);
		listIcon.add(R.drawable.pig);
		listIcon.add(R.drawable.pig);
		listIcon.add(R.drawable.pig);
		if (ehPro == -1) {
			listIcon.add(R.drawable.pig);
			listIcon.add(R.drawable.pig);
			listIcon.add(R.drawable.pig);
		}
		listIcon.add(R.drawable.dropbox);
		listIcon.add(R.drawable.setup);
		listIcon.add(R.drawable.eh_logo_t);
	}

	/**
	 * Each block clears its list, adds any fixed leading entries, then adds one StringInt (title,
	 * code) per cursor row and closes the cursor. Where a default is looked up, a stored code is
	 * turned into that row's cursor position; if the code is not found, the field keeps the code
	 * itself. A null cursor leaves the list holding only its fixed entries.
	 */
	private void fillEHCodes() {
		// Only when ehH is -1 are these sow, boar and genetics lookups loaded; the lists after
		// this block are loaded in every case.
		if (ehH == -1) {
			// Default is to the first item in the list.
			def_locs = 0;
			new_locs = 0;
			l_locs.clear();
			l_locsF.clear();
			l_locs.add(new StringInt(".none", 0));
			l_locsF.add(new StringInt("All Locations", -1));
			l_locsF.add(new StringInt(".none", 0));
			or = mDbHelper.fetchLocations();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("LOCKEY"));
					title = or.getString(or.getColumnIndex("location"));
					StringInt item = new StringInt(title, codekey);
					l_locs.add(item);
					// The same StringInt object is added to both lists, so the filter list holds
					// the same items after its two leading entries.
					l_locsF.add(item);
				}
				or.close();
			}
			def_servtype_p = 0;
			// def_servtype keeps the stored code; only def_servtype_p becomes a position.
			def_servtype = mDbHelper.getIntValue("DefaultServiceType");
			def_servtype2 = mDbHelper.getIntValue("DefaultServiceType2");
			l_servtype.clear();
			or = mDbHelper.fetchServType();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					// codekey is an int and def_servtype an Integer, so the comparison unboxes and
					// compares values; making both Integer would compare references instead.
					if (codekey == def_servtype) {
						def_servtype_p = or.getPosition();
						new_servtype = def_servtype;
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_servtype.add(item);
				}
				or.close();
				if (def_servtype_p > 200) {
					//Problem with spinner can't find default, reset to original
					def_servtype_p = 0;
					new_servtype = 202;
				}
			}
			// Staff IDs
			def_staff = 0;
			new_staff = 0;
			l_staff.clear();
			l_staff.add(new StringInt(".unknown", 0));
			or = mDbHelper.fetchStaff();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_staff.add(item);
				}
				or.close();
			}
			// Batch Fill
			def_batch = 0;
			new_batch = 0;
			l_batch.clear();
			l_batchF.clear();
			l_batch.add(new StringInt(".none", 0));
			l_batchF.add(new StringInt("All Batches", -1));
			l_batchF.add(new StringInt(".none", 0));
			or = mDbHelper.fetchBatch();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_batch.add(item);
					l_batchF.add(item);
				}
				or.close();
			}
			// Defaults to the position of the row with code 215, or 0 if there is none.
			def_pregcheck = 0;
			l_pregcheck.clear();
			or = mDbHelper.fetchPregCheck();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					if (codekey == 215) {
						def_pregcheck = or.getPosition();
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_pregcheck.add(item);
				}
				or.close();
			}
			def_farrowtype = 0;
			// The 0 above is overwritten at once, so def_farrowtype is the stored code until the
			// matching row replaces it with that row's position.
			def_farrowtype = mDbHelper.getIntValue("DefaultFarrowType");
			l_farrowtype.clear();
			or = mDbHelper.fetchFarrowType();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					if (codekey == def_farrowtype) {
						def_farrowtype = or.getPosition();
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_farrowtype.add(item);
				}
				or.close();
			}
			// Default is to the first item in the list
			def_note = 0;
			l_note.clear();
			l_note.add(new StringInt(".none", 0));
			or = mDbHelper.fetchNote();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_note.add(item);
				}
				or.close();
			}
			def_pigdeath = 0;
			def_pigdeath = mDbHelper.getIntValue("DefaultPigDeath");
			l_pigdeath.clear();
			or = mDbHelper.fetchPigDeath();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					if (codekey == def_pigdeath) {
						// Both fields get the row position; if no row matches, new_pigdeath keeps
						// whatever it held before.
						new_pigdeath = def_pigdeath = or.getPosition();
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_pigdeath.add(item);
				}
				or.close();
				if (def_pigdeath > 400) {
					//Problem with spinner can't find default, unknown
					def_pigdeath = 0;
					new_pigdeath = 0;
				}
			}
			def_foster = 0;
			def_foster = mDbHelper.getIntValue("DefaultFoster");
			l_foster.clear();
			or = mDbHelper.fetchFoster();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					if (codekey == def_foster) {
						new_foster = def_foster = or.getPosition();
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_foster.add(item);
				}
				or.close();
				if (def_foster > 50) {
					//Problem with spinner can't find default, unknown
					def_foster = 0;
					new_foster = 0;
				}
			}
			def_remtype = 0;
			def_remtype = mDbHelper.getIntValue("DefaultRemType");
			l_remtype.clear();
			or = mDbHelper.fetchRemType();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					if (codekey == def_remtype) {
						new_remtype = def_remtype = or.getPosition();
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_remtype.add(item);
				}
				or.close();
			}
			def_remreason1 = 0;
			def_remreason1B = 0;
			def_remreason1 = mDbHelper.getIntValue("DefaultRemReason");
			def_remreason1B = mDbHelper.getIntValue("DefaultRemReasonB");
			// def_remreason2 starts as code 575 and becomes that row's position when found, while
			// new_remreason2 keeps the code 575 itself.
			def_remreason2 = 575;
			l_remreason1.clear();
			l_remreason2.clear();
			or = mDbHelper.fetchRemReason();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					// The three matches are checked separately, so one row can be the default for
					// more than one field.
					if (codekey == def_remreason1) {
						new_remreason1 = def_remreason1 = or.getPosition();
					}
					if (codekey == def_remreason1B) {
						new_remreason1B = def_remreason1B = or.getPosition();
					}
					if (codekey == 575) {
						new_remreason2 = 575;
						def_remreason2 = or.getPosition();
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					// Both removal-reason lists get the same items in the same order, so positions
					// taken from the cursor index either list.
					l_remreason1.add(item);
					l_remreason2.add(item);
				}
				or.close();
				if (def_remreason1 > 500) {
					//Problem with default not found, unknown
					def_remreason1 = 0;
					new_remreason1 = 0;
					def_remreason2 = 0;
					new_remreason2 = 0;
				}
			}
			l_status.clear();
			// "All Sows" with code 0 always heads the status list, ahead of the database rows.
			l_status.add(new StringInt("All Sows", 0));
			or = mDbHelper.fetchSowStatus();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_status.add(item);
				}
				or.close();
			}
			def_breed = mDbHelper.getIntValue("DefaultGenetics");
			l_breed.clear();
			l_breedF.clear();
			l_breedF.add(new StringInt("All Breeds", 70));
			or = mDbHelper.fetchBreeds();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					// Only breed codes above 70 are listed; the filter list's "All Breeds" entry
					// uses 70 itself as its code.
					if (codekey > 70) {
						if (codekey == def_breed) {
							new_breed = def_breed = or.getPosition();
						}
						title = or.getString(or.getColumnIndex("TITLE"));
						StringInt item = new StringInt(title, codekey);
						l_breed.add(item);
						l_breedF.add(item);
					}
				}
				or.close();
				if (def_breed > 70) {
					//Problem with spinner can't find default, unknown
					def_breed = 0;
					new_breed = 0;
				}
			}
			def_boartype = 0;
			def_boartype = mDbHelper.getIntValue("DefaultBoarType");
			l_boartype.clear();
			l_boartypeF.clear();
			// Only the filter list gets "All Boar Types" with code 0; l_boartype holds just the
			// database rows.
			l_boartypeF.add(new StringInt("All Boar Types", 0));
			or = mDbHelper.fetchBoarType();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					if (codekey == def_boartype) {
						new_boartype = def_boartype = or.getPosition();
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_boartype.add(item);
					l_boartypeF.add(item);
				}
				or.close();
			}
			// Fill sows and boars comment categories
			or = mDbHelper.fetchComCat();
			l_comcat.clear();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CATKEY"));
					title = or.getString(or.getColumnIndex("COMMENT"));
					StringInt item = new StringInt(title, codekey);
					l_comcat.add(item);
				}
				or.close();
			}
			// Fill sow lists codes
			l_sowlists.clear();
			// A blank entry with code 0 comes first, and "Newly entered events" with code 36 is
			// added after the rows, but only when the cursor is not null.
			l_sowlists.add(new StringInt("", 0));
			or = mDbHelper.fetchSowLists();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_sowlists.add(item);
				}
				or.close();
				l_sowlists.add(new StringInt("Newly entered events", 36));
			}
			// Sources and Lines
			def_source = 0;
			new_source = 0;
			l_source.clear();
			l_source.add(new StringInt(".none", 0));
			or = mDbHelper.fetchSource();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_source.add(item);
				}
				or.close();
			}
			def_gline = 0;
			new_gline = 0;
			l_gline.clear();
			l_gline.add(new StringInt(".none", 0));
			or = mDbHelper.fetchGLine();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_gline.add(item);
				}
				or.close();
			}
			def_gorigin = 0;
			def_gorigin = mDbHelper.getIntValue("DefaultOrigin");
			l_gorigin.clear();
			or = mDbHelper.fetchGOrigin();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					if (codekey == def_gorigin) {
						new_gorigin = def_gorigin = or.getPosition();
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_gorigin.add(item);
				}
				or.close();
				if (def_gorigin > 399) {
					//Problem with spinner can't find default, unknown
					def_gorigin = 0;
					new_gorigin = 0;
				}
			}
			// Default is the entry with code 500
			def_hal = 0;
			l_hal.clear();
			or = mDbHelper.fetchHalGene();
			if (or != null) {
				while (or.moveToNext()) {
					codekey = or.getInt(or.getColumnIndex("CODEKEY"));
					if (codekey == 500) {
						new_hal = def_hal = or.getPosition();
					}
					title = or.getString(or.getColumnIndex("TITLE"));
					StringInt item = new StringInt(title, codekey);
					l_hal.add(item);
				}
				or.close();
			}
		}
		// Default is to the first item in the list.
		def_assisted = 0;
		l_assisted.clear();
		or = mDbHelper.fetchAssisted();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_assisted.add(item);
			}
			or.close();
		}
		// Default is to the first item in the list.
		def_gender = 0;
		l_gender.clear();
		or = mDbHelper.fetchGender();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_gender.add(item);
			}
			or.close();
		}
		// Read in treatment table
		def_treatment = 0;
		l_treatment.clear();
		or = mDbHelper.fetchTreatment();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				// The row with code 1285 is the default treatment; without it both fields stay at
				// position 0 or their earlier value.
				if (codekey == 1285) {
					new_treatment = def_treatment = or.getPosition();
				}
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_treatment.add(item);
			}
			or.close();
		}
		// Read in disease table
		def_disease = 0;
		l_disease.clear();
		or = mDbHelper.fetchDisease();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				// Code 803 is the default here and also for the death-reason list below.
				if (codekey == 803) {
					new_disease = def_disease = or.getPosition();
				}
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_disease.add(item);
			}
			or.close();
		}
		// Default is to the first item in the list.
		def_glocs = 0;
		def_glocs4 = 0;
		l_glocs.clear();
		l_glocs.add(new StringInt(".none", 0));
		or = mDbHelper.fetchGLocs();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("LOCKEY"));
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_glocs.add(item);
			}
			or.close();
		}
		// Stage defaults start at 1 and new_stages at -1, before any list is read.
		def_stages = 1;
		def_stages3 = 1;
		new_stages = -1;
		l_stages.clear();
		or = mDbHelper.fetchStages();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_stages.add(item);
			}
			or.close();
		}
		def_diets = 0;
		// -1 marks that no diet has been chosen yet.
		last_diets = -1;
		l_diets.clear();
		or = mDbHelper.fetchDiets();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("FEEDKEY"));
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_diets.add(item);
			}
			or.close();
		}
		// Default is the entry with code 51.
		def_ptypes = 0;
		l_ptypes.clear();
		or = mDbHelper.fetchPTypes();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				if (codekey == 51) {
					def_ptypes = or.getPosition();
				}
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_ptypes.add(item);
			}
			or.close();
		}
		// Read in buyers, gsources, salestypes, deathreasons and costs
		def_buyer = mDbHelper.getIntValue("InitAbattoir");
		l_buyer.clear();
		or = mDbHelper.fetchBuyers();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("BUYERKEY"));
				if (codekey == def_buyer) {
					new_buyer = def_buyer = or.getPosition();
				}
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_buyer.add(item);
			}
			or.close();
		}
		def_gsource = 0;
		l_gsources.clear();
		or = mDbHelper.fetchGSources();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_gsources.add(item);
				// def_gsource ends as the code (not the position) of the first row whose code is
				// non-zero, or 0 if every row is 0 or there are none.
				if (def_gsource == 0) {
					def_gsource = codekey;
				}
			}
			or.close();
		}
		// Default is the entry with code 62.
		def_saletype = 0;
		l_saletype.clear();
		or = mDbHelper.fetchSaleTypes();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				// The row with code 62 is the default sale type.
				if (codekey == 62) {
					new_saletype = def_saletype = or.getPosition();
				}
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_saletype.add(item);
			}
			or.close();
		}
		def_dreason = 0;
		l_dreason.clear();
		or = mDbHelper.fetchDeathReasons();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				if (codekey == 803) {
					new_dreason = def_dreason = or.getPosition();
				}
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_dreason.add(item);
			}
			or.close();
		}
		// Default is to the first item in the list.
		def_cost = 0;
		l_cost.clear();
		or = mDbHelper.fetchCosts();
		if (or != null) {
			while (or.moveToNext()) {
				codekey = or.getInt(or.getColumnIndex("CODEKEY"));
				title = or.getString(or.getColumnIndex("TITLE"));
				StringInt item = new StringInt(title, codekey);
				l_cost.add(item);
			}
			or.close();
		}
	}

	// type 0 = alert, type 1 = confirm, type 2 = info
	public static void makeCroutonStr(CharSequence croutonText, int croutonType) {
		Style croutonStyle = null;
		switch (croutonType) {
			case 0:
				croutonStyle = Style.ALERT;
				break;
			case 1:
				croutonStyle = Style.CONFIRM;
				break;
			case 2:
				croutonStyle = Style.INFO;
				break;
			default:
				break;
		}
		Crouton.makeText(myActivity, croutonText, croutonStyle).show();
	}

	/**
	 * A non-static inner class, so each item keeps a reference to the GWA that built it, and the
	 * static lists keep that activity reachable. toString returns the title, so adapters that
	 * display items through toString show the title while getCodeKey gives the stored code.
	 */
	public class StringInt {
		String spinnerText;
		int CodeKey;

		public StringInt(String name, int code) {
			spinnerText = name;
			CodeKey = code;
		}

		public String getSpinnerText() {
			return spinnerText;
		}

		public int getCodeKey() {
			return CodeKey;
		}

		@Override
		public String toString() {
			return spinnerText;
		}
	}

	public void openCredits() {
		startActivity(new Intent(this, CreditsA.class));
	}

	/**
	 * Copies user preferences into static fields. Numbers are stored as strings and parsed with
	 * Integer.valueOf, so a non-numeric value throws NumberFormatException. Relies on density and
	 * ehPro, which mainSetup sets before calling it.
	 */
	private void updatePrefs() {
		// Determine the format string for displaying dates.
		dateFormatString = emPrefs.getString("datestring", "3");
		final int dateformat = Integer.valueOf(dateFormatString);
		switch (dateformat) {
			case 1:
				dateFormatString = "%a, %d %B %Y";
				break;
			case 2:
				dateFormatString = "%a, %d %b %Y";
				break;
			case 3:
				dateFormatString = "%a, %d/%m/%Y";
				break;
			case 4:
				dateFormatString = "%d %B %Y";
				break;
			case 5:
				dateFormatString = "%d %b %Y";
				break;
			case 6:
				dateFormatString = "%d/%m/%Y";
				break;
			case 7:
				dateFormatString = "%a, %d.%m.%Y";
				break;
			case 8:
				dateFormatString = "%a, %d-%m-%Y";
				break;
			case 9:
				dateFormatString = "%Y-%m-%d";
				break;
			case 10:
				dateFormatString = "%a, %m/%d/%Y";
				break;
			case 11:
				dateFormatString = "%b %d, %Y";
				break;
			case 12:
				dateFormatString = "%B %d, %Y";
				break;
		}
		weekDayStart = Integer.valueOf(emPrefs.getString("firstday", "2"));
		mVibrate = emPrefs.getBoolean("vibrate", false);
		mRememberFilter = emPrefs.getBoolean("rememberFilter", false);
		mAltID = emPrefs.getBoolean("altid", true);
		mLocCol = emPrefs.getBoolean("loccol", true);
		mBatchCol = emPrefs.getBoolean("batchcol", true);
		// The preference is in dp and is converted to pixels: 50 at density 2.0 gives 100.
		RowHeight = Integer.valueOf(emPrefs.getString("rowheight", "50"));
		RowHeight = Math.round(RowHeight * density);
		ButtonSpace = Integer.valueOf(emPrefs.getString("buttonspace", "20"));
		SpinTextSize = Integer.valueOf(emPrefs.getString("spintext", "24"));
		CellTextSize = Integer.valueOf(emPrefs.getString("celltext", "18"));
		FontStyle = emPrefs.getBoolean("fontstyle", true);
		SowIdSearch = emPrefs.getBoolean("sowsearchtype", true);
		BoarIdSearch = emPrefs.getBoolean("boarsearchtype", true);
		Numerickeyboard = emPrefs.getBoolean("searchkeyboardtype", true);
		animalIDcheck = emPrefs.getBoolean("animalIDcheck", true);
		// Must follow the CellTextSize read so col_adjust matches the new size.
		updateColAdjust(CellTextSize);
		mLeanMeat = emPrefs.getBoolean("leanmeat", false);
		mIMF = emPrefs.getBoolean("imf", false);
		mLoinDepth = emPrefs.getBoolean("loindepth", false);
		mTeats = emPrefs.getBoolean("teats", false);
		mLocation = emPrefs.getBoolean("location", false);
		mNote1 = emPrefs.getBoolean("note1", false);
		mNote2 = emPrefs.getBoolean("note2", false);
		mTnote = emPrefs.getBoolean("tnote", false);
		defBTdevice = emPrefs.getString("btdevice", "");
		// Progeny sync is forced off unless ehPro is -1, whatever the preference says.
		if (ehPro == -1) {
			mProgenySync = emPrefs.getBoolean("progenysync", false);
		} else {
			mProgenySync = false;
		}
		// Any saved device name turns Bluetooth use on; if the adapter is off, the user is asked
		// to enable it.
		if (!defBTdevice.equals("")) {
			mBTEnabled = true;
			if (!isBluetoothAdapterEnabled()) {
				final Intent enable_bt_setting_intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				try {
					// Above R means Android 12 or later. There, without the connect permission,
					// only the permission request is made and the enable prompt is not started in
					// this pass.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
						if (ActivityCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") !=
								PackageManager.PERMISSION_GRANTED) {
							// Uses request code 1, which differs from REQUEST_ENABLE_BT, so
							// onActivityResult takes no action for it.
							ActivityCompat.requestPermissions(this, ANDROID_12_BT_PERMISSIONS, 1);
						} else {
							startActivityForResult(enable_bt_setting_intent, REQUEST_ENABLE_BT);
						}
					} else {
						startActivityForResult(enable_bt_setting_intent, REQUEST_ENABLE_BT);
					}
				} catch (final Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		} else {
			mBTEnabled = false;
		}
		RFIDlength = Integer.valueOf(emPrefs.getString("rfidlength", "8"));
		// 0 is the default and makes the Dropbox tile show its disabled alert.
		DropboxSync = Integer.valueOf(emPrefs.getString("syncunit", "0"));
		mDPexportFlag = emPrefs.getBoolean("ExportFlag", false);
		mImportFlag = emPrefs.getBoolean("ImportFlag", false);
		BackNum = emPrefs.getString("backnum", "1");
	}

	@SuppressWarnings("deprecation")
	private boolean isBluetoothAdapterEnabled() {
		return getBluetoothAdapter().isEnabled();
	}

	@SuppressWarnings("deprecation")
	private BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only the enable-Bluetooth prompt is handled here: a declined prompt turns Bluetooth use
		// off, and acceptance leaves mBTEnabled as updatePrefs set it.
		if (requestCode == REQUEST_ENABLE_BT) {
			// Make sure the request was successful
			if (resultCode != RESULT_OK) {
				mBTEnabled = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the title spinner that the tile handler shows before starting another screen.
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Maps the cell text sizes 14, 16, 18, 20 and 22 to the width factors 1.00, 1.12, 1.26, 1.44
	 * and 1.62 (for example, 20 gives 1.44). Any other size leaves col_adjust at its previous
	 * value, which is 0 if it was never set.
	 */
	public static void updateColAdjust(int CellTextSize) {
		switch (CellTextSize) {
			case 14:
				col_adjust = 1.00f;
				break;
			case 16:
				col_adjust = 1.12f;
				break;
			case 18:
				col_adjust = 1.26f;
				break;
			case 20:
				col_adjust = 1.44f;
				break;
			case 22:
				col_adjust = 1.62f;
				break;
			default:
				break;
		}
	}

	public void doNegativeClick() {
	}

	/**
	 * Opens a new progeny database adapter on each call, resets progeny and test filters to none
	 * and sort orders to progenyid ascending, loads the test limits and the progeny lookup codes,
	 * then sets progDB to -1. It needs myActivity, so it can run only after mainSetup.
	 */
	public static void initiateProgenyDB() {
		//Open databases
		mDbHelperP = new DbAdapterP(myActivity);
		mDbHelperP.open();
		DbAdapterP.P_Filter = "";
		DbAdapterP.P_Order_Col = "progenyid";
		DbAdapterP.P_Order = " ASC";
		DbAdapterP.D_Order_Col = "progenyid";
		DbAdapterP.D_Order = " ASC";
		DbAdapterP.T_Filter = "";
		DbAdapterP.T_Order_Col = "progenyid";
		DbAdapterP.T_Order = " ASC";
		NumberBackfats = mDbHelperP.getIntValue("NumberBackfats");
		minTestLWT = mDbHelperP.getDoubleValue("MinTESTLWT2");
		maxTestLWT = mDbHelperP.getDoubleValue("MaxTESTLWT2");
		minTestBF = mDbHelperP.getDoubleValue("MinTESTBF");
		maxTestBF = mDbHelperP.getDoubleValue("MaxTESTBF");
		minLean = mDbHelperP.getDoubleValue("MinLEANMEAT");
		maxLean = mDbHelperP.getDoubleValue("MaxLEANMEAT");
		minIMF = mDbHelperP.getDoubleValue("MinIMF");
		maxIMF = mDbHelperP.getDoubleValue("MaxIMF");
		minLoin = mDbHelperP.getDoubleValue("MinLOINDEPTH");
		maxLoin = mDbHelperP.getDoubleValue("MaxLOINDEPTH");
		// The age limits are kept as strings, converted from the stored ints.
		MinTestAge = Integer.toString(mDbHelperP.getIntValue("MinTestAge"));
		MinTagAge = Integer.toString(mDbHelperP.getIntValue("MinTagAge"));
		MaxTagAge = Integer.toString(mDbHelperP.getIntValue("MaxTagAge"));
		maxBirthWT = mDbHelperP.getDoubleValue("MaxBirthWeight");
		pIDMaskType = mDbHelperP.getIntValue("PIDMaskType");
		HerdCode = mDbHelperP.getIntValue("HerdCode");
		pDefaultStatus = mDbHelperP.getIntValue("ProgenyDefaultStatus");
		// Runs after the limits are loaded, filling the progeny adapter's own lookup codes.
		mDbHelperP.fillEHCodes();
		// -1 marks the progeny database as loaded; mainSetup puts it back to 0.
		progDB = -1;
	}

}
