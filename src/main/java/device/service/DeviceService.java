/*
 * Implements a Binder device-information service that answers remote callers from several sources
 * and also drives a few hardware controls. Data comes from Build fields and system properties,
 * from /proc, sysfs and debugfs files, from the Wi-Fi and Bluetooth framework APIs, and from
 * remote services (power, window, a hidden service and a device power manager). Those remote
 * services are looked up lazily and cached in fields. A receiver registered in the constructor
 * keeps the main battery status current, so that getter returns the last broadcast instead of
 * querying. Most failures are caught and turned into a fallback such as null, 0, false or a fixed
 * string, so callers must check for those values rather than for exceptions.
 */
package device.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.IWindowManager;

import device.hidden.HiddenService;
import device.hidden.IHiddenService;
import device.power.IDevicePowerManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binder stub implementation: public methods run on Binder threads on behalf of remote callers,
 * which is why privileged work clears the calling identity before calling other system services.
 */
public class DeviceService extends IDeviceService.Stub {

    public static final String TAG = DeviceService.class.getSimpleName();

    /**
     * Brightness written by toggleBrightness when it dims the screen.
     */
    private static final int MINIMUM_BACKLIGHT = 0;

    /**
     * Directory shared by the expansion getters and setters; each one appends its own attribute
     * file name.
     */
    private static final String EXPANTION_POWER_SYSFS_PATH = "/sys/devices/platform/octant_common/";
    /**
     * rfkill directory for the GPS power getter and setter; both append "state" to it.
     */
    private String RFKILL_OEM615_SYSFS_PATH = "/sys/class/rfkill/rfkill3/";
    private static final String FILENAME_TOUCH_STYLUS = "/sys/class/input/input3/syna_stylusmode";

    /**
     * debugfs root whose first subdirectory is looked up at run time by getCompletedPath before
     * WifiDriverStatePath is appended.
     */
    private static final String WifiDebugfsPath = "/sys/kernel/debug/ieee80211/";
    private static final String WifiDriverStatePath = "/wl12xx/driver_state";
    /**
     * Same scheme as the Wi-Fi paths: root, then the first subdirectory found, then
     * BTDriverVersionPath.
     */
    private static final String BTDebugfsPath = "/sys/kernel/debug/bluetooth/";
    private static final String BTDriverVersionPath = "/btwilink_version/driver_ver";

    /**
     * Read directly by getTouchFirmwareVersion, with no directory lookup in between.
     */
    private static final String TouchDriverProcPath = "/sys/class/input/input3/syna_proc";

    private final Context mContext;
    /**
     * Cached Binder proxies, filled on first use by the matching get helpers below and reused
     * afterwards.
     */
    IHiddenService mHiddenService;
    IPowerManager mPowerManager;
    IWindowManager mWindowManager;
    IDevicePowerManager mDevicePowerManager;

    /**
     * Cached framework managers; mWifiInfo is replaced on every getWifiInfo call rather than
     * reused.
     */
    private TelephonyManager mTelephonyManager;
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;

    /**
     * Last battery status text, written by mBatteryInfoReceiver and returned as-is by
     * getMainBatteryStatus; it keeps this initial value until the first battery broadcast arrives.
     */
    String mBatteryStatus = "Unkown";

