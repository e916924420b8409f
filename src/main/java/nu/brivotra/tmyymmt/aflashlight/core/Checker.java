package nu.brivotra.tmyymmt.aflashlight.core;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import nu.brivotra.tmyymmt.android.util.LogUtil;
import nu.brivotra.tmyymmt.android.util.Network;

/**
 * サーバに問い合わせて、Market経由で購入してもらえたかを確認
 */
public class Checker
{
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0
    };
    
    
    // シングルトンパターン
    private static Checker myself_ = null;
    
    // いわゆるコールバック
    private LicenseCheckerCallback mLicenseCheckerCallback = null;
    
    private LicenseChecker checker_ = null;

    private Activity activity_ = null;
    
    private Checker()
    {
    }
    
    /**
     * The instance is created on first use, and every call replaces the stored activity, so check
     * and the callback act on the activity passed most recently.
     */
    public static Checker getInstance( Activity activity )
    {
        if( myself_ == null )
        {
            myself_ = new Checker();
        }
        myself_.setActivity( activity );
        
        return myself_;
    }
    
    private void setActivity( Activity activity )
    {
        activity_ = activity;
    }
    
    /**
     * ライセンスサーバに購入済みかを問い合わせる (donationパッケージのみ)
     */
    public void check()
    {
        // donationパッケージのみ有効
        {
            String packageName = activity_.getPackageName();
            if( ! packageName.contains( "donation" ))
            {
                return;
            }
        }
        
        // ネットワークが接続可能ではない場合
        if( !Network.isAvailable( activity_ ) &&
            !Network.isConnectedOrConnecting( activity_ ) &&
            !Network.isConnected( activity_ ) )
        {
            // Returns only when all three network probes report false; any one of them true lets
            // the check go on.
            return;
        }
    
        // 購入済みかの確認
        String deviceId = Settings.Secure.getString( activity_.getContentResolver(), Settings.Secure.ANDROID_ID );
        
        mLicenseCheckerCallback = new CheckerCallback();
        checker_ = new LicenseChecker(
            activity_, new ServerManagedPolicy(
                    activity_, new AESObfuscator( SALT, activity_.getPackageName(), deviceId ) ), BASE64_PUBLIC_KEY
        );
        checker_.checkAccess( mLicenseCheckerCallback );
    }
    
    private class CheckerCallback implements LicenseCheckerCallback
    {
        @Override
        public void allow( int reason )
        {
        }

        @Override
        public void applicationError( int errorCode )
        {
            LogUtil.log( this, " errorCode=" + errorCode );
            // Closing the activity is the only reaction in this callback; allow and dontAllow
            // leave the app running.
            activity_.finish();
        }

        @Override
        public void dontAllow( int reason )
        {
        }
    }
    
    public void onDestroy()
    {
        if( checker_ != null )
        {
            checker_.onDestroy();
            checker_ = null;
        }
        
        mLicenseCheckerCallback = null;
        // Clearing myself_ makes the next getInstance build a fresh Checker with no checker_ or
        // callback.
        myself_ = null;
        activity_ = null;
    }
}
