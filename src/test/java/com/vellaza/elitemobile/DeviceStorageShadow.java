/*
 * Sends the app's external files folder to one fixed folder under AppHost.STORAGE by replacing
 * ContextImpl.getExternalFilesDir, so files written there outlive each test and each app restart
 * in the run.
 */
package com.vellaza.elitemobile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * The host's device storage: the app's external files folder stays at one place for the whole
 * run, as on a device, where Robolectric would give each test a new temporary one.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class DeviceStorageShadow extends ShadowContextImpl {

	@Implementation
	@Override
	protected File getExternalFilesDir(String type) {
		File dir = new File(AppHost.STORAGE, "Android/data/com.vellaza.elitemobile/files");
		dir.mkdirs();
		// Only the base folder is created; a typed subfolder is returned but not created.
		return type == null ? dir : new File(dir, type);
	}
}
