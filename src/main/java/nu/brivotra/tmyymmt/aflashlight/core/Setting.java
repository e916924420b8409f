/*
 * Lets the user edit four light presets, each an HSV colour plus a window brightness, and stores
 * all of them with the selected index in the default shared preferences. onCreate wires four radio
 * buttons that change the selected index and two seek bars that edit the value component and
 * brightness of the selected preset. SettingImageView edits hue and saturation by writing straight
 * into hsv_. load runs in onStart after onCreate has found the views, because it checks a radio
 * button and moves the seek bars. Every edit calls save, which rewrites every key.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

public class Setting extends Activity {

	public static final String PREF = "pref";
	public static final String PREF_SELECT = PREF + ".select";
	
	/**
	 * Default HSV per preset, with hue in degrees and saturation and value in 0..1: preset 0 has
	 * saturation 0, and the others have saturation 0.3 at hues 60, 180 and 300.
	 */
	public static final float[][] PREF_HSV_INIT = {{180, 0, 1},
													{60, 0.3f, 1},
													{180, 0.3f, 1},
													{300, 0.3f, 1}};
	/**
	 * Element i of each key array belongs to preset i: HSV1 holds hue, HSV2 saturation, HSV3
	 * value. These arrays, hsv_, brightness_, radio_ and the loops in load and save all assume
	 * four presets.
	 */
	public static final String[] PREF_HSV1 = {PREF + ".hsv1",
											PREF + ".hsv1-1",
											PREF + ".hsv1-2",
											PREF + ".hsv1-3"};
	public static final String[] PREF_HSV2 = {PREF + ".hsv2",
											PREF + ".hsv2-1",
											PREF + ".hsv2-2",
											PREF + ".hsv2-3"};
	public static final String[] PREF_HSV3 = {PREF + ".hsv3",
											PREF + ".hsv3-1",
											PREF + ".hsv3-2",
											PREF + ".hsv3-3"};
	public static final String[] PREF_BRIGHTNESS = {PREF + ".brightness",
											PREF + ".brightness-1",
											PREF + ".brightness-2",
											PREF + ".brightness-3"};
	/**
	 * Public so that SettingImageView can write hue and saturation into the row for select_.
	 */
	public float[][] hsv_ = new float[4][3];
	public float[] brightness_ = new float[4];
	public int select_ = 0;
	
	private LinearLayout layout_ = null;
	SeekBar seekBar1_ = null;
	SeekBar seekBar2_ = null;
	
	/**
	 * Each click listener unchecks the other three buttons itself, so only the clicked one stays
	 * checked.
	 */
	RadioButton radio_[] = new RadioButton[4];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(this.getText(R.string.setting_title));
		setContentView(R.layout.setting);
		
		radio_[0] = (RadioButton) this.findViewById(R.id.setting_radio1);
		radio_[1] = (RadioButton) this.findViewById(R.id.setting_radio2);
		radio_[2] = (RadioButton) this.findViewById(R.id.setting_radio3);
		radio_[3] = (RadioButton) this.findViewById(R.id.setting_radio4);
		// Each listener sets select_, then updateMainColor applies that preset's colour,
		// brightness and slider positions, and save stores the new index.
		radio_[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				radio_[1].setChecked(false);
				radio_[2].setChecked(false);
				radio_[3].setChecked(false);
				select_ = 0;
				Setting.this.updateMainColor();
				save();
			}
        });
		radio_[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				radio_[0].setChecked(false);
				radio_[2].setChecked(false);
				radio_[3].setChecked(false);
				select_ = 1;
				Setting.this.updateMainColor();
				save();
			}
        });
		radio_[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				radio_[0].setChecked(false);
				radio_[1].setChecked(false);
				radio_[3].setChecked(false);
				select_ = 2;
				Setting.this.updateMainColor();
				save();
			}
        });
		radio_[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				radio_[0].setChecked(false);
				radio_[1].setChecked(false);
				radio_[2].setChecked(false);
				select_ = 3;
				Setting.this.updateMainColor();
				save();
			}
        });
		
		layout_ = (LinearLayout)this.findViewById(R.id.setting_around);
		SettingImageView view = (SettingImageView)this.findViewById(R.id.setting_image_view);
		view.setColorView(layout_);
		view.setActivity(this);
		
		seekBar1_ = (SeekBar)this.findViewById(R.id.setting_seek_bar1);
		// Progress 0..100 maps to 0.0..1.0. The initial 100 is replaced when load runs in onStart.
		seekBar1_.setMax(100);
		seekBar1_.setProgress(100);
		seekBar1_.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Skips changes made by setProgress in updateMainColor, so showing a preset does
				// not write it back or save again.
				if (!fromUser) {
					return;
				}
				hsv_[select_][2] = (float)progress / 100.0f;
				// The value has a floor of 0.1: progress 5 gives 0.05, which is raised to 0.1,
				// while the bar still shows 5.
				if (hsv_[select_][2] < 0.1f) {
					hsv_[select_][2] = 0.1f;
				}
				layout_.setBackgroundColor(Color.HSVToColor(hsv_[select_]));
				save();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		seekBar2_ = (SeekBar)this.findViewById(R.id.setting_seek_bar2);
		seekBar2_.setMax(100);
		seekBar2_.setProgress(100);
		seekBar2_.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!fromUser) {
					return;
				}
				// Same floor for brightness: progress 0 stores and applies 0.1 as this window's
				// screenBrightness.
				brightness_[select_] = (float)progress / 100.0f;
				if (brightness_[select_] < 0.1f) {
					brightness_[select_] = 0.1f;
				}
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = brightness_[select_];
				getWindow().setAttributes(lp);
				save();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen re-reads the stored presets.
		load();
	}
	
	private void updateMainColor() {
		layout_.setBackgroundColor(Color.HSVToColor(hsv_[select_]));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness_[select_];
		getWindow().setAttributes(lp);
		// The int cast truncates toward zero, so a stored 0.1 puts the bar at 10.
		seekBar1_.setProgress((int)((double)hsv_[select_][2] * 100.0));
		seekBar2_.setProgress((int)((double)brightness_[select_] * 100.0));
	}
	
	public void load() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		for (int i = 0; i < 4; ++i) {
			// Keys that are missing fall back to PREF_HSV_INIT, and a missing brightness falls
			// back to 1.0.
			hsv_[i][0] = prefs.getFloat(PREF_HSV1[i], PREF_HSV_INIT[i][0]);
			hsv_[i][1] = prefs.getFloat(PREF_HSV2[i], PREF_HSV_INIT[i][1]);
			hsv_[i][2] = prefs.getFloat(PREF_HSV3[i], PREF_HSV_INIT[i][2]);
			brightness_[i] = prefs.getFloat(PREF_BRIGHTNESS[i], 1.0f);
		}
		select_ = prefs.getInt(PREF_SELECT, 0);
		// select_ indexes radio_ directly, so the stored index must be between 0 and 3.
		radio_[select_].setChecked(true);
		updateMainColor();
	}
	
	public void save() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = prefs.edit();
		for (int i = 0; i < 4; ++i) {
			e.putFloat(PREF_HSV1[i], hsv_[i][0]);
			e.putFloat(PREF_HSV2[i], hsv_[i][1]);
			e.putFloat(PREF_HSV3[i], hsv_[i][2]);
			e.putFloat(PREF_BRIGHTNESS[i], brightness_[i]);
		}
		e.putInt(PREF_SELECT, select_);
		// commit writes the whole batch synchronously before it returns.
		e.commit();
	}
	
}
