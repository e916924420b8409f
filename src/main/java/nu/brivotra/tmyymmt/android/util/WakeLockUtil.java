/*
 * Keeps the screen on at full brightness through one shared static wake lock. init must be called
 * first with a Context to obtain the PowerManager, and after that lock and release acquire and
 * free the lock. Both log failures instead of throwing them.
 */
package nu.brivotra.tmyymmt.android.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * WakeLockユーティリティー
 */
public class WakeLockUtil {
	
	protected static final String WAKE_LOCK_TAG = WakeLockUtil.class.getName();
	
	protected static PowerManager pm_;
	protected static PowerManager.WakeLock wl_;
	
	public static void init(Context context) {
		// Later calls keep the first PowerManager and ignore their Context.
		if (pm_ == null) {
			pm_ = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		}
	}

	public static void lock() {
		try {
			if (wl_ == null) {
				// The wake lock is created once, on the first lock call, and reused afterwards.
				wl_ = pm_.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,WAKE_LOCK_TAG);
			}
			// The isHeld check stops repeated lock calls from acquiring the lock again, so a
			// single release frees it.
			if (wl_ != null && !wl_.isHeld()) {
				wl_.acquire();
			}
		} catch(Exception e) {
			// 至らぬ場合でもクリティカルではない
			LogUtil.log(WakeLockUtil.class, "1", e);
		}
	}
	
	public static void release() {
		try {
			if (wl_ != null && wl_.isHeld()) {
				wl_.release();
			}
		} catch(Exception e) {
			// 至らぬ場合でもクリティカルではない
			LogUtil.log(WakeLockUtil.class, "2", e);
		}
	}

}
