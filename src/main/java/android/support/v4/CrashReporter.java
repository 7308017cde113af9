/*
 * Handles crashes on threads that have no handler of their own. When statistics are off or no
 * context is known, it only passes the exception to the previous handler. Otherwise it may report
 * an error event, then flushes StatCore and passes the exception on. Any previous handler that is
 * itself a CrashReporter is skipped.
 */
package android.support.v4;

/**
 * 程序未能捕获并出现崩溃
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {	    

	    
        // Nothing can be recorded without statistics or a context, so the crash goes straight on.
        if (!StatConfig.isStatEnabled() || StatCore.getContext() == null) {
            // The instanceof check stops one CrashReporter from calling another and looping.
            if (null != StatCore.getOriginalHandler() && !(StatCore.getOriginalHandler() instanceof CrashReporter)) {
                StatCore.getOriginalHandler().uncaughtException(thread, ex);
            }
            return;
        }

        if (StatConfig.isCrashReportEnabled()) {
            EventReporter.getInstance(StatCore.getContext()).report(
            		new ErrorReportEvent(StatCore.getContext(), StatCore.getEventIndex(StatCore.getContext(), false, null), 2, ex, thread, null),
                    null, false, true);
            StatCore.getLogger().log("MTA has caught the following uncaught exception:");
            StatCore.getLogger().log(ex);
        }

        // Flushes before the previous handler runs, so pending events are handed on before it
        // acts.
        StatCore.flush(StatCore.getContext());

        // 如果捕获原有exceptionhandler，则在捕获异常处理完成后，交由原有的exceptionhandler处理
        if (null != StatCore.getOriginalHandler()) {
            StatCore.getLogger().debug("Call the original uncaught exception handler.");
            if (!(StatCore.getOriginalHandler() instanceof CrashReporter)) {
                StatCore.getOriginalHandler().uncaughtException(thread, ex);
            }
        }
	}
}
