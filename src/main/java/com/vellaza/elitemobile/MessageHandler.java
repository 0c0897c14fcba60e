package com.vellaza.elitemobile;

/**
 * Message handler interface for sharing messages among threads.
 */
public interface MessageHandler {

	/**
	 * Message sent when data has been written to the connected bluetooth device.
	 */
	public final static int MSG_BYTES_WRITTEN = 22;

	/**
	 * Message sent when data read from connected bluetooth device.
	 */
	public final static int MSG_LINE_READ = 21;

	/**
	 * Message sent when connection to bluetooth device is lost.
	 */
	public final static int MSG_CONNECTION_LOST = 14;

	/**
	 * Message sent when connection to bluetooth device failed.
	 */
	public final static int MSG_CONNECTION_FAILED = 13;

	/**
	 * Message sent when bluetooth connection succeed.
	 */
	public final static int MSG_CONNECTED = 12;

	/**
	 * Message sent when initializing a bluetooth connection.
	 */
	public final static int MSG_CONNECTING = 11;

	/**
	 * Message sent when the bluetooth device is not connected.
	 */
	public final static int MSG_NOT_CONNECTED = 10;

	/**
	 * Convenience method for sending data read from buffer.
	 * 
	 * @param line
	 *            message to transmit to handler
	 */
	public abstract void sendLineRead(String line);

	/**
	 * Convenience method for sending data written to the device.
	 * 
	 * @param bytes
	 *            bytes written
	 */
	public abstract void sendBytesWritten(byte[] bytes);

	/**
	 * Convenience method for sending when bluetooth device is not connected.
	 */
	public abstract void sendNotConnected();

	/**
	 * Convenience method for sending when bluetooth connection is lost.
	 * 
	 * @param address
	 *            <code>string</code> address of bluetooth device or null
	 */
	public abstract void sendConnectionLost(String address);

	/**
	 * Convenience method for sending when bluetooth connection is established.
	 * 
	 * @param address
	 *            <code>string</code> address of bluetooth device or null
	 */
	public abstract void sendConnectedTo(String address);

	/**
	 * Convenience method for sending when a bluetooth connection is being initialized.
	 * 
	 * @param address
	 *            <code>string</code> address of bluetooth device or null
	 */
	public abstract void sendConnectingTo(String address);

	/**
	 * Convenience method for sending when bluetooth connection failed.
	 */
	public abstract void sendConnectionFailed();

}
