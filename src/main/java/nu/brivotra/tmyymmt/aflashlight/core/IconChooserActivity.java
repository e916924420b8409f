/*
 * Finishes the icon colour choice. It stores whether the legacy icon was picked, writes the on and
 * off icon images to files, and pushes the off image to the widget. It then opens the home screen
 * and closes. getOriginalBitmap supplies the on-state drawable that the base activity recolours
 * into the bitmap passed back here.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import nu.brivotra.tmyymmt.android.util.ImageUtility;

public class IconChooserActivity extends IconChooserBaseActivity
{
    public static final String ON_ICON_FILENAME = "on_icon.png";
    public static final String OFF_ICON_FILENAME = "off_icon.png";

    @Override
    public void iconColorChoosed( Bitmap workBitmap, int color, float[] hsv, boolean legacyIcon )
    {
        // 即Write
        {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( this );
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean( "legacy_icon", legacyIcon );
            // commit writes synchronously, so the flag is stored before any icon file is written.
            editor.commit();
        }

        // On
        {
            Bitmap onBitmap = null;

            if( legacyIcon )
            {
                // Legacyを使う
                onBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.legacy_w );

                String fullPath = ImageUtility.getFullPath( this, ON_ICON_FILENAME );
                ImageUtility.saveBitmapFile( this, fullPath, onBitmap );
            }
            else
            {
                // 好きな色で作ったもの
                String fullPath = ImageUtility.getFullPath( this, ON_ICON_FILENAME );

                // In colour mode the on icon is the bitmap the base activity already recoloured
                // for its preview.
                ImageUtility.saveBitmapFile( this, fullPath, workBitmap );
            }
        }

        // Off
        {
            Bitmap offBitmap;

            if( legacyIcon )
            {
                // リソースから読み込む
                offBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.legacy_w_off );

                String fullPath = ImageUtility.getFullPath( this, OFF_ICON_FILENAME );

                ImageUtility.saveBitmapFile( this, fullPath, offBitmap );
            }
            else
            {
                // 単体リソースから読み込む
                Bitmap offOrginalBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.w_off );

                // decodeResource returns an immutable bitmap, so a mutable ARGB_8888 copy is the
                // target handed to replaceColor, with the decoded one as its source.
                offBitmap = offOrginalBitmap.copy( Bitmap.Config.ARGB_8888, true );

                // 色置換
                ImageUtility.replaceColor(
                    offOrginalBitmap, REPLACED_PART1_COLOR, REPLACED_PART2_COLOR, offBitmap, color, ImageUtility.downColor( color, REPLACED_COLORS_DIFF ) );

                String fullPath = ImageUtility.getFullPath( this, OFF_ICON_FILENAME );
                ImageUtility.saveBitmapFile( this, fullPath, offBitmap );
            }
            
            RemoteViews views = new RemoteViews( getPackageName(), R.layout.widget );
            views.setImageViewBitmap( R.id.button, offBitmap );
            // Updating by ComponentName applies these views to every widget instance of
            // WidgetProvider.
            AppWidgetManager.getInstance( this ).updateAppWidget( new ComponentName( this, WidgetProvider.class ), views );
        }
        
        // Finish
        {
            // Start Top Launcher
            Intent startMain = new Intent( Intent.ACTION_MAIN, null );
            // A MAIN intent with the HOME category brings up the launcher before this activity
            // finishes.
            startMain.addCategory( Intent.CATEGORY_HOME );
            startActivity( startMain );

            finish();
        }
    }

    @Override
    protected Bitmap getOriginalBitmap()
    {
        // This drawable's REPLACED_PART1_COLOR and REPLACED_PART2_COLOR pixels are the ones the
        // base activity recolours.
        return BitmapFactory.decodeResource( getResources(), R.drawable.w_on );
    }
}
