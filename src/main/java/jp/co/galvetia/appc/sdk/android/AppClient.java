package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.HashMap;

import jp.co.galvetia.appc.sdk.android.preference.AppControler;

/**
 * Thin front over AppControler, plus the back-key ad area helpers.
 */
public class AppClient {
	AppControler mySdk;
	Context mContext;
	Activity act;
	private static AppClient      instance = null;
	
	/**
	 * AppC SDKインスタンス作成
	 * @param context
	 */
	public AppClient(Context context){
		mySdk = AppControler.getIncetance(context, new Intent(""));
		mContext = context;
	}

	/**
	 * AppC SDKが初期化されているかどうかの判定
	 * @return
	 */
	public boolean isInitialized( ) {
		return mySdk.isInitialized();
	}
	
	/**
	 * AppC SDKインスタンス作成
	 * @param context
	 * @return
	 */
	public static synchronized AppClient getInstance(Context context) {
		if ( instance == null) {
			instance = new AppClient(context);
		}
		return instance;
	}
	
	/**
	 * AppC GIDの取得
	 * @return string gid
	 */
	public String getID(){
		return mySdk.getMyGID();
	}
	
	/**
	 * アフィリエイト完了イベントの送信
	 * @param context
	 * @param targetPkg アフィリエイト対象パッケージ名
	 * @param linkTag 広告アプリを特定するためのパラメタ
	 */
	public void registCPI(Context context ,String targetPkg,String linkTag){
		HashMap<String,String> fm = new HashMap<String,String>();
		fm.put("target_package", targetPkg);
		mySdk.registCPI(context, fm, linkTag);
	}
	
	/**
	 * マーケット遷移を伴うアフィリエイト完了イベントの送信
	 * @param context
	 * @param linkMap アフィリエイト対象パッケージ名
	 * @param linkTag 広告アプリを特定するためのパラメタ
	 */
	public void registCPI_Move2Market(Context context ,HashMap<String,String> linkMap, String linkTag){
		mySdk.registCPI_Move2Market(context, linkMap, linkTag);
	}

	/**
	 * PV処理と組み合わせた広告遷移
	 * @param context
	 * @param linkMap アフィリエイト対象パッケージ名
	 * @param linkTag 広告アプリを特定するためのパラメタ
	 */
	public void registPV_Move2PvMarket(Context context, HashMap<String, String> linkMap, String linkTag) {
		mySdk.registPV_Move2Market(context, linkMap, linkTag);
	}
	

	/**
	 * 情報取得許可・仕様許可の設定
	 * @param permit true:許可する / false:許可しない
	 */
	public void setPermission(boolean permit) {
		// Both branches write the permission value before configure() runs at the end.
		if( permit ){
			mySdk.setMyPrefLogPermission("1");
			mySdk.configure();
		}else{
			// Log-off is sent before the stored permission becomes "0".
			mySdk.sendLogOff(mContext, null);
			mySdk.setMyPrefLogPermission("0");
			Intent intent = new Intent("jp.co.galvetia.appc.sdk.android.remote.command.gid.remove");
			// Ordered broadcast with initial code RESULT_OK, data "r1" and empty extras; the result
			// receiver does nothing, so the outcome is ignored.
			mContext.sendOrderedBroadcast(intent, null,
					new BroadcastReceiver(){
						@Override
						public void onReceive(Context context, final Intent intent) {
						}
					},
					null, Activity.RESULT_OK,
					"r1",
					new Bundle()
			);
		}
		mySdk.configure();
	}

	/**
	 * 利用規約同意画面を呼び出す
	 *
	 */
	public void goToAgreement(Activity activity ,String rtnClass) {
		// The target class name travels as the "redirect_class" extra.
		Intent intent = new Intent(activity, AgreementStarter.class);
		intent.putExtra("redirect_class", rtnClass);
		activity.startActivity(intent);
	}
	
	/**
	 * 利用規約同意の結果を取得
	 * @return boolean
	 *
	 */
	public boolean isPermitted() {
		return mySdk.isPemmitedLogSend() ;
	}

	/**
	 * 戻るボタン関連
	 *
	 */
	public void callBackBtnAdArea(ViewGroup ad) {
		backBtnAdArea aa = backBtnAdArea.getInstance(mContext);
		aa.getAdArea(ad, "finish");
	}
	public void callBackBtnAdAreaAnywhere(ViewGroup ad) {
		backBtnAdArea aa = backBtnAdArea.getInstance(mContext);
		aa.getAdArea(ad, "anywhere");
	}
	public void callBackBtnAdAreaInit(ViewGroup ad) {
		backBtnAdArea aa = backBtnAdArea.getInstance(mContext);
		aa.init(ad);
	}
	public int getFinishFlag() {
		backBtnAdArea aa = backBtnAdArea.getInstance(mContext);
		return aa.getFinishFlag();
	}
}
