/*
 * Turns each connector report into a Message on the given Handler, so the screen handles reports
 * on that Handler's thread in the order they were sent.
 */
package com.vellaza.elitemobile;

import android.os.Handler;

/**
 * Posts the connector's reports to a screen's Handler as Message(what, obj). The handlers call
 * msg.obj.toString() on every message, so obj is never null.
 */
public class MessageHandlerImpl implements MessageHandler {
	private final Handler mHandler;

	public MessageHandlerImpl(Handler handler) {
		mHandler = handler;
	}

	private void send(int what, Object obj) {
		// A null line or address becomes an empty string; for example, sendConnectedTo(null) posts
		// MSG_CONNECTED with "".
		mHandler.obtainMessage(what, obj == null ? "" : obj).sendToTarget();
	}

	public void sendLineRead(String line) {
		send(MSG_LINE_READ, line);
	}

	public void sendBytesWritten(byte[] bytes) {
		send(MSG_BYTES_WRITTEN, bytes);
	}

	public void sendNotConnected() {
		send(MSG_NOT_CONNECTED, "");
	}

	public void sendConnectionLost(String address) {
		send(MSG_CONNECTION_LOST, address);
	}

	public void sendConnectedTo(String address) {
		send(MSG_CONNECTED, address);
	}

	public void sendConnectingTo(String address) {
		send(MSG_CONNECTING, address);
	}

	public void sendConnectionFailed() {
		send(MSG_CONNECTION_FAILED, "");
	}
}
