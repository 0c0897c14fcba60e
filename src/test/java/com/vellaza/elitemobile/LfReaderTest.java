package com.vellaza.elitemobile;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import com.techinfo.devicemanager.IDeviceControlInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The built-in LF reader of the NAUTIZ_X6P handheld on stand-ins: the vendor's device-control
 * service bound in process, and a FIFO at the reader's port path fed one Agrident frame.
 */
@RunWith(RobolectricTestRunner.class)
public class LfReaderTest {

	private static final File PORT = new File("/dev/ttyHSL1");
	private final List<String> nodeWrites = new ArrayList<>();

	@Before
	public void handheld() throws Exception {
		AppHost.mount(true);
		ShadowBuild.setModel("NAUTIZ_X6P");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.techinfo.devicemanager",
						"com.techinfo.devicemanager.service.DeviceControlService"),
				new IDeviceControlInterface.Stub() {
					@Override
					public void writeNode(String path, String value) {
						nodeWrites.add(path + "=" + value);
					}
				});
		PORT.delete();
		assertEquals(0, new ProcessBuilder("mkfifo", PORT.getPath()).start().waitFor());
	}

	@After
	public void removePort() {
		PORT.delete();
	}

	/** Presses the reader key on the list and feeds the port one frame. */
	private static SowListA scan(String frame) throws Exception {
		GWA gwa = AppHost.start();
		AppHost.tap(gwa, 0);
		SowListA list = AppHost.next(gwa);
		ShadowLooper.idleMainLooper();
		list.onKeyDown(132, new KeyEvent(KeyEvent.ACTION_DOWN, 132));
		try (FileOutputStream port = new FileOutputStream(PORT)) {
			port.write(frame.getBytes("ISO-8859-1"));
		}

		for (int i = 0; i < 100 && !ShadowLog.getLogsForTag("RFID").stream()
				.anyMatch(l -> l.msg.equals("Invalid ID Packet")) && shadowOf(list).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}

		return list;
	}

	private static String frame(String tag) {
		return "\u0002AB#" + (char) (tag.length() + 1) + tag + "\u0003";
	}

	/** The tag is kept to its last 8 characters, the setting's default, as the sows' tags are. */
	@Test
	public void aScannedTagSelectsItsSow() throws Exception {
		AppHost.start();
		AppHost.sql("INSERT INTO SOWS (_id, SOWKEY, SOWID, ELECTRONICID, PARITY, STATUSKEY, ENTRYDATE) VALUES "
				+ "(1, 11, 'S11', '11111111', 0, 1, 0), (2, 12, 'S12', '22222222', 0, 1, 0)");
		SowListA list = scan(frame("982000222222222"));
		Intent events = shadowOf(list).getNextStartedActivity();
		assertEquals(SowEventsA.class.getName(), events.getComponent().getClassName());
		assertEquals("12", SowListA.mSowKey);
		assertTrue(nodeWrites.contains("/sys/class/ext_dev/function/ext_dev_5v_enable=1"));
	}

	/** The reader key pressed before the device-control service is bound. */
	@Test
	public void theKeyOpensNoPortWithoutTheDeviceService() {
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
				"com.techinfo.devicemanager", "com.techinfo.devicemanager.service.DeviceControlService"));
		GWA gwa = AppHost.start();
		AppHost.tap(gwa, 0);
		SowListA list = AppHost.next(gwa);
		ShadowLooper.idleMainLooper();
		list.onKeyDown(132, new KeyEvent(KeyEvent.ACTION_DOWN, 132));
		assertTrue(ShadowLog.getLogsForTag("RFID").stream().anyMatch(l -> l.msg.equals("Device manager service not connected")));
		assertTrue(nodeWrites.isEmpty());
	}

	@Test
	public void aFrameThatIsNoIdPacketIsReportedAndSelectsNothing() throws Exception {
		SowListA list = scan("\u0002AB$\u0005xxxx\u0003");
		assertTrue(ShadowLog.getLogsForTag("RFID").stream().anyMatch(l -> l.msg.equals("Invalid ID Packet")));
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
