/*
 * Adds a banner ad to the main light screen. After the base activity builds its layout, a banner
 * view is created, loaded with an ad request and placed in the adview container. It is then handed
 * to the base class, whose lifecycle methods pause, resume, destroy and hide it.
 */
package nu.brivotra.tmyymmt.aflashlight;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import nu.brivotra.tmyymmt.aflashlight.core.AFlashlight;

public class MyAFlashlight extends AFlashlight {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come first: the base onCreate sets the content view, and the adview container
		// looked up below only exists after that.
		super.onCreate(savedInstanceState);

		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		((LinearLayout)findViewById(R.id.adview)).addView(adView);

		// Storing the view in adView_ lets the base class hide it while the light is on and show
		// it again when the light goes off.
		adView_ = adView;
	}
}
