/*
 * Starts whichever activity the manifest's launch intent names, as the launcher would. It then
 * walks the decor view printing every visible non-empty text, and prints the root's background
 * colour and the window brightness. Last, it draws the decor view into a bitmap and saves it as a
 * PNG. NATIVE graphics mode makes the drawing give real pixels.
 */
package nu.brivotra.tmyymmt.aflashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): opens the launcher activity of the manifest as the launcher would,
 * prints what its screen shows and saves it as target/screen.png. Run only by -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class name comes from the launch intent, so changing the launcher activity in the
		// manifest needs no change here; asSubclass throws ClassCastException if the class is not
		// an Activity.
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

		View root = activity.getWindow().getDecorView();
		System.out.println("Screen of " + launcher.getName() + ":");
		printTexts(root);
		View light = activity.findViewById(R.id.main_layout_root);
		// The cast expects a ColorDrawable, and any other background throws. %08x prints all four
		// ARGB bytes, so opaque white shows as #ffffffff.
		System.out.printf("main_layout_root colour: #%08x%n", ((ColorDrawable) light.getBackground()).getColor());
		System.out.println("window brightness: " + activity.getWindow().getAttributes().screenBrightness);

		// The bitmap uses the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is resolved against the working directory, and FileOutputStream throws if the
		// target directory is missing.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
	}

	private static void printTexts(View view) {
		// A view that is invisible or gone hides its whole subtree, so the walk stops there and
		// prints none of its texts.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
