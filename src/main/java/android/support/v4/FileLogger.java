/*
 * Appends debug messages to a single text file in the external storage root. The constructor
 * deletes any earlier file, so the log starts fresh when the shared instance is first created.
 * logAsync queues writes on one background thread so they run in submission order. write creates
 * the file when needed and appends one UTF-8 line per message.
 */
package android.support.v4;

import android.os.Environment;
import android.text.TextUtils;

import com.pelritec.game.model.SGVar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {

	public String logDir = null;

	public final ExecutorService executorService = Executors.newSingleThreadExecutor();

	public FileLogger() {
		String state = Environment.getExternalStorageState();
		// If storage is not mounted, logDir stays null and every later write returns without doing
		// anything.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		logDir = Environment.getExternalStorageDirectory().toString();

		File logFile = new File(this.logDir + File.separator + "pelritec_log.txt");
		if (logFile.exists()) {
			logFile.delete();
		}
	}

	public static class InstanceHolder {
		public static final FileLogger instance = new FileLogger();

		public static FileLogger getInstance() {
			return instance;
		}
	}

	public static FileLogger getInstance() {
		return InstanceHolder.getInstance();
	}

	public void logAsync(final String msg) {
		// While debugging is off, messages are dropped rather than queued.
		if (!SGVar.enableDebug) {
			return;
		}

		Runnable logTask = new Runnable() {
			@Override
			public void run() {
				write(msg);
			}
		};
		executorService.execute(logTask);
	}

	public final synchronized void write(final String msg) {
		if (TextUtils.isEmpty(this.logDir)) {
			return;
		}

		File logFile = new File(this.logDir + File.separator + "pelritec_log.txt");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (logFile.exists()) {
			appendLine(logFile, msg);
		}
	}

	public final void appendLine(final File file, final String msg) {
		FileOutputStream fileOutputStream = null;
		byte[] buff;

		try {
			// Opening with append set to true adds to the end of the file; any failure is printed
			// and that message is lost.
			fileOutputStream = new FileOutputStream(file, true);

			StringBuilder builder = new StringBuilder();
			builder.append(msg);
			builder.append("\n");

			buff = builder.toString().getBytes("utf-8");

			fileOutputStream.write(buff);
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
