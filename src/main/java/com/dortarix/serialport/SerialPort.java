/*
 * Opens a serial port through a native library and switches power to the external serial hardware
 * according to the device model and Android API level. The constructor checks access, gets a
 * descriptor from native open, and wraps that one descriptor in an input stream and an output
 * stream. Power requests are routed by setDevicePower. For the two listed model strings, a system
 * binder service writes two sysfs nodes. Every other model gets an optional broadcast pair, a
 * native setPower call and per-UART ioctl pairs sent through setPortPower.
 */
package com.dortarix.serialport;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.lovdream.ILovdreamDevice;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class SerialPort {

    private static final String TAG = "serial_port";
    /**
     * Milliseconds that setNx2PowerState sleeps after each of its two broadcasts, so that path
     * blocks the calling thread for about 1.2 s.
     */
    private static final int EMSH_REQUEST_DELAY = 600;

    static {
        // Loads the native code behind open, close, setControl and setPower when the class is
        // first used; without the library, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("serial_port");
    }

    /**
     * The single descriptor from native open; both streams below wrap it, so reads and writes go
     * through the same open port.
     */
    private final FileDescriptor mFd;
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    /**
     * The permission check runs before the native open, so an unreadable or unwritable node fails
     * with SecurityException without entering native code; a null descriptor becomes an
     * IOException with no message.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {

        /* Check access permission */
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("Can't access " + device);
        }

        mFd = open(device.getAbsolutePath(), baudrate, flags);
        if (mFd == null) {
            Log.e(TAG,"native open returns null");
            throw new IOException();
        }
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
    }

    // Getters
    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    // JNI
    native static FileDescriptor open(String path, int baudrate, int flags) throws IOException;
    public native void close();

    public static void setDevicePower(Context context, boolean powerOn) {
        // Defaults the work-around flag to true, so the broadcast pair runs wherever
        // setNx2PowerState's other conditions hold.
        setDevicePower(context, powerOn, true);
    }

    public static void setDevicePower(Context context, boolean powerOn, boolean emshWOForNx2) {
        // Exact Build.MODEL matches go to the binder-service path; every other model, including
        // unrecognised ones, goes through setNx2PowerState.
        if ("NAUTIZ_X6".equals(Build.MODEL) || "NAUTIZ_X6P".equals(Build.MODEL)) {
            setNx6PowerState(powerOn);
        } else {
            setNx2PowerState(context, powerOn, emshWOForNx2);
        }
    }

    /**
     *  get the serial port path of the device.
     */
    public static String getSerialPath() {
        // From API 26 (O) onward the path is /dev/ttyS0, and before it /dev/ttyMT3; the two model
        // strings override both with /dev/ttyHSL1 at any API level.
        String path =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "/dev/ttyS0":"/dev/ttyMT3";
        if ("NAUTIZ_X6".equals(Build.MODEL) || "NAUTIZ_X6P".equals(Build.MODEL)) {
            path = "/dev/ttyHSL1";
        }
        return path;
    }

    native static void setControl(int ctrl_id, int val);
    native static void setPower(int powerOn);

    private static void setNx2PowerState(Context context, boolean powerOn, boolean emshWOForNx2) {
        // The broadcasts run only when all four conditions hold; powering off, or passing false
        // for the flag, goes straight to the native calls.
        if (powerOn && emshWOForNx2 && Build.MODEL.equals("Nautiz X2") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i(TAG, "setNx2PowerState: EMSH-WO for " + Build.DISPLAY);
            {
                // Sends the request with arg1 1 and then repeats it with arg1 0, sleeping
                // EMSH_REQUEST_DELAY after each; sendBroadcast is asynchronous, so these sleeps
                // are the only spacing between the broadcasts and the native calls that follow.
                Intent intent = new Intent("android.intent.extra.EMSH_REQUEST");
                intent.putExtra("cmd", "emsh.REQUEST_ENABLE_EMSH_SERVICE");
                intent.putExtra("arg1", 1);
                context.sendBroadcast(intent);
                SystemClock.sleep(EMSH_REQUEST_DELAY);
            }
            {
                Intent intent = new Intent("android.intent.extra.EMSH_REQUEST");
                intent.putExtra("cmd", "emsh.REQUEST_ENABLE_EMSH_SERVICE");
                intent.putExtra("arg1", 0);
                context.sendBroadcast(intent);
                SystemClock.sleep(EMSH_REQUEST_DELAY);
            }
        }
        // Passes 23 for power-on and 24 for power-off; then UART2 is switched only on API 26 and
        // above, and UART3 always.
        setPower(powerOn ? 23 : 24);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setPortPower(2, powerOn);
        }
        setPortPower(3, powerOn);
    }

    /**
     * Maps the ioctl codes to names for logging; each UART's codes form a block of four
     * consecutive values (enable, disable, PMU on, PMU off), and setPortPower depends on that
     * layout.
     */
    static class IOCTL {
        static String getName(int ioctl) {
            switch (ioctl) {
                case IOCTL_EXT_UART2_ENABLE:
                    return "IOCTL_EXT_UART2_ENABLE";
                case IOCTL_EXT_UART2_DISABLE:
                    return "IOCTL_EXT_UART2_DISABLE";
                case IOCTL_EXT_UART2_PMU_ON:
                    return "IOCTL_EXT_UART2_PMU_ON";
                case IOCTL_EXT_UART2_PMU_OFF:
                    return "IOCTL_EXT_UART2_PMU_OFF";
                case IOCTL_EXT_UART3_ENABLE:
                    return "IOCTL_EXT_UART3_ENABLE";
                case IOCTL_EXT_UART3_DISABLE:
                    return "IOCTL_EXT_UART3_DISABLE";
                case IOCTL_EXT_UART3_PMU_ON:
                    return "IOCTL_EXT_UART3_PMU_ON";
                case IOCTL_EXT_UART3_PMU_OFF:
                    return "IOCTL_EXT_UART3_PMU_OFF";
                default:
                    // Any code outside the eight constants yields null, which the log lines then
                    // print as "null".
                    return null;
            }
        }

        static final public int IOCTL_EXT_UART2_ENABLE  = 32;
        static final public int IOCTL_EXT_UART2_DISABLE = 33;
        static final public int IOCTL_EXT_UART2_PMU_ON  = 34;
        static final public int IOCTL_EXT_UART2_PMU_OFF = 35;
        static final public int IOCTL_EXT_UART3_ENABLE  = 48;
        static final public int IOCTL_EXT_UART3_DISABLE = 49;
        static final public int IOCTL_EXT_UART3_PMU_ON  = 50;
        static final public int IOCTL_EXT_UART3_PMU_OFF = 51;
    }

    /**
     * Makes two setControl calls, first the enable/disable code and then the PMU code, each with
     * value 1 for power-on or 0 for power-off. Any port other than 2 or 3 throws
     * InvalidParameterException before any call is made. Example: port 2 off gives 32+1=33
     * (UART2_DISABLE) and 34+1=35 (UART2_PMU_OFF).
     */
    private static void setPortPower(int port, boolean powerOn) {
        int pmuIoctl;
        int kernelIoctlBase;
        switch(port) {
        case 2:
            kernelIoctlBase = IOCTL.IOCTL_EXT_UART2_ENABLE;
            pmuIoctl = IOCTL.IOCTL_EXT_UART2_PMU_ON;
            break;
        case 3:
            kernelIoctlBase = IOCTL.IOCTL_EXT_UART3_ENABLE;
            pmuIoctl = IOCTL.IOCTL_EXT_UART3_PMU_ON;
            break;
        default:
            throw new InvalidParameterException("Only port 2 or 3 can be controlled");
        }
        // The "off" ioctl codes directly follow the corresponding "on" codes
        if (!powerOn) {
            int kernelIoctlBase2 = kernelIoctlBase + 1;
            pmuIoctl++;
            kernelIoctlBase = kernelIoctlBase2;
        }
        Log.d(TAG, "setPortPower: ioctl(" + IOCTL.getName(kernelIoctlBase) + ", " + (powerOn ? 1 : 0) + ")");
        setControl(kernelIoctlBase, powerOn ? 1 : 0);
        Log.d(TAG, "setPortPower: ioctl(" + IOCTL.getName(pmuIoctl) + ", " + (powerOn ? 1 : 0) + ")");
        setControl(pmuIoctl, powerOn ? 1 : 0);
    }

    private static void setNx6PowerState(boolean powerOn) {
        try {
            // ServiceManager is not in the public SDK, so getService is reached by reflection,
            // with the service name given as a string.
            IBinder binder = (IBinder) Class.forName("android.os.ServiceManager")
                    .getMethod("getService", new Class[]{String.class})
                    .invoke(null, new Object[]{"lovd_device"});

            ILovdreamDevice lovdreamService = ILovdreamDevice.Stub.asInterface(binder);

            // Writes "1" or "0" to two sysfs enable nodes in turn, through the remote service
            // rather than directly from this process.
            lovdreamService.writeToFile("/sys/class/ext_dev/function/ext_dev_3v3_enable",
                    powerOn ? "1" : "0");

            lovdreamService.writeToFile("/sys/class/ext_dev/function/ext_dev_5v_enable",powerOn ? "1" : "0");

        } catch (Exception e) {
            // Any failure, whether in reflection, the service lookup or a remote call, is logged
            // and swallowed, so callers get no sign that power was not changed.
            e.printStackTrace();
            Log.e("IQUE", "can not get system service,is System ready?");
        }
    }
}
