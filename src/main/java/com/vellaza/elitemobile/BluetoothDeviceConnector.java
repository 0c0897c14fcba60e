/*
 * Runs one serial link to a Bluetooth reader. connect starts a thread that opens the socket and
 * then reads lines until the stream ends or fails, while sendAsciiMessage writes on the caller's
 * thread. Both sides share mSocket, mOut and mClosed under the object's lock, and close clears
 * them. Reports arrive in a fixed order: connecting, then failed or connected, then lines, then at
 * most one lost report per socket.
 */
package com.vellaza.elitemobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Connects to the paired Bluetooth tag reader at the given address over an RFCOMM serial (SPP)
 * socket and reports through the MessageHandler: connecting, connected or failed, then every
 * line read (without CR/LF), and a lost connection.
 */
public class BluetoothDeviceConnector implements DeviceConnector {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private final MessageHandler mHandler;
	private final String mAddress;
	private BluetoothSocket mSocket;
	private OutputStream mOut;
	/** Set by disconnect, so a socket closed on purpose is not reported as lost. */
	private boolean mClosed;

	public BluetoothDeviceConnector(MessageHandler handler, String address) {
		mHandler = handler;
		mAddress = address;
	}

	/**
	 * Returns at once; the connection and the reading run on their own thread.
	 */
	public synchronized void connect() {
		// Cleared before the thread starts, so a disconnect from an earlier connection does not
		// stop the checks this connection makes after connecting and after reading.
		mClosed = false;
		new Thread("BluetoothDeviceConnector") {
			@Override
			public void run() {
				connectAndRead();
			}
		}.start();
	}

	private void connectAndRead() {
		mHandler.sendConnectingTo(mAddress);
		BluetoothSocket socket;
		try {
			socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mAddress)
					.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			// If disconnect ran while connect was blocking, the new socket is closed here and
			// never published. Neither connected nor failed is then reported.
			synchronized (this) {
				if (mClosed) {
					socket.close();
					return;
				}
				mSocket = socket;
				mOut = socket.getOutputStream();
			}
		} catch (Exception e) {
			// No adapter, a bad address, a missing permission or a refused connection.
			mHandler.sendConnectionFailed();
			return;
		}
		mHandler.sendConnectedTo(mAddress);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
			String line;
			// readLine drops the CR, LF or CR LF ending each tag.
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0)
					mHandler.sendLineRead(line);
			}
		} catch (IOException e) {
			// Reported below unless disconnect closed the socket.
		}
		synchronized (this) {
			// A null or different mSocket means sendAsciiMessage already closed and reported this
			// socket, or a newer socket was published since. Returning here keeps the loss from
			// being reported twice.
			if (mClosed || mSocket != socket)
				return;
			close();
		}
		mHandler.sendConnectionLost(mAddress);
	}

	public synchronized void disconnect() {
		mClosed = true;
		close();
	}

	private synchronized void close() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mSocket = null;
		mOut = null;
	}

	/**
	 * Writes the message as ASCII to the reader and reports the bytes written.
	 */
	public synchronized void sendAsciiMessage(CharSequence message) {
		// mOut is null before the link is up and after any close, so a write then only produces a
		// not-connected report.
		if (mOut == null) {
			mHandler.sendNotConnected();
			return;
		}
		byte[] bytes = message.toString().getBytes(StandardCharsets.US_ASCII);
		try {
			mOut.write(bytes);
			mOut.flush();
			mHandler.sendBytesWritten(bytes);
		} catch (IOException e) {
			// Closing here also ends the read loop, and that thread then finds mSocket null and
			// stays silent.
			close();
			mHandler.sendConnectionLost(mAddress);
		}
	}
}
