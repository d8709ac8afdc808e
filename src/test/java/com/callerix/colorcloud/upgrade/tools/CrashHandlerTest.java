/*
 * Puts a recording handler in place as the default, then re-runs CrashHandler.init so it captures
 * that recorder as the handler to pass on to. It crashes a fresh thread and checks both the
 * recorded exception and the single crash- file.
 */
package com.callerix.colorcloud.upgrade.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callerix.colorcloud.upgrade.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An uncaught exception is written under MyApplication.rootFile, then reaches the previous handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void crashIsWrittenThenHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		// MyApplication's startup must already have made CrashHandler the default handler.
		assertSame(CrashHandler.getInstance(), original);
		final List<Throwable> previous = new ArrayList<Throwable>();
		try {
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
			// Calling init after the recorder is set is what makes the recorder the previous
			// handler.
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			crashing.start();
			// The uncaught handler runs on the dying thread, so join waits until both handlers are
			// done.
			crashing.join();
		} finally {
			// Back to the state MyApplication left: the handler installed over no earlier one.
			Thread.setDefaultUncaughtExceptionHandler(null);
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		}
		assertEquals("boom", previous.get(0).getMessage());
		File[] logs = MyApplication.rootFile.listFiles((dir, name) -> name.startsWith("crash-"));
		// Exactly one log is expected, so the directory must hold no crash file from before.
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8)
				.contains("IllegalStateException: boom"));
	}
}
