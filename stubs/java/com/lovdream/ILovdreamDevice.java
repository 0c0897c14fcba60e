// Local replacement of the vendor's AIDL interface com.lovdream.ILovdreamDevice (a device service that no package
// serves here). Written from the app's callers: a plain Binder interface whose proxy sends the
// two strings in one transaction and whose Stub passes them to writeToFile, so a local service works.
package com.lovdream;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILovdreamDevice extends IInterface {

	void writeToFile(String path, String value) throws RemoteException;

	abstract class Stub extends Binder implements ILovdreamDevice {
		private static final String DESCRIPTOR = "com.lovdream.ILovdreamDevice";
		static final int TRANSACTION_writeToFile = IBinder.FIRST_CALL_TRANSACTION;

		/** A proxy that calls writeToFile through the binder's transact. */
		public static ILovdreamDevice asInterface(IBinder binder) {
			// Always wraps the binder in a Proxy, even a Stub in this process, so a local call
			// still goes through a Parcel; AIDL-generated asInterface returns the local object
			// found by queryLocalInterface.
			return binder == null ? null : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code != TRANSACTION_writeToFile)
				return super.onTransact(code, data, reply, flags);
			data.enforceInterface(DESCRIPTOR);
			writeToFile(data.readString(), data.readString());
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements ILovdreamDevice {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void writeToFile(String path, String value) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(path);
					data.writeString(value);
					remote.transact(TRANSACTION_writeToFile, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
