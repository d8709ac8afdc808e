/*
 * Installs one process-wide handler for uncaught exceptions that writes the failure time and stack
 * trace to a log file, then passes the same thread and throwable to whichever default handler was
 * installed when init ran. Nothing is logged for crashes before init, and the earlier handler
 * keeps its usual behaviour afterwards.
 */
package com.callerix.colorcloud.upgrade.tools;

import android.content.Context;

import com.callerix.colorcloud.upgrade.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes an uncaught exception to crash-<millis>.log under MyApplication.rootFile, then hands it
 * to the handler that was the default before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly with the class; the private constructor keeps this the only instance, which
	 * is what lets init recognise itself as the current handler.
	 */
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init (a new Application in the same process) must not chain to itself.
		if (current != this) {
			// Stays null if no default handler existed at the first init, and the crash then ends
			// after logging.
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		long time = System.currentTimeMillis();
		try {
			// The file name and the header line share one timestamp. If rootFile is missing or
			// unwritable, this constructor throws an IOException, only a stack trace reaches
			// stderr, and the chaining below still runs.
			PrintWriter pw = new PrintWriter(new File(MyApplication.rootFile, "crash-" + time + ".log"), "UTF-8");
			pw.println(new Date(time));
			ex.printStackTrace(pw);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Logging comes first because the previous handler may end the process.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
