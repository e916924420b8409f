/*
 * Shows an error dialog chosen by an intent carrying ACTION, an int dialog id extra and an
 * optional text extra naming the camera light solution. onResume opens the dialog once and clears
 * the intent. The camera-failure dialog can lead to a second dialog, which writes the NONE
 * solution into default preferences and names the failed solution. Its OK button asks CameraLight
 * to fall back. Leaving either dialog finishes the activity.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import nu.brivotra.tmyymmt.aflashlight.core.cameralight.CameraLight;
import nu.brivotra.tmyymmt.android.util.LogUtil;

/**
 * ActivityからshowDialog出来ない場合。
 */
public class CustomDialogActivity extends Activity
{
    // 以下のActionでintentを投げてください。
    public static final String ACTION = "nu.brivotra.tmyymmt.aflashlight.core.CustomDialogActivity";
    // ダイアログ表示ID
    public static final int ID_FAILED_TO_INITIALIZE_THE_CAMERA = 103;
    /**
     * Ids must be non-zero, because onResume treats 0, which is also the default for a missing
     * extra, as nothing to show.
     */
    public static final int ID_FAIL_CAMERA_SOLUTION = 104; 
    // ダイアログ表示
    public static final String DIALOG_ID_KEY = "DIALOG_ID_KEY";
    // テキスト
    public static final String DIALOG_TEXT_KEY = "DIALOG_TEXT_KEY";

    /**
     * One dialog in a screen
     */
    public static boolean showing_;

    /**
     * Text extra from the intent, matched against cls_entryvalues to name the failed solution; it
     * is null when the extra is absent.
     */
    protected String mode_ = null;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.bg_trans_color );
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        Intent i = getIntent();
        String action = i.getAction();
        
        // The static showing_ keeps to one dialog across instances; the OK handlers and the back
        // key, which finish the activity, clear it.
        if( ! showing_ )
        {
            if( action != null )
            {
                if( action.equals( ACTION ))
                {
                    int dialogId = getIntent().getIntExtra( DIALOG_ID_KEY, 0 );
                    if( dialogId != 0 )
                    {
                        showing_ = true;
                        // 文字列による対処
                        mode_ = getIntent().getStringExtra( DIALOG_TEXT_KEY );

                        // Replacing the intent keeps a later onResume, once the flag is cleared,
                        // from showing the same dialog again.
                        setIntent( new Intent() );
                        // showDialog calls onCreateDialog only the first time an id is shown in
                        // this activity, and reuses that dialog afterwards.
                        showDialog( dialogId );
                    }
                }
            }
        }

    }

    @Override
    protected Dialog onCreateDialog( int id )
    {
        Dialog dialog = null;
        // The back key closes either dialog: the activity finishes and showing_ is cleared.
        DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel( DialogInterface di )
            {
                finish();
                showing_ = false;
            }
        };
        
        switch( id )
        {
        case ID_FAILED_TO_INITIALIZE_THE_CAMERA:
            AlertDialog.Builder b = new AlertDialog.Builder( this ).setTitle( "Error" );
            b.setMessage( getString( R.string.failed_to_initialize_the_camera ) );
            
            b.setPositiveButton( getString( R.string.ok ),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface di, int which )
                    {
                        finish();
                        showing_ = false;
                    }
                }
            );
            
            b.setNegativeButton( getString( R.string.reset ),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface di, int which )
                    {
                        di.dismiss();
                        // The reset button swaps this dialog for the solution dialog without
                        // finishing, so showing_ stays set.
                        CustomDialogActivity.this.showDialog( ID_FAIL_CAMERA_SOLUTION );
                    }
                }
            );
            
            b.setOnCancelListener( onCancel );
            dialog = b.create();
            
            break;
            
        case ID_FAIL_CAMERA_SOLUTION:
            // カメラの設定NONEにもどす
            {
                // The preference reset runs while the dialog is being built, so it takes effect as
                // soon as the dialog is first shown, before the user presses anything.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString( AFlashlight.CAMERA_LIGHT_SOLUTION, AFlashlight.CAMERA_SOLUTION_NONE );
                editor.commit();
            }

            String mode = mode_;
            if( mode == null )
            {
                mode = "unknown";
            }
            
            String myMode = "'Solution " + mode + "'";
            String[] clsEntries = this.getResources().getStringArray( R.array.cls_entries );
            String[] clsEntryValues = this.getResources().getStringArray( R.array.cls_entryvalues );

            // clsEntryValues must be at least as long as clsEntries. When several values equal
            // mode, the last match wins. With no match the default stays: a null mode gives
            // 'Solution unknown' unless unknown is an entry value.
            for(  int i = 0; i < clsEntries.length; i++ )
            {
                if( mode.equals( clsEntryValues[ i ] ))
                {
                    myMode = "'" + clsEntries[ i ] + "'";
                }
            }

            // String.replace swaps every occurrence of %1 in the resource text for the quoted
            // name.
            String message = getString( R.string.fail_camera_solution ).replace( "%1", myMode );
            
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setTitle( "Error" );
            builder.setMessage( message );
            builder.setPositiveButton( getString( R.string.ok),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface di, int which )
                    {
                        try
                        {
                            di.dismiss();
                            // A throwable here is only logged, and the steps after the failing
                            // call are skipped, so the activity then stays open with showing_
                            // still set.
                            CameraLight.refleshCameraLightInstance2None();
                            finish();
                            showing_ = false;
                        }
                        catch( Throwable t )
                        {
                            LogUtil.log( this, "1", t );
                        }
                    }
                }
            );
            builder.setOnCancelListener( onCancel );
            dialog = builder.create();
            
            break;
            
        default:
            // return null
        }

        // Any other id returns null.
        return dialog;
    }
}
