/*
 * Wraps the device's default BluetoothAdapter, taken once at construction, and returns its set of
 * bonded (paired) devices.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class BTAdapter {
	private final BluetoothAdapter bluetoothAdapter;

    public BTAdapter(final Activity activity) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    } 

    public Set<BluetoothDevice> getPairedDevices() {
        return bluetoothAdapter.getBondedDevices();
    }
}
