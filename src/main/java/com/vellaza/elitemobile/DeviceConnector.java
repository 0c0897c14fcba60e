/*
 * Declares three operations an implementation supplies: connect, disconnect, and send a character
 * message.
 */
package com.vellaza.elitemobile;

public interface DeviceConnector {

	public void connect();

	public void disconnect();

	public void sendAsciiMessage(CharSequence message);
	
}
