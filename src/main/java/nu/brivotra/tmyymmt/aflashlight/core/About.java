/*
 * About screen: it shows the app version and three views that open the project link or the privacy
 * policy in a viewer. It never creates an ad view itself. A subclass may set adView_, and the
 * lifecycle methods below then resume, pause and destroy it by name through ReflectionUtil, since
 * this class only knows it as a ViewGroup.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nu.brivotra.tmyymmt.android.util.ReflectionUtil;

/**
 * 説明画面
 */
public class About extends Activity {
    /**
     * Prefix shown before versionName here and in AFlashlight; with versionName "2.3.11" the text
     * reads " ver. 2.3.11".
     */
    public static final String VER = " ver. ";
    protected ViewGroup adView_ = null;

    /** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.about);
        View burlaw = findViewById(R.id.about_text);
        // A touch on these views opens the link when the finger is lifted; every touch event is
        // consumed, so the views get no other touch handling.
        burlaw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                final Intent intent = new Intent(Intent.ACTION_VIEW , 
                		Uri.parse((String) getText(R.string.link_url)));
                startActivity(intent);
                return true;
            }
        });
        View about = findViewById(R.id.about_url);
        about.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                final Intent intent = new Intent(Intent.ACTION_VIEW , 
                		Uri.parse((String) getText(R.string.link_url)));
                startActivity(intent);
                return true;
            }
        });
        // Same pattern as the two link views, but it opens the privacy policy address.
        View privacyPolicy = findViewById(R.id.privacy_policy_url);
        privacyPolicy.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                final Intent intent = new Intent(Intent.ACTION_VIEW , 
                		Uri.parse((String) getText(R.string.privacy_policy_url)));
                startActivity(intent);
                return true;
			}
		});
        TextView appname = (TextView) findViewById(R.id.app_name_text);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appname.setText(VER + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // アプリのコンポーネント名からのパッケージ情報取得のため、発生しない(はず)。
        }
	}

   /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        // The ad is resumed after super.onResume; it is paused and destroyed before the matching
        // super calls, so it is only active while the activity is.
        if (adView_ != null) {
            ReflectionUtil.method(adView_, "resume");
        }
    }

    @Override
    public void onPause() {
        if (adView_ != null) {
            ReflectionUtil.method(adView_, "pause");
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView_ != null) {
            ReflectionUtil.method(adView_, "destroy");
        }
        super.onDestroy();
    }
}
