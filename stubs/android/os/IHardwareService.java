/*
 * Stand-in for the device's hidden hardware service behind Sharp's flash light (a device, not
 * served here). Whatever binder ServiceManager gives, asInterface hands back a local service that
 * keeps the colour mode it was set to (0 is off).
 */
package android.os;

public interface IHardwareService {
	void setFlashLightEx(int colorMode, int bright, int pattern, IBinder token) throws RemoteException;

	abstract class Stub {
		public static IHardwareService asInterface(IBinder binder) {
			return new Local();
		}

		static class Local implements IHardwareService {
			int colorMode_ = 0;

			@Override
			public void setFlashLightEx(int colorMode, int bright, int pattern, IBinder token) {
				colorMode_ = colorMode;
			}
		}
	}
}
