package com.vellaza.elitemobile;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.Set;

/**
 * Lists paired devices. Tapping one connects to its address and closes the screen once connected.
 */
public class BTDeviceListActivity extends Activity {

	/**
	 * Starts as a null connector, so onDestroy can call disconnect even when no device was picked.
	 */
	private DeviceConnector mDeviceConnector = new NullDeviceConnector();
	public static Context context;
	private BluetoothAdapter mBtAdapter; // Member fields
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private String btAddress;
    /**
     * Runtime permissions needed from API 31, matching the SDK_INT > 30 check below.
     */
    private static final String[] ANDROID_12_BT_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
    };

	/** The on-click listener for all devices in the ListViews */
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() { // Set the on-click listener for the device list

		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) { // The on-click listener for all devices in the ListViews
			String info = ((TextView) v).getText().toString(); // Get the device MAC address, which is the last 17 characters
			// Items must end in the 17-character "XX:XX:XX:XX:XX:XX" address, as built from name +
			// "\n" + address.
			btAddress = info.substring(info.length() - 17);
			MessageHandlerImpl messageHandler = new MessageHandlerImpl(mHandler);
			mDeviceConnector.disconnect();
			mDeviceConnector = new BluetoothDeviceConnector(messageHandler, btAddress);
			mDeviceConnector.connect();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_device_list); // Set up the window
		setResult(Activity.RESULT_CANCELED); // Set result CANCELED in case the user backs out
		TextView mTitle = (TextView) findViewById(R.id.title_text); // Get Title

		ArrayAdapter<String> pairedDevicesArrayAdapter; // Initialize the array adapter for the paired devices
		pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.bt_device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.bt_device_name); // Initialize array adapter for newly discovered devices
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);  // Find and set up the ListView for paired devices
		pairedListView.setAdapter(pairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);
		// Find and set up the ListView for newly discovered devices
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);
		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver handles both actions; the single unregister in onDestroy removes both.
		this.registerReceiver(mReceiver, filter);
		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mReceiver, filter);
		// Get the local Bluetooth adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// The catch covers a SecurityException from getBondedDevices and a null adapter.
		try {
			// Only BLUETOOTH_CONNECT is checked, though both permissions are requested.
			boolean permNeeded = Build.VERSION.SDK_INT > 30 && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;
			if (permNeeded) {
				mTitle.setText("Allow and Restart EliteMobile"); // Title, Not allowed
				// No result handler is attached to request code 1, so the title asks the user to
				// restart.
				requestPermissions(ANDROID_12_BT_PERMISSIONS, 1);
			} else {
				Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices(); // Get a set of currently paired devices
				// An empty bonded set is reported as Bluetooth being off.
				if (pairedDevices.size() > 0) {  // If there are paired devices, add each one to the ArrayAdapter
					findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
					for (BluetoothDevice device : pairedDevices) {
						pairedDevicesArrayAdapter.add(device.getName() + "\n"
								+ device.getAddress());
					}
				} else {
					mTitle.setText("Turn Bluetooth ON"); // Title, turn bluetooth on
					String noDevices = getResources().getText(R.string.none_paired).toString();
					pairedDevicesArrayAdapter.add(noDevices);
				}
			}
		} catch (Throwable th) {
			mTitle.setTextSize(19);
			mTitle.setText("Allow Nearby devices permission !"); // Let user know permission needed
			th.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mReceiver);
		mDeviceConnector.disconnect();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() { // The BroadcastReceiver that listens for discovered devices
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) { // When discovery finds a device
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				findViewById(R.id.title_paired_devices).setVisibility(View.GONE); // Hide paired title and scanning text
				findViewById(R.id.text_scanning).setVisibility(View.GONE);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) { // When discovery is finished, hide the scanning text
				findViewById(R.id.text_scanning).setVisibility(View.GONE);
				// The placeholder is added only when discovery produced no entries.
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					String noDevices = getResources().getText(R.string.none_found).toString();
					mNewDevicesArrayAdapter.add(noDevices);
				}
			}
		}
	};

	/**
	 * Created during activity construction, so messages run on the main thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Connected to the selected device
			if (msg.what == MessageHandler.MSG_CONNECTED) {
				// btAddress was set by the click that created the connector.
				GWA.defBTdevice = btAddress;
				GWA.mBTEnabled = true;
				BTDeviceListActivity.this.finish();
			}
		}
	};
}
