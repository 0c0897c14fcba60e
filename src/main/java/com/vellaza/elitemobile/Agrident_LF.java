/*
 * Reads one low-frequency RFID tag over a serial port, and only on a NAUTIZ_X6P device. The
 * constructor binds a device-control service. Once that service is connected, openSerialPort
 * switches a 5V supply on through it, opens /dev/ttyHSL1 at 9600 baud and starts a ReadThread. The
 * thread collects one STX…ETX packet, extracts the ID through processRawPacket, trims it to
 * GWA.RFIDlength and passes it to the listener, or passes an empty buffer after timeout ms. Either
 * way the thread ends by calling closeSerialPort, which releases the port and switches the supply
 * off.
 */
package com.vellaza.elitemobile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.dortarix.serialport.SerialPort;
import com.techinfo.devicemanager.IDeviceControlInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class Agrident_LF {
	
	private IDeviceControlInterface mDeviceManagerService;
	
	private Intent mDevicePogoIntent = new Intent("techinfo.intent.action.DEVICE_CONTROL")
			.setComponent(new ComponentName(
					"com.techinfo.devicemanager", "com.techinfo.devicemanager.service.DeviceControlService"));
	
	private SerialPort mSerialPort = null;
	private ReadThread mReadThread = null;
	private BufferedReader mReader = null;
	
	private static final char STX = 0x02;
	private static final char ETX = 0x03;
	private static final char DLE = 0x10;
	private static final char IDOUT = '#';
	
	/**
	 * Holds the raw chars of the current packet; it restarts at each unescaped STX and keeps the
	 * STX and ETX themselves.
	 */
	private StringBuffer rawbuffer = new StringBuffer();
	/**
	 * Holds the extracted ID; this same object goes to onTagRead, and its text is what
	 * closeSerialPort returns.
	 */
	private StringBuffer buffer = new StringBuffer();
	
	public interface RFIDEventListener {
		public void onTagRead(StringBuffer RFID);
	}
	private RFIDEventListener RFIDlistener = null;
	
	public Context context;
	
	/**
	 * The read window in milliseconds, counted from the moment the ReadThread starts.
	 */
	public int timeout = 10000; //ms
	
	Agrident_LF(Context context) {
		this.context = context;
		initService();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		try{
			if (mDeviceManagerService != null) {
				closeSerialPort();
				context.unbindService(mDeviceConnection);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}



	private void initService() {
		if(Build.MODEL.equals("NAUTIZ_X6P")){
			context.bindService(mDevicePogoIntent, mDeviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/** The beep of a good tag read: 500 ms, then its tone generator is released. */
	static void beep() {
		final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
		tone.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 500);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				tone.release();
			}
		}, 500);
	}

	public void setListener(RFIDEventListener l) {
		RFIDlistener = l;
	}

	private final ServiceConnection mDeviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("ContentValues", "Connect to device manager service succeed!");
			mDeviceManagerService = IDeviceControlInterface.Stub
					.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("ContentValues", "Disconnect from device manager service succeed!");
			mDeviceManagerService = null;
		}
	};
	
	protected void openSerialPort() {
		if(!Build.MODEL.equals("NAUTIZ_X6P")) return; 
		// try to open serial port
		try {
			// The 5V supply is switched on before the port is opened. This needs the service
			// already connected; while the field is null nothing is opened.
			if (mDeviceManagerService == null) {
				Log.v("RFID", "Device manager service not connected");
				return;
			}
			mDeviceManagerService.writeNode(
					"/sys/class/ext_dev/function/ext_dev_5v_enable", "1");
			
			if (mSerialPort == null) {
				mSerialPort = new SerialPort(new File("/dev/ttyHSL1"), 9600,
						0);
			}
			
			// mReader doubles as the flag for a read in progress, so a second openSerialPort
			// during a read starts no new thread.
			if (mReader == null) {
				mReader = new BufferedReader(new InputStreamReader(
						mSerialPort.getInputStream()));
				mReadThread = new ReadThread();
				buffer.setLength(0);
				mReadThread.start();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every step checks for null first, so a repeat call only switches the supply off again and
	 * returns the buffer text.
	 */
	protected String closeSerialPort() {
		if(mReadThread != null) {
			mReadThread.interrupt();
			mReadThread = null;
		}
		try {
			if(mReader != null) {
				mReader.close();
				mReader = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
		try {
			if (mDeviceManagerService != null){
				mDeviceManagerService.writeNode(
						"/sys/class/ext_dev/function/ext_dev_5v_enable", "0");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}
	
	private class ReadThread extends Thread {

		private char ch;
		/**
		 * True right after a DLE, so the next STX or ETX counts as data rather than as a frame
		 * marker.
		 */
		private boolean dle = false;
		
		@Override
		public void run() {
			super.run();
			long readtimeout = System.currentTimeMillis() + timeout;
			Log.v("RFID","Waiting for TagData");
			while (!isInterrupted()) {
				// On timeout the listener receives an emptied buffer, so a zero-length buffer
				// means no tag was read.
				if (System.currentTimeMillis() > readtimeout) {
					if(RFIDlistener!=null) {
						Log.v("RFID","Timeout");
				        buffer.setLength(0);
						RFIDlistener.onTagRead(buffer);
					}
					break;
				}
				try {
					if (mSerialPort == null) {
						return;
					}
					if (mReader.ready()) {
						// read data from pogopin
						ch = (char) mReader.read();
						if (!dle) {
							if(ch == STX) {
								rawbuffer.setLength(0);
							}
						}
						rawbuffer.append(ch);
						if (!dle && ch==ETX) {
							processRawPacket();
							if(RFIDlistener!=null) {
								String tag = buffer.toString();
								// Keeps the last 16 or 8 chars when GWA.RFIDlength is 16 or 8; for
								// example, a 20-char ID with length 16 keeps chars 4 to 19. Any
								// other setting leaves the ID whole.
								switch(GWA.RFIDlength) { 
									case 16:
										if(tag.length()>=16) tag = tag.substring(tag.length()-16);
										break;
									case 8:
										if(tag.length()>=8) tag = tag.substring(tag.length()-8);
										break;
								}
								// Replacing the field lets closeSerialPort, called after the loop,
								// return the trimmed ID as well. onTagRead runs on this read
								// thread.
								buffer = new StringBuffer(tag);
								RFIDlistener.onTagRead(buffer);
							}
							// one complete packet ends the read
							break;
						} else {
							dle = ch==DLE?true:false;
						}
					} else {
						// Polls every 20 ms instead of blocking in read, so the timeout and
						// interrupt checks keep running.
						SystemClock.sleep(20);
					}
				} catch (IOException e) {
					e.printStackTrace();
					break;
				} 
			}
			//timeout, packet read or interrupted
			closeSerialPort();
		}
	}
	
	/**
	 * Index 3 (the STX is at 0) holds the packet type and index 4 a length char. For an ID packet,
	 * chars from index 5 up to but excluding 4+len are copied, so a length char of 10 yields chars
	 * 5 to 13. Returns that end index, or 0 for any other type, which leaves buffer unchanged.
	 */
	private int processRawPacket() {
		int i = 3; //jump to packet type offset 3 has ID type
		int j = 0;
		char pkttype = rawbuffer.charAt(i);
		if(pkttype==IDOUT) {
			int len = rawbuffer.charAt(i+1);
			buffer.setLength(0);
			buffer.append(rawbuffer.substring(i+2, j=i+1+len)); 
		} else {
			Log.v("RFID","Invalid ID Packet");
			//read error
		}
		return j;
	}
}
