package nu.brivotra.tmyymmt.aflashlight;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import nu.brivotra.tmyymmt.aflashlight.core.About;

/**
 * 説明画面
 */
public class MyAbout extends About {

    /** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first: it sets the about layout that contains R.id.adview.
		super.onCreate(savedInstanceState);
		// Create an ad.
        AdView adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

        //layoutの外側の枠を設定
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Add the AdView to the view hierarchy.
        ((LinearLayout)findViewById(R.id.adview)).addView(adView);
        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Handing the view to the base class lets its onResume, onPause and onDestroy call resume,
        // pause and destroy on it.
        adView_ = adView;
	}

}
