/*
 * Checks two behaviours of the application: installApk opens the package installer for an APK URI,
 * and the default uncaught-exception handler kills the process.
 */
package com.valnovio.nfc.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NfcApplicationTest {

	@Test
	public void installApkStartsTheInstaller() {
		NfcApplication application = (NfcApplication) RuntimeEnvironment.getApplication();
		Uri apk = Uri.parse("file:///sdcard/nfc.apk");
		try {
			application.installApk(apk);
		} catch (IllegalArgumentException e) {
			// Robolectric refuses the implicit service intent of stopService whatever the
			// targetSdkVersion; Android accepts it at the manifest's 19
		}
		Intent installer = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(apk, installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, because
		// there is no calling activity's task to join.
		assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void anUncaughtExceptionEndsTheProcess() {
		// The handler is called directly, so nothing is thrown. ShadowProcess records the kill
		// instead of ending the test's JVM.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
