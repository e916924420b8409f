/*
 * Main light screen: it turns the window into a coloured light and drives the camera light, each
 * enabled by a preference. onCreate builds the views and listeners. onResume reloads the stored
 * colour slot and syncs both lights to on_, unless it follows a result for a CALL_FROM_AFLASHLIGHT
 * request. Taps call switchLight, which flips on_ and passes it to setScreenFlashlight and
 * CameraLight. Menu actions set runFromMenu_ because onStop otherwise calls finish, which may turn
 * the light off before closing.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import nu.brivotra.tmyymmt.aflashlight.core.cameralight.CameraLight;
import nu.brivotra.tmyymmt.android.util.AppInfo;
import nu.brivotra.tmyymmt.android.util.FileOutputUncaughtExceptionHandler;
import nu.brivotra.tmyymmt.android.util.LogUtil;
import nu.brivotra.tmyymmt.android.util.MailReport;
import nu.brivotra.tmyymmt.android.util.ReflectionUtil;
import nu.brivotra.tmyymmt.android.util.SystemInfo;
import nu.brivotra.tmyymmt.android.util.WakeLockUtil;

/**
 * アプリ本体
 *
 */
public class AFlashlight extends Activity {

    /** カメラライトで使用するsolution */
    public static final String CAMERA_LIGHT_SOLUTION = "camera_light_solution";
    /** カメラライトの自動選択で使用する文字列 */
    public static final String CAMERA_SOLUTION_AUTO = "auto";
    /** カメラライトの機能停止を意味する文字列 */
    public static final String CAMERA_SOLUTION_NONE = "none";
	
    /** Androidのバージョン(x.y部分のみ) */
    public static float androidVersion_;
    /**
     * Set by onActivityResult when the request code is CALL_FROM_AFLASHLIGHT; the next onResume
     * then clears it and skips the reload and sync. It is static, so it is shared by every
     * instance of this activity in the process.
     */
    public static boolean callFromAflashlight_ = false;
    /**
     * Brightness the window had at creation, restored whenever the screen goes dark or the screen
     * light preference is off.
     */
    private float defaultBrightness_ = 1.0f;
    private View bgColorView_ = null;
    private View touchView_ = null;
    /**
     * Current light state. It starts true, so the first onResume lights the screen when the screen
     * light preference is on.
     */
    private boolean on_ = true;
    /**
     * Colour/brightness slot, read from Setting.PREF_SELECT in load; it indexes Setting's per-slot
     * key arrays.
     */
    private int select_ = 0;
    /**
     * Hue, saturation and value of the light colour, in the layout Color.HSVToColor expects.
     */
    private float[] hsv_ = new float[3];
    private SharedPreferences pref_;
    private View presentedByView_ = null;
    private View privacyPolicyUrlView_ = null;
    private View linkUrlView_ = null;
    private TextView appVerText_ = null;
    /**
     * Set only by a subclass; it stays null here, so every use is guarded. Its lifecycle methods
     * are called by name through ReflectionUtil, because this class only knows it as a ViewGroup.
     */
    protected ViewGroup adView_ = null;
    /**
     * Request code checked in onActivityResult.
     */
    public static final int CALL_FROM_AFLASHLIGHT = 10;
    public static final int ID_SEND_REPORT_MAIL = 105;
    
    // メニューから別の画面へ遷移したかどうかのフラグ
    // falseのままonStop()が呼ばれた場合はfinish()を呼び出しアプリを終了する
    private boolean runFromMenu_ = false;
    
    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未捕捉の例外をファイルに出力する
        Thread.setDefaultUncaughtExceptionHandler(new FileOutputUncaughtExceptionHandler(getPackageName()));
        
    	// Runs before any view is built; onDestroy calls onDestroy on the same Checker to pair
    	// with it.
    	Checker checker = Checker.getInstance(this);
    	checker.check();

        // Parses the x.y part of the release string into androidVersion_: the text before the
        // first '-', or else before the first ' ', is parsed. For example, "2.3-update1" gives
        // 2.3f. A value Float cannot parse, such as "4.0.3" with two dots, falls back to 1.6f.
        try {
            int tmpIntVal = android.os.Build.VERSION.RELEASE.indexOf('-');
            if (tmpIntVal != -1) {
                androidVersion_ = Float
                        .parseFloat(android.os.Build.VERSION.RELEASE
                                .substring(0, tmpIntVal));
            } else {
                tmpIntVal = android.os.Build.VERSION.RELEASE.indexOf(' ');
                if (tmpIntVal != -1) {
                    androidVersion_ = Float
                            .parseFloat(android.os.Build.VERSION.RELEASE
                                    .substring(0, tmpIntVal));
                } else {
                    androidVersion_ = Float
                            .parseFloat(android.os.Build.VERSION.RELEASE);
                }
            }
        } catch (NumberFormatException e) {
            androidVersion_ = 1.6f;
        }
        
