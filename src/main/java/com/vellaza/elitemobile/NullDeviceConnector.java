package com.vellaza.elitemobile;

/**
 * Null object implementation of {@link DeviceConnector}, used when no connection has been
 * established. All operations do nothing.
 */
public class NullDeviceConnector implements DeviceConnector {
	/**
	 * Does nothing.
	 */
	public void connect() {
		// nothing to do
	}

	/**
	 * Does nothing.
	 */
	public void disconnect() {
		// nothing to do
	}

	/**
	 * Does nothing.
	 * 
	 * @param message
	 *            UNUSED: Message
	 */
	public void sendAsciiMessage(CharSequence message) {
		// nothing to do
	}
}
