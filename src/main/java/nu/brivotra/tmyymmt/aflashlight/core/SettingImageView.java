/*
 * A touch colour wheel for the Setting screen. Move and release events, from touch or trackball,
 * that fall inside a circle with a radius of half the view's width set the current preset's hue
 * from their angle and its saturation from their distance to the centre. Each change repaints the
 * colour view and saves. setColorView and setActivity must be called before the first event.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class SettingImageView extends ImageView {

	private View colorView_ = null;
	private Setting settingActivity_ = null;
	
	public SettingImageView(final Context context) {
		super(context);
	}

	public SettingImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

    public void setColorView(View v) {
    	colorView_ = v;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return changeColor(event);
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
    	return changeColor(event);
    }
    
    private boolean changeColor(MotionEvent event) {
    	// Only MOVE and UP change the colour. DOWN is ignored, but returning true still consumes
    	// it, so the rest of the gesture is delivered here.
    	if (event.getAction() == MotionEvent.ACTION_MOVE) {
    		changeColorImpl(event);
    	} else if (event.getAction() == MotionEvent.ACTION_UP) {
    		changeColorImpl(event);
    	}
    	return true;
    }
    
    private void changeColorImpl(MotionEvent event) {
    	int cx = this.getWidth() / 2;
    	int cy = this.getHeight() / 2;
    	
    	int ex = (int)event.getX() - cx;
    	int ey = (int)event.getY() - cy;
    	
    	// Hue from the angle and saturation from the distance to the centre
    	float d = (float)Math.sqrt(ex * ex + ey * ey);
    	// Uses half the width as the radius, so a 200-pixel-wide view accepts points up to 100
    	// pixels from the centre and saturation stays within 0..1.
    	if (d > cx) {
    		return;
    	}
    	// atan2(ex, ey) measures the angle from the downward y axis and returns -π..π. Adding π
    	// and scaling gives 0..360 degrees. A point to the right of centre gives π/2, which
    	// becomes 3π/2 and then hue 270.
    	settingActivity_.hsv_[settingActivity_.select_][0] = (float)((Math.atan2(ex, ey) + Math.PI) / Math.PI * 180.0f);
    	// Example: 50 pixels from the centre with cx 100 gives saturation 0.5.
    	settingActivity_.hsv_[settingActivity_.select_][1] = d / (float)cx;
    	colorView_.setBackgroundColor(Color.HSVToColor(settingActivity_.hsv_[settingActivity_.select_]));
    	settingActivity_.save();
    }
    
    public void setActivity(Setting activity) {
    	settingActivity_ = activity;
    }
    
}
