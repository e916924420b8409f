/*
 * Records any uncaught exception to the app's log file through LogFileUtility and then passes it
 * on to the handler that was the default when this class was initialized. Construction needs the
 * package name, because that name picks the log file path.
 */
package nu.brivotra.tmyymmt.android.util;

public class FileOutputUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Read once at class initialization, which happens before any instance of this class exists,
	 * so it holds the handler in place before one of these was created.
	 */
	private static final Thread.UncaughtExceptionHandler	defaultHandler_ = Thread.getDefaultUncaughtExceptionHandler(); 
	private String appPackageName_ = null;

	@SuppressWarnings("unused")
	private FileOutputUncaughtExceptionHandler() {
	}

	/**
	 * 
	 * @param appPackageName 例外ログの保存先を決めるアプリのパッケージ名
	 */
	public FileOutputUncaughtExceptionHandler(String appPackageName) {
		appPackageName_ = appPackageName;
	}
	
	public void uncaughtException(Thread t, Throwable e)
	{
		this.save(e);
		// The file is written first, so the log exists before the previous handler runs.
		defaultHandler_.uncaughtException(t, e);
	}

	private void save(Throwable e) {
		LogFileUtility.save(appPackageName_, e);
	}
}