        // Captured before any brightness change so applyDefaultBrightness can restore it; a
        // negative value means the window follows the system brightness.
        defaultBrightness_ = getWindow().getAttributes().screenBrightness;

        pref_ = PreferenceManager.getDefaultSharedPreferences(this);

        // Version Sdk_Int 11以降の場合はアクションバーを使用する
        if (11 <= SystemInfo.getSDK()) {
            // Window features must be requested before setContentView below, otherwise
            // requestFeature throws.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        } else {
	        // ステータスバーを非表示にする
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        // アプリケーションタイトルを非表示にする
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.main);

        appVerText_ = (TextView)findViewById(R.id.app_ver_text);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Shows " ver. " followed by versionName. The legacy_icon preference (default false)
            // picks which icon is drawn above the text.
            appVerText_.setText(About.VER + info.versionName);
            if (pref_.getBoolean("legacy_icon", false)) {
                appVerText_.setCompoundDrawablesWithIntrinsicBounds(
                		0, R.drawable.legacy_icon, 0, 0);
			} else {
			    appVerText_.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon, 0, 0);
			}
        } catch (PackageManager.NameNotFoundException e) {
            // アプリのコンポーネント名からのパッケージ情報取得のため、発生しない(はず)。
        }

        bgColorView_ = findViewById(R.id.main_layout_root);
        presentedByView_ = findViewById(R.id.presented_by_text);
        linkUrlView_ = findViewById(R.id.link_url);
        touchView_ = findViewById(R.id.touch_area);
        privacyPolicyUrlView_ = findViewById(R.id.privacy_policy_url);

        // 設定等によりタッチパネル操作を無効にするためのlistener
        touchView_.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch-switch preference (default on) gates the toggle. Only ACTION_UP
                // switches, so one tap flips the light once.
                if ( pref_.getBoolean(
                		getResources().getString(R.string.pk_touch_screen_switch), true)) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        switchLight();
                    }
                }
                // ターンオフ機能を無効にしてもtrueを返すことで、Activityへのイベント流入を許可しない
                return true;
            }
        });
        // Touches never reach this listener, because the touch listener above consumes them. It
        // runs for clicks raised another way, such as performClick, and applies the same
        // preference check.
        touchView_.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                if ( pref_.getBoolean(
                		getResources().getString(R.string.pk_touch_screen_switch), true)) {
                    switchLight();
                }
			}
        });

        // Each link view opens its URL in a viewer when the finger lifts; all other touch events
        // are consumed and ignored.
        presentedByView_.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() != MotionEvent.ACTION_UP) return true;
            	Intent intent = new Intent(Intent.ACTION_VIEW , 
            			Uri.parse((String) getText(R.string.link_url)));
            	startActivity( intent );
                return true;
            }
        });

        linkUrlView_.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() != MotionEvent.ACTION_UP) return true;
            	Intent intent = new Intent(Intent.ACTION_VIEW , 
            			Uri.parse((String) getText(R.string.link_url)));
            	startActivity(intent);
                return true;
            }
        });

        // Same pattern, with the privacy policy address.
        privacyPolicyUrlView_.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() != MotionEvent.ACTION_UP) return true;
            	Intent intent = new Intent(Intent.ACTION_VIEW , 
            			Uri.parse((String) getText(R.string.privacy_policy_url)));
            	startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void onStart(){
    	super.onStart();
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code clears the flag, so only a return from a CALL_FROM_AFLASHLIGHT
        // request makes the next onResume skip the sync.
        if (requestCode == CALL_FROM_AFLASHLIGHT) {
            callFromAflashlight_ = true;
        } else {
            callFromAflashlight_ = false;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        
        // The ad is resumed after super.onResume; onPause pauses it before super.onPause, so it is
        // only active while the activity is.
        if (adView_ != null) {
            ReflectionUtil.method(adView_, "resume");
        }

        // 起動時に画面ライト、カメラライトの状態を設定にあわせる。
        if (callFromAflashlight_ == true) {
            // One-shot: only the first resume after such a result skips the sync.
            callFromAflashlight_ = false;
        } else {
            // Reloads the selected colour slot, since the Setting screen may have changed it while
            // this one was stopped.
            load();
            // 画面ライト、カメラライトの設定が変更されている場合を考慮
            if (pref_.getBoolean(
            		getResources().getString(R.string.pk_screen_light), true)) {
                // With the screen light on, the screen follows on_. With it off, the screen is
                // forced to the dark look (default brightness, links and ad shown, black
                // background) even when on_ is true.
                setScreenFlashlight(on_);
            } else {
                setScreenFlashlight(false);
            }

            // カメラライトの状態
            boolean cameraLight = pref_.getBoolean(
            		getResources().getString(R.string.pk_camera_light), true);

            // カメラライトインスタンスの再生成
            CameraLight.refleshCameraLightInstance(this);
            // camera_light_solutionがauto以外の場合のみ実行する
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // With "auto", the default, the camera light is left alone here. With any other stored
            // value it is set to on_, or to off when the camera light preference is off.
            String soluiton = sp.getString(CAMERA_LIGHT_SOLUTION, CAMERA_SOLUTION_AUTO);
            if (!soluiton.equals(CAMERA_SOLUTION_AUTO)) {
                // カメラライトの状態をon_とあわせる。
                CameraLight.getInstance().setContext(this);
                if (cameraLight) {
                    CameraLight.getInstance().switchLight(on_);
                } else {
                    CameraLight.getInstance().switchLight(false);
                }
            }
        }
    }

    /**
     * Applies the lit or dark look to the screen. When the camera light preference is off, it also
     * manages the wake lock. Lighting takes the lock unless power management is enabled, in which
     * case it releases it, and going dark releases it. With the camera light on, the wake lock is
     * not touched here.
     */
    public void setScreenFlashlight(boolean on) {
        // カメラライトの状態
        boolean cameraLight = pref_.getBoolean(
        		getResources().getString(R.string.pk_camera_light), true);

        if (on) {
        	if (!cameraLight) {
	        	if (!pref_.getBoolean(getResources().getString(R.string.pk_power_management), false))  {
	        		WakeLockUtil.init(this);
	        		WakeLockUtil.lock();
	        	} else {
	        		WakeLockUtil.release();
	        	}
        	}
            // The screen light preference picks between the slot's stored brightness and the
            // brightness captured in onCreate.
            if (pref_.getBoolean(
            		getResources().getString(R.string.pk_screen_light), true)) {
            	applyPrefBrightness();
            } else {
            	applyDefaultBrightness();
            }
            // ライト点灯時はプレゼンテーションを非表示にする
            presentedByView_.setVisibility(View.INVISIBLE);
            linkUrlView_.setVisibility(View.INVISIBLE);
            appVerText_.setVisibility(View.INVISIBLE);
            privacyPolicyUrlView_.setVisibility(View.INVISIBLE);
            if (adView_ != null) {
                adView_.setVisibility(View.INVISIBLE);
            }
            // Paints the colour from hsv_; load's defaults (hue 0, saturation 0, value 1) give
            // white.
            bgColorView_.setBackgroundColor( Color.HSVToColor(hsv_));
        } else {
        	if (!cameraLight) {
        		WakeLockUtil.release();
	        }
            applyDefaultBrightness();
            // ライト消灯状態時はプレゼンテーションを表示する
            presentedByView_.setVisibility(View.VISIBLE);
            linkUrlView_.setVisibility(View.VISIBLE);
            appVerText_.setVisibility(View.VISIBLE);
            privacyPolicyUrlView_.setVisibility(View.VISIBLE);
            if (adView_ != null) {
                adView_.setVisibility(View.VISIBLE);
            }
            // Going dark always paints black and shows the links, version text and ad again.
            bgColorView_.setBackgroundColor(Color.BLACK);
        }
    }
        
    /**
     * Uses the brightness stored for slot select_, defaulting to 1.0 (full). setAttributes is
     * needed for the window to pick up the changed value. select_ must be a valid index into
     * Setting.PREF_BRIGHTNESS.
     */
    private void applyPrefBrightness() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	WindowManager.LayoutParams lp = getWindow().getAttributes();

    	lp.screenBrightness = pref.getFloat(Setting.PREF_BRIGHTNESS[select_],
    			1.0f);
    	getWindow().setAttributes(lp);
	}

	/**
	 * Restores the brightness captured in onCreate.
	 */
	private void applyDefaultBrightness() {
    	WindowManager.LayoutParams lp = getWindow().getAttributes();
    	lp.screenBrightness = defaultBrightness_;
    	getWindow().setAttributes(lp);
	}

    @Override
    protected void onStop(){
    	super.onStop();
    	// Leaving the screen other than through a menu action ends the activity, which may first
    	// turn the light off. The flag is cleared, so the next stop without a menu action
    	// finishes.
    	if (runFromMenu_) {
    		runFromMenu_ = false;
    	} else {
    		finish();
    	}
    }
    
    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
    	if (adView_ != null) {
			ReflectionUtil.method(adView_, "pause");
    	}
		super.onPause();
    }

    
	/**
	 * 自動消灯の設定が有効な場合、ライトを消灯してから終了する
	 */
	@Override
	public void finish() {
		// With auto turn-off on (default true), switchLight(false) turns off whichever lights are
		// enabled before the activity closes.
		if (pref_.getBoolean(
				getResources().getString(R.string.pk_auto_turn_off_camera_light),
				true)) {
			// ライト消灯
			switchLight(false);
		}
		super.finish();
	}

    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy. Checker's onDestroy pairs with the check
        // made in onCreate.
        if (adView_ != null) {
			ReflectionUtil.method(adView_, "destroy");
		}
        Checker.getInstance(this).onDestroy();
		super.onDestroy();
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.main, menu);
    	return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every branch, including unmatched items, sets runFromMenu_ first. The next onStop then
    	// only clears the flag instead of finishing.
    	if (item.getItemId() == R.id.menu_1) {
    		runFromMenu_ = true;
    		Intent intent = new Intent(this, Setting.class);
    		startActivity(intent);
    		return true;
    	} else if (item.getItemId() == R.id.menu_2) {
            runFromMenu_ = true;
            Intent intent = new Intent(this, AFlashLightPreference.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menu_3) {
            runFromMenu_ = true;
            // showDialog builds the dialog through onCreateDialog on first use and reuses it
            // afterwards.
            showDialog( ID_SEND_REPORT_MAIL );
            return true;
    	} else if (item.getItemId() == R.id.menu_4) {
    		runFromMenu_ = true;
    		Intent intent = new Intent("nu.brivotra.tmyymmt.aflashlight.MyAbout");
    		startActivity(intent);
    		return true;
    	} else {
            runFromMenu_ = true;
			// The menu_5 id is looked up by reflection, so this compiles whether or not that
			// resource exists. A lookup failure is logged and handled by the base class.
			try {
				// menu_5はリソースに存在しない場合があるためリフレクションで取得する
				int id = (Integer) R.id.class.getField("menu_5").get(null);
				if (item.getItemId() == id) {
		    		Uri uri = Uri.parse("market://search?q=pub:Example Developer");
		    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    		startActivity(intent);
					return true;
				}
			} catch ( NoSuchFieldException e) {
                LogUtil.log(this, "1", e );
            } catch ( IllegalArgumentException e) {
                LogUtil.log(this, "2", e );
            } catch ( IllegalAccessException e) {
                LogUtil.log(this, "3", e );
            }
    		// Reached when the item is not menu_5 or the lookup failed.
    		return super.onOptionsItemSelected(item);
    	}
    }

    /**
     * PreferenceManagerからの保存状態の復旧。
     */
    public void load() {
		// Must run after onCreate has set bgColorView_. The stored PREF_SELECT must be within the
		// bounds of Setting's slot arrays.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The slot stored under PREF_SELECT picks which colour set is read. Defaults hue 0,
		// saturation 0, value 1 give white.
		select_ = pref.getInt(Setting.PREF_SELECT, 0);
		hsv_[0] = pref.getFloat(Setting.PREF_HSV1[select_], 0.0f);
		hsv_[1] = pref.getFloat(Setting.PREF_HSV2[select_], 0.0f);
		hsv_[2] = pref.getFloat(Setting.PREF_HSV3[select_], 1.0f);
		bgColorView_.setBackgroundColor(Color.HSVToColor(hsv_));
	}

	/**
     * ライトのON/OFFをスイッチする<br>
     * ライトのON/OFFを現在の状態からスイッチ(TIPS:電灯は電気のON/OFFを切り替えるスイッチが壁につける)する。<br>
     */
    private void switchLight() {
        switchLight(!on_);
    }
    
    /**
     * ライトのON/OFFを指定の状態にする<br>
     *
     * @param on trueだと点灯、falseだと消灯
     */
    private void switchLight(boolean on) {
        // on_ is set before anything else, so it keeps the requested state even if a later step
        // throws. Any Throwable is reported through showFailToInitializeTheCamera together with
        // the current camera mode.
        try {
            on_ = on;
            boolean screenLight = pref_.getBoolean(
            		getResources().getString(R.string.pk_screen_light), true);
            boolean cameraLight = pref_.getBoolean(
            		getResources().getString(R.string.pk_camera_light), true);
            // Each light is driven only if its preference is on (both default on); if both are
            // off, only on_ changes.
            if (screenLight) {
                setScreenFlashlight(on_); // 点灯・消灯(画面ライトの制御)
            }
            if (cameraLight) {
                // The context is set on every switch because onResume can recreate the CameraLight
                // instance through refleshCameraLightInstance.
                CameraLight.getInstance().setContext(this);
                CameraLight.getInstance().switchLight(on_); // 点灯・消灯(カメラライトの制御)
            }
        } catch (Throwable e) {
            CameraLight.showFailToInitializeTheCamera(this, CameraLight.getInstance().getMode(), e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected Dialog onCreateDialog( int id ) {
        // The report dialog lists three items: the first two send a report mail, and the third
        // opens the camera light preferences.
        switch (id) {
        case ID_SEND_REPORT_MAIL:
            AlertDialog.Builder mailListDialog = new AlertDialog.Builder(this);
            mailListDialog.setTitle( getText(R.string.send_report) );
            String[] items = {
                    getText(R.string.send_report_success).toString(),
                    getText(R.string.send_report_failed).toString(),
                    getText(R.string.send_report_change_solution).toString()};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.send_report_list,
                    R.id.send_report_list_item, items);
            mailListDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the list position: 0 reports success and 1 reports failure. Each
                    // fills the body header from its template, replacing "$a" with
                    // getSolutionName().
                    if (which == 0 || which == 1) {
                        
                        MailReport mailReport = new MailReport( AFlashlight.this );
                        mailReport.checkVersionBeforeSend(
                        		getResources().getString(R.string.version_check_url),
                                AppInfo.getAppVersion(AFlashlight.this),
                                getResources().getString(R.string.new_version_checking));
                        mailReport.setTo( (String) getText( R.string.report_mail_address ));
                        mailReport.setSubject((String) getText(R.string.report_mail_subject));
                        
                        String solution;
                        if (which == 0) {
                            solution = (String) getText(R.string.report_mail_bodyheader_ok);
                        } else {
                            solution =(String) getText(R.string.report_mail_bodyheader_ng);
                        }
                        mailReport.setBodyHeader( solution.replace( "$a", getSolutionName() ) );
                        mailReport.send();
                        return;
                    } else if (which == 2) {
                        Intent intent = new Intent(AFlashlight.this, AFlashLightPreference.class);
                        startActivity( intent );
                    }
                }
            });
            return mailListDialog.create();
      // Shows only the new-version notice with a plain OK button.
      case MailReport.ID_NEW_VERSION_EXISTS:
          AlertDialog.Builder oldVerDialog = new AlertDialog.Builder(this);
          oldVerDialog
                  .setTitle(getResources().getString(R.string.send_report));
          oldVerDialog.setMessage(getResources().getString(R.string.new_version_exists));
          oldVerDialog.setPositiveButton("OK", null);
          return oldVerDialog.create();
      // Any other id gets no dialog.
      default:
          return null;
        }
    }
    
    /**
     * 現在選択しているカメラライトの方式を返す
     *
     * @return 報告メールに記載するカメラライトの説明文
     */
    protected String getSolutionName() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( getApplicationContext());
        String solution = sp.getString(CAMERA_LIGHT_SOLUTION, CAMERA_SOLUTION_AUTO);
        String[] entries = getResources().getStringArray(R.array.cls_entries);
        String[] entryValues = getResources().getStringArray(R.array.cls_entryvalues);
        
        // Returns the stored value in brackets, then the cls_entries label at the index where
        // cls_entryvalues matches. For example, a value "x" at index 2 gives "[x] '" + entries[2]
        // + "'". With no match, only "[x] " is returned. The loop runs over the length of
        // cls_entries, so cls_entryvalues needs at least as many items.
        String rtn = "[" + solution + "] ";
        for (int i = 0;i < entries.length; i ++) {
            if (solution.equals(entryValues[i])) {
                rtn += "'" + entries[i] + "'";
                break;
            }
        }
        return rtn;
    }
}
