/*
 * Runs a colour-picking dialog for the icon and hands the result to the subclass through
 * iconColorChoosed. The colour lives in hsv_: ColorCircleView sets hue and saturation, the seek
 * bar sets brightness, and a button resets to white. Each change recolours two fixed grey tones of
 * the subclass's original bitmap into workBitmap_ for the preview. A checkbox switches to the
 * legacy icon and disables the colour controls. OK and back both deliver the current bitmap,
 * colour and legacy choice.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import nu.brivotra.tmyymmt.android.util.ImageUtility;
import nu.brivotra.tmyymmt.android.util.ReflectionUtil;
import nu.brivotra.tmyymmt.android.util.SystemInfo;

/**
 * Base of the activities choosing the icon color in a dialog
 */
public abstract class IconChooserBaseActivity extends Activity
    implements ColorCircleViewChangeListener, IconColorChooserListener
{
    /**
     * Passed to ImageUtility.downColor to derive the second replacement colour from the chosen
     * one.
     */
    public static final float REPLACED_COLORS_DIFF = 0.328125F;
    // normal color
    public static final int REPLACED_PART1_COLOR = 0xffc4c4c4;
    /**
     * These exact ARGB values in the original bitmap are what updateIcon asks replaceColor to swap
     * for the chosen colour and its derived shade.
     */
    public static final int REPLACED_PART2_COLOR = 0xff707070;
    // dialog
    public static final int ID_ICON_DIALOG = 1;
    // hue, saturation, value
    protected float[] hsv_ = new float[ 3 ];
 
    
    /**
     * Brightness used by the white button, and applied on closing when the colour circle was never
     * touched. The button sets the seek bar to (int)(0.765625 * 100) = 76.
     */
    protected static final float DEFAULT_ICON_VALUE3 = 0.765625F;
    
    // current
    protected ImageView iconView_ = null;
    
    // original
    protected Bitmap originalBitmap_ = null;
    
    /**
     * Mutable ARGB_8888 copy of originalBitmap_; it holds the preview and is what iconColorChoosed
     * receives.
     */
    protected Bitmap workBitmap_ = null;
    
    /**
     * Only a colour-circle change sets this false; seek-bar and white-button changes leave it
     * true.
     */
    protected boolean noChanged_ = true;
    
    /**
     * Called each time the dialog is built, and the result is the source for every recolour.
     */
    protected abstract Bitmap getOriginalBitmap();

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.bg_trans_color );

        hsv_[ 0 ] = 0;
        hsv_[ 1 ] = 0;
        // Starts at white (hue 0, saturation 0, brightness 1), matching the seek bar set to 100
        // below.
        hsv_[ 2 ] = 1;

        // All controls live in the dialog; the activity itself only sets a background layout.
        showDialog( ID_ICON_DIALOG );
    }

    @Override
    protected Dialog onCreateDialog( int id )
    {
        switch( id )
        {
        case ID_ICON_DIALOG:
            break;

        default:
            throw new IllegalArgumentException( "unknown dialog id " + id + ".");
        }

        LayoutInflater inflater = LayoutInflater.from( this );
        final View view = inflater.inflate( R.layout.icon_color_dialog, null );

        // Reset each time the dialog is built; since showDialog reuses a created dialog, this runs
        // once per dialog creation.
        noChanged_ = true;

        originalBitmap_ = getOriginalBitmap();
        // The mutable copy takes the preview, while originalBitmap_ stays the source passed to
        // every later recolour.
        workBitmap_ = originalBitmap_.copy( Bitmap.Config.ARGB_8888, true );

        final CheckBox legacyIconCheckBox = ( CheckBox )view.findViewById( R.id.legacy_checkbox );
        final ColorCircleView colorCircle = (ColorCircleView)view.findViewById( R.id.icon_color_color_circle );
        // The activity itself listens, so circle moves reach valueChanged.
        colorCircle.addChangeListener( this );
        Bitmap circlePic = BitmapFactory.decodeResource( getResources(), R.drawable.circle );
        colorCircle.setImageBitmap( circlePic );

        final SeekBar seekbar = (SeekBar)view.findViewById( R.id.icon_color_seek_bar );
        seekbar.setProgress( 100 );
        seekbar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onStopTrackingTouch( SeekBar seekBar )
                {
                }

                @Override
                public void onStartTrackingTouch( SeekBar seekBar )
                {
                }

                @Override
                public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
                {
                    // Ignoring non-user changes keeps the white button's setProgress call from
                    // overwriting the 0.765625 it just set with 0.76.
                    if( ! fromUser )
                    {
                        // ignore event
                        return;
                    }

                    hsv_[ 2 ] = (float)progress / 100f;

                    // lower bound of the brightness
                    if( hsv_[ 2 ] < 0.1f )
                    {
                        // For example, progress 5 gives 0.05, which is raised to 0.1, so the
                        // colour never reaches zero brightness.
                        hsv_[ 2 ] = 0.1f;
                    }
                    updateIcon();
                }
            }
        );

        final Button whiteButton = ( Button )view.findViewById( R.id.icon_color_button );
        whiteButton.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // HSV
                    hsv_[ 0 ] = 0;
                    hsv_[ 1 ] = 0;
                    hsv_[ 2 ] = DEFAULT_ICON_VALUE3;

                    // The bar shows 76 while hsv_ keeps 0.765625.
                    seekbar.setProgress( (int)( hsv_[ 2 ] * 100 ));
                    updateIcon();
                }
            }
        );

        iconView_ = (ImageView)view.findViewById( R.id.icon_color_icon_view );
        final ImageView legacyIcon = ( ImageView )view.findViewById( R.id.legacy_icon );

        // The legacy icon starts under a fixed colour filter, set through reflection and only on
        // SDK 8 and above.
        if( 8 <= SystemInfo.getSDK() )
        {
            // かわりに色フィルタを使う
            ReflectionUtil.method( legacyIcon, "setColorFilter", Integer.TYPE, Integer.valueOf( 0x88888888 ) );
        }

        legacyIconCheckBox.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    boolean selected = ( (CheckBox)v).isChecked();

                    final int FILTER_VALUE = 0x88888888;
                    
                    if( selected )
                    {
                        // LEGACYのEnable
                        legacyIcon.setEnabled( true );
                        
                        // FILTERを元に戻したい
                        legacyIcon.clearColorFilter();
                        
                        if( 8 <= SystemInfo.getSDK() )
                        {
                            // かわりにフィルタを使う
                            ReflectionUtil.method( iconView_, "setColorFilter", Integer.TYPE, Integer.valueOf( FILTER_VALUE ) );
                        }

                        whiteButton.setEnabled( false );
                        colorCircle.setEnabled( false );
                        // Checking the box moves the filter from the legacy icon to the coloured
                        // preview and locks all three colour controls.
                        seekbar.setEnabled( false );
                    }
                    else
                    {
                        legacyIcon.setEnabled( false );
                      
                        if( 8 <= SystemInfo.getSDK() )
                        {
                            // かわりにフィルタを使う
                            ReflectionUtil.method( legacyIcon, "setColorFilter", Integer.TYPE, Integer.valueOf( FILTER_VALUE ) );
                        }

                        // The legacy icon is dimmed and the coloured icon undimmed.
                        iconView_.clearColorFilter();

                        whiteButton.setEnabled( true );
                        colorCircle.setEnabled( true );
                        seekbar.setEnabled( true );
                    }
                }
            }
        );
        
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setView( view );
        builder.setOnCancelListener( 
            new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel( DialogInterface dialog )
                {
                    if( noChanged_ )
                    {
                        // If the colour circle was never used, brightness is forced back to the
                        // default, replacing any value chosen with the seek bar alone.
                        hsv_[ 2 ] = DEFAULT_ICON_VALUE3;
                    }

                    // Back behaves like OK: both report workBitmap_, the colour computed from hsv_
                    // and the checkbox state.
                    iconColorChoosed( workBitmap_, Color.HSVToColor( hsv_ ), hsv_, legacyIconCheckBox.isChecked() );
                }
            }
        );
        
        builder.setPositiveButton( getString( R.string.ok ), 
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    if( noChanged_ )
                    {
                        hsv_[ 2 ] = DEFAULT_ICON_VALUE3;
                    }
                    
                    iconColorChoosed( workBitmap_, Color.HSVToColor( hsv_ ), hsv_, legacyIconCheckBox.isChecked() );
                }
            }
        );

        return builder.create();
    }

    private void updateIcon()
    {
        int color = Color.HSVToColor( hsv_ );
        int downColor = ImageUtility.downColor( color, REPLACED_COLORS_DIFF );
        
        // originalBitmap_ is always the source; the result becomes the new workBitmap_ and is
        // shown in iconView_.
        workBitmap_ =
            ImageUtility.replaceColor( originalBitmap_, REPLACED_PART1_COLOR, REPLACED_PART2_COLOR, workBitmap_, color, downColor );

        iconView_.setImageBitmap( workBitmap_ );
    }

    /*
     * (non-Javadoc)
     * @see nu.brivotra.tmyymmt.aflashlight.core.ColorCircleViewChangeListener#valueChanged(float, float)
     */
    @Override
    public void valueChanged( float value1, float value2 )
    {
        // value1 is the hue in degrees, 0 to 360, and value2 the distance ratio, 0 to 1, used
        // directly as saturation.
        hsv_[ 0 ] = value1;
        hsv_[ 1 ] = value2;

        updateIcon();
        
        // From here on, closing keeps whatever brightness is in hsv_.
        noChanged_ = false;
    }
}
