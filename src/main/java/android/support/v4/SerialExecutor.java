/*
 * Wraps a single-thread executor, so submitted tasks run one at a time in the order they were
 * submitted.
 */
package android.support.v4;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialExecutor {
	public ExecutorService executor = null;

	public SerialExecutor() {
		this.executor = Executors.newSingleThreadExecutor();
	}

	public void execute(Runnable runnable) {
		this.executor.execute(runnable);
	}
}