    public DeviceService(Context context) {
        mContext = context;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away instead of waiting for the next change.
        context.registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * If ServiceManager has no "power" service yet, asInterface yields null, the field stays null,
     * and the next call retries the lookup.
     */
    private IPowerManager getPowerManager() {
        if (mPowerManager == null) {
            IBinder b = ServiceManager.getService("power");
            mPowerManager = IPowerManager.Stub.asInterface(b);
        }
        return mPowerManager;
    }

    /**
     * Same lazy lookup and retry-on-null as getPowerManager, under the "DevicePowerManager"
     * service name.
     */
    private IDevicePowerManager getDevicePowerManager() {
        if (mDevicePowerManager == null) {
            IBinder b = ServiceManager.getService("DevicePowerManager");
            mDevicePowerManager = IDevicePowerManager.Stub.asInterface(b);
        }
        return mDevicePowerManager;
    }

    private IWindowManager getWindowManager() {
        if (mWindowManager == null)
            mWindowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
        return mWindowManager;
    }

    /**
     * The lookup name is HiddenService.TAG, so it must match the name under which that service
     * registers itself.
     */
    private IHiddenService getHiddenService() {
        if (mHiddenService == null) {
            IBinder b = ServiceManager.getService(HiddenService.TAG);
            mHiddenService = IHiddenService.Stub.asInterface(b);
        }
        return mHiddenService;
    }

    /**
     * Runs on the main thread of the context and only refreshes mBatteryStatus; the filter already
     * limits it to battery broadcasts, and the action check repeats that guard.
     */
    private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                mBatteryStatus = getBatteryStatus(intent);
            }
        }
    };

    /**
     * Maps the status and plug extras of a battery broadcast to display text. Missing extras
     * default to unplugged and unknown status. Example: status CHARGING with plug type AC gives
     * "Charging (AC)"; any other positive plug type gives "Charging (USB)"; charging with plug
     * type 0 gives plain "Charging".
     */
    static String getBatteryStatus(Intent batteryChangedIntent) {
        String batteryStatus;
        int plugType = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int status = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN);

        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            batteryStatus = "Charging";
            if (plugType > 0)
                batteryStatus += " " + ((plugType == BatteryManager.BATTERY_PLUGGED_AC) ? "(AC)" : "(USB)");
        } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
            batteryStatus = "Discharging";
        } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            batteryStatus = "Not charging";
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            batteryStatus = "Full";
        } else {
            batteryStatus = "Unkown";
        }

        return batteryStatus;
    }

    /**
     * {@inheritDoc}
     */
    public void reboot(boolean confirm, String reason, boolean wait) {
        // The reboot runs under the service's identity, so the caller must hold the permission itself.
        mContext.enforceCallingOrSelfPermission(android.Manifest.permission.REBOOT, null);
        // Locking on the service object serializes reboot, lockNow and toggleBrightness with each
        // other.
        synchronized (this) {
            // The power manager checks the identity of its direct caller; clearing it makes that
            // the service itself, and the finally block restores the remote caller's identity even
            // if the call throws.
            final long token = Binder.clearCallingIdentity();
            try {
                getPowerManager().reboot(confirm, reason, wait);
            } catch (RemoteException e) {
                Log.e(TAG, "Couldn't reboot " + e);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void lockNow(boolean goToSleep) throws RemoteException {
        // The caller must hold DEVICE_POWER itself, because the identity is cleared before the
        // power and window managers are called.
        mContext.enforceCallingOrSelfPermission(android.Manifest.permission.DEVICE_POWER, null);
        synchronized (this) {
            final long token = Binder.clearCallingIdentity();
            try {
                // The device is put to sleep first when requested, then the keyguard is locked;
                // without goToSleep, only the lock is applied.
                if (goToSleep)
                    getPowerManager().goToSleep(SystemClock.uptimeMillis(), 1);
                // The window manager is fetched here rather than through getWindowManager, and the
                // null check skips locking when no service is registered.
                IWindowManager wm = IWindowManager.Stub
                        .asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
                if (wm != null) {
                    wm.lockNow(null);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Couldn't lockNow " + e);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void toggleBrightness() throws RemoteException {
        // Swaps the current manual brightness with the value stored in the
        // "screen_previous_brightness" setting, so repeated calls alternate between dark and the
        // last level. Example: with brightness 150 and stored 0, the first call sets 0 and stores
        // 150; the next call sees 0 and 150, sets 150 and stores 0. If the stored setting has
        // never been written, getInt throws SettingNotFoundException and the method only logs.
        synchronized (this) {
            final long token = Binder.clearCallingIdentity();
            try {
                final ContentResolver resolver = mContext.getResources() != null
                        ? mContext.getContentResolver() : mContext.getContentResolver();
                // The brightness mode is only consulted when the framework config flag allows it
                final boolean autoBrightnessEnabled = mContext.getResources().getBoolean(17891352)
                                ? Settings.System.getInt(resolver,
                                        Settings.System.SCREEN_BRIGHTNESS_MODE) == 1
                                : false;
                // With automatic brightness on, nothing is changed.
                if (!autoBrightnessEnabled) {
                    int backlight = Settings.System.getInt(resolver,
                            Settings.System.SCREEN_BRIGHTNESS);
                    int previousBacklight = Settings.System.getInt(resolver,
                            "screen_previous_brightness");

                    // A stored 0 means the screen is not currently dimmed by this toggle, so the
                    // current level is saved and the minimum is applied.
                    if (previousBacklight == 0) {
                        // The temporary override changes the screen at once through the power
                        // manager, and the settings write keeps the setting in step with it.
                        getPowerManager().setTemporaryScreenBrightnessSettingOverride(MINIMUM_BACKLIGHT);
                        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, MINIMUM_BACKLIGHT);
                        Settings.System.putInt(resolver, "screen_previous_brightness", backlight);
                    } else {
                        // Restores the saved level and stores the current (dimmed) one, which is
                        // what makes the next call dim again.
                        getPowerManager().setTemporaryScreenBrightnessSettingOverride(previousBacklight);
                        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                                previousBacklight);
                        Settings.System.putInt(resolver, "screen_previous_brightness",
                                backlight);
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Couldn't setBacklightBrightness " + e);
            } catch (Settings.SettingNotFoundException e) {
                Log.e(TAG, "Couldn't found settings " + e);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
    }

    @Override
    public int getGpsStatus() throws RemoteException {
        return 0;
    }

    @Override
    public int getWifiStatus() throws RemoteException {
        return 0;
    }

    private TelephonyManager getTelephonyManager() {
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }

    /**
     * The Wi-Fi manager is cached once; connection details are read from it fresh each time
     * through getWifiInfo.
     */
    private WifiManager getWifiManager() {
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        }
        return mWifiManager;
    }

    /**
     * Connection info is queried on each call, so the MAC and IP getters reflect the current
     * connection.
     */
    private WifiInfo getWifiInfo() {
        mWifiInfo = getWifiManager().getConnectionInfo();
        return mWifiInfo;
    }
    
    /**
     * Turns the revision number from the hidden service into text; "Unknown" is returned only when
     * the remote call throws.
     */
    @Override
    public String getHardwareRevision() throws RemoteException {
        try {
            return String.valueOf(getHiddenService().getHwRevision());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "Unknown";
    }

    @Override
    public String getAndroidVersion() throws RemoteException {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns only the kernel release token from the first line of /proc/version. Example: "Linux
     * version 3.0.8 (user@host) (gcc version 4.4.3 (GCC) ) #1 PREEMPT SMP ..." gives "3.0.8". A
     * line that does not fit the pattern gives "Unavailable", and an I/O error gives "Unknown".
     */
    @Override
    public String getKernelVersion() throws RemoteException {
        String procVersionStr = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 256);
            try {
                // Only the first line is read; /proc/version holds the whole banner on one line.
                procVersionStr = reader.readLine();
            } finally {
                reader.close();
            }

            // The pattern is anchored by matches(), so the whole line must fit. The gcc group
            // allows one level of nested parentheses such as "(GCC)", and the "PREEMPT " marker is
            // optional.
            final String PROC_VERSION_REGEX = "\\w+\\s+" + /*
                                                            * ignore: Linux
                                                            */
                    "\\w+\\s+" + /* ignore: version */
                    "([^\\s]+)\\s+" + /* group 1: 2.6.22-omap1 */
                    "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /*
                                                                * group 2:
                                                                * (xxxxxx@xxxxx.constant)
                                                                */
                    "\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + /*
                                                              * ignore:
                                                              * (gcc ..)
                                                              */
                    "([^\\s]+)\\s+" + /* group 3: #26 */
                    "(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
                    "(.+)"; /* group 4: date */

            Pattern p = Pattern.compile(PROC_VERSION_REGEX);
            Matcher m = p.matcher(procVersionStr);

            if (!m.matches()) {
                return "Unavailable";
            } else if (m.groupCount() < 4) {
                return "Unavailable";
            } else {
                // Group 1 is the non-space token right after "Linux version".
                return (new StringBuilder(m.group(1)).toString());
            }
        } catch (IOException e) {
            return "Unknown";
        }
    }

    @Override
    public String getBuildNumber() throws RemoteException {
        // The incremental build property, or "Unknown" when it is unset.
        return SystemProperties.get("ro.build.version.incremental", "Unknown");

    }

    @Override
    public String getManufacturer() throws RemoteException {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModelName() throws RemoteException {
        return Build.MODEL;
    }

    @Override
    public String getProcessorInfo() throws RemoteException {
        // The default is uppercased as well, so an unset property yields "UNKNOWN".
        return SystemProperties.get("ro.product.processor", "Unknown").toUpperCase();
    }

    @Override
    public String getSerialNumber() throws RemoteException {
        try {
            // Reads a fixed-length string field from the hidden service's MDB storage at the given
            // offset; null is returned when the remote call throws.
            return getHiddenService().readStringMDB(3692, 10);
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getPartNumber() throws RemoteException {
        try {
            return getHiddenService().readStringMDB(3736, 20);
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getModelNumber() throws RemoteException {
        return Build.MODEL;
    }

    @Override
    public String getManufactureDate() throws RemoteException {
        try {
            return getHiddenService().readStringMDB(3584, 8);
        } catch (RemoteException e) {
        }
        return null;
    }

    /**
     * Formats a raw image-version record as "DD.MM [cc ](Mon dd yyyy)". Bytes 0 and 2 give the
     * first two numbers, bytes 4 and 5 an optional two-character tag, byte 8 the month name, byte
     * 10 the day, and bytes 6 and 7 the year. Each numeric field is zero-padded and only its first
     * two (or four) characters are copied. The 24-byte buffer holds the longest form, 22 visible
     * characters plus a zero terminator.
     */
    static String convertVersionFormat(byte[] version) {

        String[] month = new String[] { "", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
                "Sep", "Oct", "Nov", "Dec" };

        byte converted[] = new byte[24];
        byte[] build_day = String.format("%02d", version[0]).getBytes();
        byte[] build_month;
        // Bytes 6 and 7 form a little-endian 16-bit value, masked so each byte counts as unsigned.
        // Example: 0x34 and 0x12 give 0x1234 = 4660, printed as "4660".
        byte[] year = String.format("%04d", ((version[6] & 0x000000FF) + ((version[7] & 0x000000FF) << 8))).getBytes();
        byte[] date = String.format("%02d", version[10]).getBytes();
        byte[] MM;
        int converted_idx = 0;

        build_month = String.format("%02d", version[2]).getBytes();

        converted[converted_idx++] = build_day[0];
        converted[converted_idx++] = build_day[1];
        converted[converted_idx++] = '.';
        converted[converted_idx++] = build_month[0];
        converted[converted_idx++] = build_month[1];
        converted[converted_idx++] = ' ';

        // Optional two-byte commit version, present when byte 4 is non-zero
        if (version[4] != 0) {
            // These two bytes are copied as raw characters, not formatted as numbers.
            converted[converted_idx++] = version[4];
            converted[converted_idx++] = version[5];
            converted[converted_idx++] = ' ';
        }
        converted[converted_idx++] = '(';

        // Values 1 to 12 index the month table, whose slot 0 is a placeholder. Example: 3 gives
        // "Mar"; 0, 13 or a negative byte gives "XXX".
        byte month_value = version[8];
        if ((month_value >= 1) && (month_value <= 12))
            MM = month[month_value].getBytes();
        else
            MM = "XXX".getBytes();

        converted[converted_idx++] = MM[0];
        converted[converted_idx++] = MM[1];
        converted[converted_idx++] = MM[2];
        converted[converted_idx++] = ' ';

        converted[converted_idx++] = date[0];
        converted[converted_idx++] = date[1];
        converted[converted_idx++] = ' ';

        converted[converted_idx++] = year[0];
        converted[converted_idx++] = year[1];
        converted[converted_idx++] = year[2];
        converted[converted_idx++] = year[3];
        converted[converted_idx++] = ')';
        converted[converted_idx++] = 0x00;

        // The bytes are decoded with the platform default charset; all the bytes written here are
        // ASCII.
        return new String(converted);
    }

    /**
     * Each image-version getter reads a 32-byte record from a different MDB offset and formats it
     * with convertVersionFormat, returning null if the hidden service call throws.
     */
    @Override
    public String getXloaderImageVersion() throws RemoteException {
        try {
            return convertVersionFormat(getHiddenService().readBytesMDB(4, 32));
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getBootloaderImageVersion() throws RemoteException {
        try {
            return convertVersionFormat(getHiddenService().readBytesMDB(36, 32));
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getKernelImageVersion() throws RemoteException {
        try {
            return convertVersionFormat(getHiddenService().readBytesMDB(100, 32));
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getRecoveryImageVersion() throws RemoteException {
        try {
            return convertVersionFormat(getHiddenService().readBytesMDB(68, 32));
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getAndroidImageVersion() throws RemoteException {
        try {
            return convertVersionFormat(getHiddenService().readBytesMDB(284, 32));
        } catch (RemoteException e) {
        }
        return null;
    }
    
    /**
     * Reads an integer from offset 284, which is the same offset getAndroidImageVersion reads its
     * record from; 0 is returned on a remote failure.
     */
    @Override
    public int getMajorNumber() throws RemoteException {
        try {
            return getHiddenService().readIntegerMDB(284);
        } catch (RemoteException e) {
        }
        return 0;
    }

    /**
     * Takes the name from the hidden service, unlike getModelName and getModelNumber, which return
     * Build.MODEL.
     */
    @Override
    public String getDeviceName() throws RemoteException {
        try {
            return getHiddenService().getModelName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "Unknown";
    }

    /**
     * Each module-type getter from here on asks the hidden service for one module index, narrows
     * the result to int, and returns 0 when the remote call throws.
     */
    @Override
    public int getCameraType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(8);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getDisplayType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getKeyboardType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getNandType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(7);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getScannerType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(9);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getTouchType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getBluetoothType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(3);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getGpsType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(6);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getPhoneType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(5);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getWifiType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(4);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getSensorAccelerometerType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(11);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getSensorLightType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(12);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getSensorProximityType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(17);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getSensorCpuTemperatureType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(18);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getSensorGyroscopeType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(14);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getSensorMagneticFieldType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(15);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getSensorPressureType() throws RemoteException {
        int state = 0;
        try {
            state = (int) getHiddenService().getModuleType(16);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * The touch driver's proc file is scanned for the line holding "fw_ver = ", and the text after
     * it is returned.
     */
    @Override
    public String getTouchFirmwareVersion() throws RemoteException {
        return getDebugfsVersionInfo("fw_ver = ", TouchDriverProcPath);
    }    

    @Override
    public String getBluetoothDriverVersion() throws RemoteException {
        // getCompletedPath yields null when the Bluetooth debugfs directory or its subdirectory is
        // missing, and getDebugfsVersionInfo then returns null.
        return getDebugfsVersionInfo("version = ", getCompletedPath(BTDebugfsPath, BTDriverVersionPath));
    }

    @Override
    public String getBluetoothMacAddress() throws RemoteException {
        // "Inactive" covers both the case with no adapter and the case where Bluetooth is turned
        // off; the address is only read while the adapter is enabled.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                return BluetoothAdapter.getDefaultAdapter().getAddress();
            } else {
                return "Inactive";
            }
        } else {
            return "Inactive";
        }
    }

    @Override
    public String getWifiDriverVersion() throws RemoteException {
        // The driver and firmware versions come from the same driver_state file and differ only in
        // the key line searched for.
        return getDebugfsVersionInfo("version = ", getCompletedPath(WifiDebugfsPath, WifiDriverStatePath));
    }

    @Override
    public String getWifiFirmwareVersion() throws RemoteException {
        return getDebugfsVersionInfo("chip.fw_ver_str = ", getCompletedPath(WifiDebugfsPath, WifiDriverStatePath));
    }

    @Override
    public String getWifiMacAddress() throws RemoteException {
        return getWifiInfo().getMacAddress();
    }

    @Override
    public String getWifiIpAddress() throws RemoteException {
        int hostAddress = getWifiInfo().getIpAddress();
        return Formatter.formatIpAddress(hostAddress);
    }

    @Override
    public String getMainBatteryStatus() throws RemoteException {
        // Returns the value cached by mBatteryInfoReceiver, not a fresh reading.
        return mBatteryStatus;
    }

    /**
     * The backup battery and battery serial number getters forward to the device power manager and
     * return null if the call throws.
     */
    @Override
    public String getBackupBatteryStatus() throws RemoteException {
        try {
            return getDevicePowerManager().getBackupBatteryStatus();
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getBatterySerialNumber() throws RemoteException {
        try {
            return getDevicePowerManager().getBatterySerialNo();
        } catch (RemoteException e) {
        }
        return null;
    }

    /**
     * Groups scanner type codes into classes: 2 for the types marked imager, 1 for those marked
     * laser, and 0 for any other code. getScannerClassName turns these numbers into text.
     */
    @Override
    public int getScannerClass(int type) throws RemoteException {
        switch (type) {
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 12:
        case 13:
        case 21:
            // imager
            return 2;
        case 14:
        case 16:
        case 20:
        case 22:
        case 23:
        case 25:
            // laser
            return 1;
        }
        return 0;
    }

    /**
     * Both switches cover the same set of type codes, so a new scanner code must be added here and
     * in getScannerClass to get a name and a class.
     */
    @Override
    public String getScannerName(int type) throws RemoteException {
        switch (type) {
        case 5:
            return "IT4000";
        case 6:
            return "IT4100";
        case 7:
            return "IT4300";
        case 8:
            return "IT5100";
        case 9:
            return "IT5300";
        case 12:
            return "N5603";
        case 13:
            return "N5600";
        case 21:
            return "SE4500";
        case 14:
            return "IS4813";
        case 16:
            return "N4313";
        case 20:
            return "SE955";
        case 23:
            return "SE965";
        case 22:
            return "SE655";
        case 25:
            return "UE966";
        }
        return "Unknown";
    }

    /**
     * Both charging-flag getters turn the boolean into "enabled" or "disabled", and return null
     * when the device power manager call throws.
     */
    @Override
    public String getChargingMainBatteryFromUsbFlag() throws RemoteException {
        try {
            if (getDevicePowerManager().isUsbChargeEnabled())
                return "enabled";
            else
                return "disabled";
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getChargingBackupBatteryFromMainBatteryFlag() throws RemoteException {
        try {
            if (getDevicePowerManager().isBbChargeEnabled())
                return "enabled";
            else
                return "disabled";
        } catch (RemoteException e) {
        }
        return null;
    }

    /**
     * Warning level index 0 is reported as the low level and index 1 as the critical level; the
     * number is returned as text, or null on failure.
     */
    @Override
    public String getLowBatteryWarningLevel() throws RemoteException {
        try {
            return String.valueOf(getDevicePowerManager().getBatteryWarningLevel(0));
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getCriticalBatteryWarningLevel() throws RemoteException {
        try {
            return String.valueOf(getDevicePowerManager().getBatteryWarningLevel(1));
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public String getExpansion5vPower() throws RemoteException {
        // Only one model string is supported. On it, a first line of exactly "1" reads as
        // "enabled" and any other content as "disabled"; a read failure gives "not supported".
        if (!Build.MODEL.equals("Nautiz X8"))
            return "not supported";

        String filePath = EXPANTION_POWER_SYSFS_PATH + "enable_exp_5v";
        try {
            return readSysfs(filePath).equals("1") ? "enabled" : "disabled";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "not supported";
    }

    @Override
    public void setExpansion5vPower(boolean enable) throws RemoteException {
        String filePath = EXPANTION_POWER_SYSFS_PATH + "enable_exp_5v";
        try {
            // The setter writes "1" or "0" to the same attribute the getter reads, with no model
            // check.
            writeSysfs(filePath, enable ? "1" : "0");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getExpansion3p3vPower() throws RemoteException {
        if (!Build.MODEL.equals("Nautiz X8"))
            return "not supported";

        String filePath = EXPANTION_POWER_SYSFS_PATH + "enable_exp_3v3";
        try {
            return readSysfs(filePath).equals("1") ? "enabled" : "disabled";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "not supported";
    }

    @Override
    public void setExpansion3p3vPower(boolean enable) throws RemoteException {
        String filePath = EXPANTION_POWER_SYSFS_PATH + "enable_exp_3v3";
        try {
            writeSysfs(filePath, enable ? "1" : "0");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getExpansionGpio() throws RemoteException {
        if (!Build.MODEL.equals("Nautiz X8"))
            return "not supported";

        String filePath = EXPANTION_POWER_SYSFS_PATH + "enable_exp_reset";
        try {
            return readSysfs(filePath).equals("1") ? "enabled" : "disabled";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "not supported";
    }

    @Override
    public void setExpansionGpio(boolean enable) throws RemoteException {
        String filePath = EXPANTION_POWER_SYSFS_PATH + "enable_exp_reset";
        try {
            writeSysfs(filePath, enable ? "1" : "0");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getGpsPower() throws RemoteException {
        // GPS power is checked against a different model string than the expansion controls, and
        // uses the rfkill state attribute.
        String filePath = RFKILL_OEM615_SYSFS_PATH + "state";
        if (!Build.MODEL.equals("ZENO 20"))
            return "not supported";

        try {
            return readSysfs(filePath).equals("1") ? "enabled" : "disabled";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "not supported";
    }

    @Override
    public void setGpsPower(boolean enable) throws RemoteException {
        String filePath = RFKILL_OEM615_SYSFS_PATH + "state";
        try {
            writeSysfs(filePath, enable ? "1" : "0");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getStyluspenMode() throws RemoteException {
        String filePath = FILENAME_TOUCH_STYLUS;
        try {
            // The stylus mode is returned as the raw first line of the attribute, while
            // setStyluspenMode writes "on" or "off".
            return readSysfs(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "not supported";
    }

    @Override
    public void setStyluspenMode(boolean enable) throws RemoteException {
        String filePath = FILENAME_TOUCH_STYLUS;
        String data = enable ? "on" : "off";
        try {
            writeSysfs(filePath, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the value with no trailing newline; the single write reaches the attribute when close
     * flushes the buffer.
     */
    private void writeSysfs(String filePath, String val) throws IOException {
        BufferedWriter mBufferedWriter;
        mBufferedWriter = new BufferedWriter(new FileWriter(filePath), 256);
        mBufferedWriter.write(val);
        mBufferedWriter.close();
    }

    /**
     * Returns the first line without its line terminator, or null if the file is empty.
     */
    private String readSysfs(String filePath) throws IOException {
        String val;
        BufferedReader mBufferedReader;
        mBufferedReader = new BufferedReader(new FileReader(filePath), 256);
        val = mBufferedReader.readLine();
        mBufferedReader.close();
        return val;
    }

    /**
     * Turns a scanner type into class text through getScannerClass. Example: type 14 gives class 1
     * and "Laser", type 5 gives "Imager", and an unlisted type such as 99 gives class 0 and
     * "None". Only the -1 left by a remote failure maps to "Unknown".
     */
    @Override
    public String getScannerClassName(int type) throws RemoteException {
        String str = "Unknown";
        int deviceClass = -1;
        try {
            deviceClass = Integer.valueOf(getScannerClass(type));
        } catch (RemoteException e) {
        }
        switch (deviceClass) {
        case 1:
            str = "Laser";
            break;
        case 0:
            str = "None";
            break;
        case 2:
            str = "Imager";
            break;
        }
        return str;
    }

    /**
     * The hard-keyboard and navigation-bar getters return false if the window manager call throws,
     * and the setters ignore such failures.
     */
    @Override
    public boolean getOnlyHardKeyboardEnabled() throws RemoteException {
        try {
            return getWindowManager().isHardKeyboardEnabled();
        } catch (android.os.RemoteException e) {
        }
        return false;
    }

    @Override
    public void setOnlyHardKeyboardEnabled(boolean enable) throws RemoteException {
        try {
            getWindowManager().setHardKeyboardEnabled(enable);
        } catch (android.os.RemoteException e) {
        }
    }

    @Override
    public boolean getNavigationBarHide() throws RemoteException {
        try {
            return getWindowManager().isNavigationBarHide();
        } catch (android.os.RemoteException e) {
        }
        return false;
    }

    @Override
    public void setNavigationBarHide(boolean hide) throws RemoteException {
        try {
            getWindowManager().setNavigationBarHide(hide);
        } catch (android.os.RemoteException e) {
        }
    }

    /**
     * Reads lines until one contains keyString and returns what follows the first '=' plus one
     * more character, meaning the space after it. Example: "fw_ver = 1.2" has '=' at index 7, so
     * substring(9) gives "1.2". End of file or a read error gives null. Each key passed in ends
     * with " = ", so a matching line always contains '='.
     */
    private String getVer(BufferedReader fileReader, String keyString) throws RemoteException {
        String line = null;
        while (true) {
            try {
                line = fileReader.readLine();
                if (line == null)
                    return null;
                if (line.contains(keyString))
                    break;
            } catch (IOException e) {
                return null;
            }
        }
        int index = line.indexOf('=');
        String version = line.substring(index + 2);
        return version;
    }

    /**
     * Returns null for a null path, for a file that cannot be opened, and when no line matches.
     * Any exception from getVer is printed, and the reader is closed in the finally block either
     * way.
     */
    private String getDebugfsVersionInfo(String keyString, String driverStateFile) throws RemoteException {
        String line = new String();
        BufferedReader fileReader = null;

        if (driverStateFile == null)
            return null;

        try {
            fileReader = new BufferedReader(new FileReader(driverStateFile), 256);
            try {
                return getVer(fileReader, keyString);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                fileReader.close();
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Builds root + first subdirectory + relative path. Example: if WifiDebugfsPath holds a
     * directory named "d", the result is "/sys/kernel/debug/ieee80211/d/wl12xx/driver_state". The
     * result is null when no such directory is found.
     */
    private String getCompletedPath(String path, String subPath) {
        String fileName = getDirName(path);

        if (fileName == null)
            return null;

        return path + fileName + subPath;
    }

    /**
     * Returns the name of the first subdirectory in listFiles order, which the platform does not
     * sort. The result is null if the path is missing, is not a directory, or holds no
     * subdirectory.
     */
    private String getDirName(String path) {
        File f = new File(path);
        File[] files;
        if (!f.exists())
            return null;

        if (!f.isDirectory())
            return null;

        files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory())
                return files[i].getName();
        }

        return null;
    }

    @Override
    public int getPhoneStatus() throws RemoteException {
        return 0;
    }

    @Override
    public int getBluetoothStatus() throws RemoteException {
        return 0;
    }

}
