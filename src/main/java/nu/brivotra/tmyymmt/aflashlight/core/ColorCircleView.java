/*
 * Turns touch and trackball moves on a colour-wheel image into a hue angle and a
 * distance-from-centre ratio, and reports both to every registered listener. setValues only stores
 * the values, without notifying anyone. Disabling the view applies a fixed colour filter on SDK 8
 * and above. A disabled view leaves events to ImageView.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

import nu.brivotra.tmyymmt.android.util.ReflectionUtil;
import nu.brivotra.tmyymmt.android.util.SystemInfo;

public class ColorCircleView extends ImageView
{
    // Hue, 0 - 360 degrees
    private float value1_ = 0;
    // Distance from the center, 0 - 1
    private float value2_ = 0;
    
    /**
     * Listeners are called in the order they were added; a listener added twice is called twice.
     */
    ArrayList<ColorCircleViewChangeListener> listeners_ = new ArrayList<ColorCircleViewChangeListener>();

    public ColorCircleView( Context context )
    {
        super( context );
    }

    public ColorCircleView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        
    }

    public ColorCircleView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }
    
    public void addChangeListener( ColorCircleViewChangeListener listener )
    {
        listeners_.add( listener );
    }
    
    public void removeChangeListener( ColorCircleViewChangeListener listener )
    {
        listeners_.remove( listener );
    }
    
    public void clearChangeListeners()
    {
        listeners_.clear();
    }
    
    public void setValues( float value1, float value2 )
    {
        value1_ = value1;
        value2_ = value2;
    }
    
    public float getValue1()
    {
        return value1_;
    }
    
    public float getValue2()
    {
        return value2_;
    }
    
    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        super.onTouchEvent( event );
        
        if( isEnabled() )
        {
            // While enabled, every touch is consumed, so the view keeps getting the move and up
            // events of the gesture.
            return changeColor( event );
        }
        
        return super.onTouchEvent( event );
    }

    @Override
    public boolean onTrackballEvent( MotionEvent event )
    {
        super.onTrackballEvent( event );

        if( isEnabled() )
        {
            return changeColor( event );
        }
        
        return super.onTrackballEvent(event);
    }

    
    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );

        // Enabling removes any filter, while disabling sets one only from SDK 8 on, through
        // reflection, so on older versions a disabled view looks unchanged.
        if( enabled ) 
        {
            clearColorFilter();
        }
        else if( 8 <= SystemInfo.getSDK() )
        {
            // Refrectionで呼び出す
            ReflectionUtil.method( this, "setColorFilter", Integer.TYPE, Integer.valueOf( 0x88888888 ) );
        }        
    }
    
    private boolean changeColor( MotionEvent event )
    {
        if( event.getAction() == MotionEvent.ACTION_MOVE )
        {
            changeColorImpl(event);
        }
        else if( event.getAction() == MotionEvent.ACTION_UP )
        {
            changeColorImpl(event);
        }
        
        // Down and other actions change nothing but are still reported as handled.
        return true;
    }

    private void changeColorImpl( MotionEvent event )
    {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        float deltaX = (int)event.getX() - centerX;
        float deltaY = (int)event.getY() - centerY;

        float hypot = (float)Math.sqrt( deltaX * deltaX + deltaY * deltaY );
        // The radius is half the width. In a 200 by 200 view, a touch at (150, 100) gives deltaX
        // 50, deltaY 0, hypot 50, value2 0.5 and value1 270.
        float radius = centerX;
        if(hypot <= radius)
        {
            // angle to 0 - 360 degrees
            double t = ( Math.atan2( deltaX, deltaY ) + Math.PI ) / Math.PI * 180;
            // atan2 takes deltaX as its first argument, so straight below the centre gives 180 and
            // straight above gives 360; adding pi maps the -pi..pi range onto 0..360.
            value1_ =  (float)t;
            
            value2_ = hypot / radius;
        }
        
        // Listeners are told even when the touch falls outside the circle, and then get the
        // previous values.
        for( ColorCircleViewChangeListener listener : listeners_ )
        {
            listener.valueChanged( value1_, value2_ );
        }
    }
}
