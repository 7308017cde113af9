/*
 * Logging front end that prefixes each message with the calling thread and source location, then
 * hands it to the custom LogPrinter from StatConfig. Each public method first checks the enabled
 * flag. The matching log method then compares level against its own threshold: 3 for verbose, 4
 * for info, 5 for warn and 6 for error. With the default level of 2, every severity passes. When
 * no custom printer is set, messages are built and then discarded.
 */
package android.support.v4;

public final class Logger {
	public String tag = "default";
	public boolean enabled = true;
	public int level = 2;

	public Logger(String tagName) {
		this.tag = tagName;
	}

	/**
	 * Walks the stack from the top and uses the first frame that is not native and not in Thread
	 * or Logger, which is the code that called the logger. For a thread named main with id 1, the
	 * result looks like [main(1): Foo.java:42]. Returns null when no such frame exists.
	 */
	public final String getCallerTag() {
		StackTraceElement[] frames = Thread.currentThread().getStackTrace();
		if (frames == null) {
			return null;
		}

		for (int i = 0; i < frames.length; i++) {
			StackTraceElement frame = frames[i];

			if ((frame.isNativeMethod())
					|| (frame.getClassName()
							.equals(Thread.class.getName()))
					|| (frame.getClassName().equals(Logger.class.getName()))) {
				continue;
			}

			StringBuilder log = new StringBuilder();

			log.append("[");
			log.append(Thread.currentThread().getName());
			log.append("(");
			log.append(Thread.currentThread().getId());
			log.append("): ");

			log.append(frame.getFileName());
			log.append(":");
			log.append(frame.getLineNumber());
			log.append("]");

			return log.toString();
		}

		return null;
	}

	public final void verbose(Object msg) {
		if (isEnabled()) {
			logVerbose(msg);
		}
	}

	public final void verboseThrowable(Throwable tr) {
		if (isEnabled()) {
			logThrowable(tr);
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void logVerbose(Object msg) {
		if (this.level <= 3) {
			String tagString = getCallerTag();
			String result = tagString == null ? msg.toString() : tagString
					+ " - " + msg;
			LogPrinter logger = StatConfig.getCustomLogger();
			if (logger != null)
				logger.debug(result);
		}
	}

	/**
	 * Passes the Throwable itself to the printer rather than a tagged string, so no caller
	 * location is added.
	 */
	public final void logThrowable(Throwable tr) {
		if (this.level <= 6) {
			LogPrinter logger = StatConfig.getCustomLogger();
			if (logger != null)
				logger.error(tr);
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void error(Object msg) {
		if (isEnabled()) {
			logError(msg);
		}
	}

	public final void logError(Object msg) {
		if (this.level <= 6) {
			String tagString = getCallerTag();
			String result = tagString == null ? msg.toString() : tagString
					+ " - " + msg;
			LogPrinter logger = StatConfig.getCustomLogger();
			if (logger != null)
				logger.error(result);
		}
	}

	public final void logInfo(Object msg) {
		if (this.level <= 4) {
			String str = getCallerTag();
			str = str == null ? msg.toString() : str + " - "
					+ msg;
			LogPrinter logger = StatConfig.getCustomLogger();
			if (logger != null)
				logger.info(str);
		}
	}

	public final void info(Object msg) {
		if (isEnabled()) {
			logInfo(msg);
		}
	}

	public final void warn(Object msg) {
		if (isEnabled()) {
			logWarn(msg);
		}
	}

	public final void logWarn(Object msg) {
		if (this.level <= 5) {
			String str = getCallerTag();
			str = str == null ? msg.toString() : str + " - "
					+ msg;
			LogPrinter logger = StatConfig.getCustomLogger();
			if (logger != null)
				logger.warn(str);
		}
	}

	/**
	 * Short aliases: log(Object) goes to the error level, and log(Throwable) goes through the
	 * verbose-gated throwable path.
	 */
	public final void e(Object msg) { error(msg); }

	public final void i(Object msg) { info(msg); }

	public final void w(Object msg) { warn(msg); }

	public final void log(Object msg) { error(msg); }

	public final void log(Throwable tr) { verboseThrowable(tr); }

	public final void debug(Object msg) { verbose(msg); }
}
