/*
 * Runs a client for a remote control API and a list API. It keeps per-package SharedPreferences
 * for log permission, a GID and a pending-install flag. Among the packages whose receivers answer
 * the SDK broadcast, it picks which one is master. configure() must run first: it names the
 * preference file and sets the permission flags and mResult. getIncetance runs it, and several
 * entry points run it again. Every request goes through doControleHttp, which checks a SQLite
 * cache of list XML for get_cpi_list and parses the reply into a status map. GIDs are exchanged
 * with other SDK packages through ordered broadcasts, with a network fallback on an AsyncTask.
 */
package jp.co.galvetia.appc.sdk.android.preference;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.galvetia.appc.sdk.android.HotAppDataManager;
import jp.co.galvetia.appc.sdk.android.MySQLiteOpenHelper;
import jp.co.galvetia.appc.sdk.android.ResultParser;
import jp.co.galvetia.appc.sdk.android.background.BgAppChange;
import jp.co.galvetia.appc.sdk.android.background.IDService;
import jp.co.galvetia.appc.sdk.android.utils.DateUtil;
import jp.co.galvetia.appc.sdk.android.utils.HttpMultipartRequest;
import jp.co.galvetia.appc.sdk.android.utils.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @brief コントロールクラス
 * @details
 *   CPISDK全体を処理するクラス
 */
public class AppControler{

	/**
	 * Sent as the sdkv field with every permitted request.
	 */
	public static String VERSION = "appc2.2.3";
	/**
	 * Prefix of every preference file name: INF_VERSION + "_" + package name, both for this
	 * package and for the other packages read in group checks.
	 */
	public static String INF_VERSION = "APPC_CPISDK_INF_X1";
	/**
	 * Endpoint for every act except get_cpi_list.
	 */
	public static final String CTLRL_API_URL = "https://api.app-c.net/AppC/";
	/**
	 * Endpoint used only for get_cpi_list.
	 */
	public static final String LIST_API_URL = "https://api.app-c.net/v1.0/ja/list.xml";
	static final Logger LOGGER = new Logger("appC");

	/**
	 * Replaced with a new parser at the end of each complete configure(); doControleHttp parses
	 * each reply into it. A configure() that returns early because the SDK is disabled does not
	 * assign it.
	 */
	public ResultParser mResult;
	Context mContext;

	/**
	 * Empty until configure() sets it, so preference reads made before configure() use a file with
	 * the empty name.
	 */
	private String FILE_INF = "";
	/**
	 * Reset at the start of each doControleHttp and then replaced by the parsed result;
	 * getHttpResponseTask reads the gid from it after its network call.
	 */
	private Map<String,String> mCtrlMap = new HashMap<String,String>();
	private Intent mIntent;
	private boolean masterFlag = false;
	private boolean initialFlag = false;
	private boolean logPermissionFlag = false;
	private boolean configSuccess = false;
	private boolean disableFlag = false;

	/**
	 * Last log act passed to sendLogThread; only written here.
	 */
	String mLogType = "";

	/**
	 * CTLからGIDを取得する。
	 * @param c Contextのこと。
	 * @param map
	 * @return
	 */
	public boolean getGIDByNetwork(Context c,HashMap<String,String> map){
		// The Context and map arguments are not read. get_gid is let through doControleHttp's
		// permission check, so sid and device fields are sent even before a permission is stored.
		// Returns true only when the reply status is "200".
		boolean flag = true;
		flag = doControleHttp("get_gid",new ArrayList<NameValuePair>());
		return flag;
	}

	/**
	 * CTLからAPPC_IDを取得する。
	 */
	public boolean getAppcSidByNetwork(Context c,HashMap<String,String> map){
		boolean flag = true;
		// Refreshes the flags from the stored preferences, because doControleHttp only adds device
		// fields when logPermissionFlag is true.
		configure();
		flag = doControleHttp("get_appcsid",new ArrayList<NameValuePair>());
		return flag;
	}

	/**
	 * Each call starts a new HandlerThread and posts one request to it. The thread quits after
	 * that request, so its looper does not outlive the call. The request's boolean result is
	 * dropped.
	 */
	public void sendLogThread(final String logType){
		mLogType = logType;
		final HandlerThread hThread = new HandlerThread("BGThread");
		hThread.start();
		Handler handler = new Handler(hThread.getLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				doControleHttp(logType,new ArrayList<NameValuePair>());
				hThread.quit();
			}
		});
	}

	public int groupContextReadblePermission(){
		// Passed as the flags argument of createPackageContext in configure() and in the group
		// checks; on API 9 or newer it is MODE_PRIVATE, which is 0.
		int was = Context.MODE_WORLD_WRITEABLE;
		if(Build.VERSION.SDK_INT >= 9){
			was = Context.MODE_PRIVATE;
		}
		return was;
	}

	/**
	 * 端末内のCPISDKを持つアプリのリストを返す。
	 * @return
	 */
	public List<?> getCpiSdkListInDevice(){
		// Finds every installed package with a broadcast receiver for the SDK action; each entry's
		// activityInfo.packageName names one package. The order of this list decides master
		// selection in configure().
		Intent intent = new Intent(AppPreference.SDK_PACKAGE_ID);
		PackageManager pManager = mContext.getPackageManager();
		List<ResolveInfo> resInfo = pManager.queryBroadcastReceivers(intent, 0);
		return resInfo;
	}

	/**
	 * 合致データ取得詳細
	 * appcListがあり、cacheが有効（現在時間-15分<cache保持時間）だったらそちら優先
	 * そうでない場合はpublic取得。その結果のパースデータ保持
	 * @param c
	 * @param map 必ずゼロ以上数の map を入れること
	 */
	public boolean getCPIList(Context c,HashMap<String,String> map){
		// map must be non-null, because get is called on it; missing keys become empty strings. An
		// empty cache value makes doControleHttp try the 15-minute cache first, while a non-empty
		// one skips it and goes to the network. For example, {m:"pr"} yields m=pr, cache="",
		// linktag="", which leads to the cache lookup.
		boolean flag = false;
		configure();
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		//入力チェック
		String m = map.get("m");
		String cache = map.get("cache");
		String linktag = map.get("linktag");

		list.add(new BasicNameValuePair("m", URLEncoder.encode(
				(m != null)? m:"")
				)
			);
		list.add(new BasicNameValuePair("cache", URLEncoder.encode(
				(cache!=null)?cache:""
				)
			)
		);
		list.add(new BasicNameValuePair("linktag", URLEncoder.encode(
				(linktag != null)?linktag:""))
		);

		flag = doControleHttp("get_cpi_list",list);
		return flag;
	}

	/**
	 * 合致データ取得詳細。ViewPagerで利用させる用。
	 * @param c
	 * @param map 必ずゼロ以上数の map を入れること
	 */
	public boolean getCPIListForViewPager(Context c,HashMap<String,String> map){
		// Sends size instead of cache. doControleHttp's cache variable therefore stays "", so the
		// 15-minute cache lookup always runs for this call.
		boolean flag = false;
		configure();
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		//入力チェック
		String m = map.get("m");
		String size = map.get("size");
		String linktag = map.get("linktag");

		list.add(new BasicNameValuePair("m", URLEncoder.encode(
				(m != null)? m:"")
				)
			);
		list.add(new BasicNameValuePair("size", URLEncoder.encode(
				(size!=null)?size:""
				)
			)
		);
		list.add(new BasicNameValuePair("linktag", URLEncoder.encode(
				(linktag != null)?linktag:""))
		);

		flag = doControleHttp("get_cpi_list",list);
		return flag;
	}

	/**
	 * 15分以内に保存されたリストのキャッシュを取得する。
	 * @param m モード
	 * @return キャッシュデータ。ない場合は空文字
	 */
	public String checkCacheCpiList(String m){
		String ret = "";
		try{
			SQLiteDatabase db = new MySQLiteOpenHelper( mContext.getApplicationContext()).getWritableDatabase();
			Cursor cursor = db.query(
					 "appc_regist_xml",
					 new String[]{"id","mode", "nowtime", "data"},
					 "mode =  ? and nowtime >=  ? - 60* 15 * 1000",
					 new String[]{m, String.valueOf(System.currentTimeMillis())},
					 null,
					 null,
					 null
					 );
			if(cursor.moveToFirst()){
				ret = cursor.getString(3);
				cursor.moveToNext();
			}else{
				ret = "";
			}
			cursor.close();
			db.close();
		}catch(Exception e){
		}
		return ret;
	}

	/**
	 * インターネットにアクセスする。
	 * diviceIdがある状態かつ、pemmitedLogSendFlagがtrueの場合は
	 * ログを取得し、データを送信する。
	 */
	final boolean doControleHttp(String act,List<NameValuePair> list2){
		boolean flag = false;
		mCtrlMap = new HashMap<String,String>();
		Configuration configuration = mContext.getResources().getConfiguration();
		// Configuration.mcc and mnc are ints and are 0 when undefined, so these strings are never
		// null.
		String mcc = String.valueOf(configuration.mcc);
		String mnc = String.valueOf(configuration.mnc);
		String ret = new String("");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ApplicationInfo ai = null;
		try {
			ai = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//mkを格納
		String mk = (ai != null && ai.metaData != null) ? (String) ai.metaData.get("appc_media_key") : null;
		list.add( new BasicNameValuePair("mk", URLEncoder.encode((mk != null)?mk:"")) );
		list.add( new BasicNameValuePair("mpkg", mContext.getPackageName()));
		list.add( new BasicNameValuePair("act", act));
		list.add( new BasicNameValuePair("service","appC"));

		//cpi情報を取得する場合
		if(act.equals("get_cpi_list")){
			try{
				String m = new String("");
				String cache = new String("");
				String linktag = new String("");
				Iterator<NameValuePair> itr = list2.iterator();
				while(itr.hasNext()) {
					NameValuePair nvp = itr.next();
					if( nvp.getName().equals("m")){
						m = nvp.getValue();
					}else if( nvp.getName().equals("cache")){
						cache = nvp.getValue();
					}else if( nvp.getName().equals("linktag")){
						linktag = nvp.getValue();
						list.add( new BasicNameValuePair("linktag",linktag));
					}
				}

				// cache starts as "" and changes only if list2 has a cache entry, so a list
				// without that entry always gets the lookup.
				if(cache != null && cache.equals("")){
					SQLiteDatabase db = new MySQLiteOpenHelper( mContext.getApplicationContext()).getWritableDatabase();
					Cursor cursor = db.query(
							 "appc_regist_xml",
							 new String[]{"id","mode", "nowtime", "data"},
							 "mode =  ? and nowtime >=  ? - 60* 15 * 1000",
							 new String[]{m, String.valueOf(System.currentTimeMillis())},
							 null,
							 null,
							 null
							 );
					if(cursor.moveToFirst()){
						ret = cursor.getString(3);
						cursor.moveToNext();
					}
					cursor.close();
					db.close();
				}
			}catch(Exception e){
			}
		}

		// Device fields and the GID are only attached under this condition; for other acts without
		// permission, the request carries just mk, mpkg, act and service plus list2.
		if( isPemmitedLogSend() ||act.equals("get_gid")){
		//ログ送信が許可されているばあいのみ
			if(act.equals("regist_cpi")){
				try{
					String target_package = new String("");

					Iterator<NameValuePair> itr = list2.iterator();
					while(itr.hasNext()) {
						NameValuePair nvp = itr.next();
						if( nvp.getName().equals("target_package")){
							target_package = nvp.getValue();
							break;
						}
					}

					SQLiteDatabase db = new MySQLiteOpenHelper( mContext.getApplicationContext()).getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("package",  target_package);
					values.put("nowtime",  System.currentTimeMillis());
					db.insert("appc_regist_cpi", null, values);
					db.delete("appc_regist_cpi", " nowtime <= ? - 3600  * 1000 ", new String[]{String.valueOf(System.currentTimeMillis())});
					db.close();

				}catch(Exception e){
				}
			}


			//基本情報を格納
			list.add( new BasicNameValuePair("sid", getMyGID()));
			list.add( new BasicNameValuePair("mcc", URLEncoder.encode((mcc != null)?mcc:"")));
			list.add( new BasicNameValuePair("mnc", URLEncoder.encode((mnc != null)?mnc:"")));
			list.add( new BasicNameValuePair("locale", URLEncoder.encode((Locale.getDefault().toString() != null)?Locale.getDefault().toString():"")));
			list.add( new BasicNameValuePair("model", URLEncoder.encode(Build.MODEL)));
			list.add( new BasicNameValuePair("fwv", URLEncoder.encode(Build.VERSION.RELEASE)));
			// Build.VERSION.SDK is the API level as a string.
			list.add( new BasicNameValuePair("apl", URLEncoder.encode(Build.VERSION.SDK)));
			list.add( new BasicNameValuePair("sdkv", VERSION));

			// A failure reading the app's version only drops mvn and mvc; the request still goes
			// out.
			try {
				list.add( new BasicNameValuePair("mvn", AppPreference.getAppVersion(mContext)));
				list.add( new BasicNameValuePair("mvc", String.valueOf(AppPreference.getAppVersionCode(mContext))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//インターネットアクセス部分
		try {

			if(act.equals("get_cpi_list")){//合致データ取得処理の場合
				// A cached body counts as usable only if it contains the substring "app";
				// otherwise the network is asked.
				if( ret == null || ret.equals("") || !ret.contains("app")){
					String m = new String("");
					Iterator<NameValuePair> itr = list2.iterator();
					while(itr.hasNext()) {
						NameValuePair nvp = itr.next();
						if( nvp.getName().equals("m")){
							m = nvp.getValue();
							break;
						}
					}
					ret = new HttpMultipartRequest(
							mContext,
							LIST_API_URL,
							list,
							list2).send(true);
					// The same "app" test decides success. A stored row is what the 15-minute and
					// 24-hour queries read back later for this mode.
					if( ret.contains("app")){	
						try{
							SQLiteDatabase db = new MySQLiteOpenHelper(mContext.getApplicationContext()).getWritableDatabase();
							ContentValues values = new ContentValues();
							values.put("mode",  m);
							values.put("nowtime",  System.currentTimeMillis());
							values.put("data", ret);
							db.insert("appc_regist_xml", null, values);
							db.close();
						}catch(Exception e){
						}
					}else{
						//取得に失敗した場合は1日以内のキャッシュを使う
						try{
							SQLiteDatabase db = new MySQLiteOpenHelper(mContext.getApplicationContext()).getWritableDatabase();
							Cursor cursor = db.query(
									 "appc_regist_xml",
									 new String[]{"id","mode", "nowtime", "data"},
									 "mode =  ? and nowtime >=  ? - 86400 * 1000",
									 new String[]{m, String.valueOf(System.currentTimeMillis())},
									 null,
									 null,
									 null
									 );
							if(cursor.moveToFirst()){
								ret = cursor.getString(3);
								cursor.moveToNext();
							}
							cursor.close();
							db.close();
						}catch(Exception e){}
					}
				}
			}else{//DB処理しない通信処理の場合
				ret = new HttpMultipartRequest(
						mContext,
						CTLRL_API_URL,
						list,
						list2).send(true);
			}

			LOGGER.info(ret);
			// Needs mResult set by configure(); the parsed map replaces mCtrlMap for getResultData
			// and the GID task.
			mResult.parseListXml(ret);
			mCtrlMap = mResult.getResult();

			if(mCtrlMap.get("status") != null && mCtrlMap.get("status").equals("200")){
				flag = true;
			}else if(mCtrlMap.get("status") != null && mCtrlMap.get("status").equals("403")){
				if(mCtrlMap.get("command") != null && mCtrlMap.get("command").equals("1")){
					// Opts this package out, tells the other SDK packages to remove their GIDs,
					// and retries GID acquisition.
					force_optout();
				}
			}else{
				LOGGER.info("ERROR OCCURED");
				LOGGER.info(ret);
			}
			mResult.printMap(mCtrlMap);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return flag;
	}

	/**
	 * Sends m=pr with any act; for get_cpi_list there is no cache entry, so the 15-minute cache
	 * lookup runs first.
	 */
	public boolean doControleHttpPublic(String act){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("m", "pr"));
		return doControleHttp(act,list);
	}

	/**
	 * mContext and mIntent must be assigned before configure(), which reads both. The intent's
	 * action is checked when permission is "1" and no GID is stored.
	 */
	public static AppControler getIncetance(Context c,Intent i){
		AppControler self = new AppControler();
		self.mContext = c;
		self.mIntent = i;
		self.configure();
		return self;
	}

	/**
	 * Returns the map from the latest doControleHttp; it is replaced on each call, not updated in
	 * place.
	 */
	public Map<String,String> getResultData(){
		return mCtrlMap;
	}

	public HotAppDataManager getCpiListData(){
		return mResult.getData();
	}


	/**
	 *設定用からログ許可の情報を読み取る。
	 *@return ログ許可の設定値
	 */
	public synchronized String getMyPrefLogPermission(){
		String ret= null;
		try{
			SharedPreferences pref = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE);
			ret = pref.getString("log_permission",null);
			if( ret != null ){
				ret.subSequence(0, 0);
			}
		}catch(Exception e){
				e.printStackTrace();
		}
		return ret;
	}

	/**
	 *設定用からグループの情報を読み取る。
	 *@return 指定したContextのパッケージのログ許可の設定値
	 */
	public synchronized String getGroupPrefLogPermission(Context c){
		String ret= null;
		try{
			SharedPreferences pref;
			pref = c.getSharedPreferences(INF_VERSION + "_" +c.getPackageName() , Context.MODE_PRIVATE);
			ret = pref.getString("sdk_log_permission",null);//キーがないときはnullを返す
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 *設定用から情報を読み取る。
	 *@return sdk_lonlyinstallの値
	 */
	public String getMyPrefLonlyInstallLog(){
		String ret= null;
		try{
			SharedPreferences pref = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE);
			ret = pref.getString("sdk_lonlyinstall",null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * 設定用へログ許可の情報をセットする。
	 *@param permission ログ許可の設定値
	 */
	public synchronized void setMyPrefLogPermission(String permission){
		try{
			SharedPreferences pref = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE);
			pref.getString("sdk_log_permission", null);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("update_datetime", DateUtil.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
			editor.putString("log_permission",permission);
			editor.commit();
			configure();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 設定用へ情報をセットする。nullの場合は削除する。
	 *@param lonlyinstall sdk_lonlyinstallの値
	 */
	public synchronized void setMyPrefLonlyInstallLog(String lonlyinstall){
		try{
			SharedPreferences.Editor edit;
			if( lonlyinstall != null ){
				edit = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE).edit();
				edit.putString("sdk_lonlyinstall",lonlyinstall);
				edit.commit();
			}else{
				edit = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE).edit();
				edit.remove("sdk_lonlyinstall");
				edit.commit();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 *設定用からGIDを読み取る。
	 *@return GID
	 */
	public synchronized String getMyGID(){
		String ret= null;
		try{
			SharedPreferences pref = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE);
			ret = pref.getString("gid",null);
		}catch(Exception e){
				e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 設定用へGIDをセットする。nullの場合は削除する。
	 *@param gid GID
	 */
	public synchronized void setMyGID(String gid){
		try{
			SharedPreferences.Editor edit;
			if( gid != null ){
				edit = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE).edit();
				edit.putString("gid",gid);
				edit.commit();
			}else{
				edit = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE).edit();
				edit.remove("gid");
				edit.commit();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 設定情報の整合性を調べ、設定値をセットする。
	 * <ul><b>実装ロジック</b>
	 *     <li>端末に保存されている現在の設定値を調べる</li>
	 *     <li>自分自身がマスタかどうか調べる</li>
	 * </ul>
	 */
	public synchronized void configure(){
		FILE_INF = INF_VERSION + "_" + mContext.getPackageName();


		//SDKが実行できるバージョンかどうかをチェック
		int expand = AppPreference.loadAppCParameterInt(mContext, "appc_enable_max_version", 0);
		if(expand != 0 && Build.VERSION.SDK_INT > expand){
			disableFlag = true;//disable
			return;
		}

		String pLogPermission= getMyPrefLogPermission();
		if( pLogPermission != null ){
			pLogPermission.trim().replace("\n","");
		}

		//まだgidの取得を試していない場合
		if( (pLogPermission == null || pLogPermission.equals(""))){
			initialFlag = true;
			logPermissionFlag = false;
			// Starts IDService only if it is not running and no GID is stored.
			startIDService();
		}else{
			if( pLogPermission.equals("0")){//権限を抜かれている場合
				initialFlag = true;
				logPermissionFlag = false;
			}else if(pLogPermission.equals("1")){//許可されている場合
				initialFlag = true;
				logPermissionFlag = true;

				//gidが無く、gidのコマンドから呼ばれたのでもない場合はIDServiceを起動する
				String gid = getMyGID();
				// Does not start IDService when the current intent's action contains the gid
				// command, which avoids starting the service from a GID command. mIntent must be
				// non-null here, or getAction throws.
				if( (gid == null || gid.equals("")) && !(mIntent.getAction() != null && mIntent.getAction().contains("jp.co.galvetia.appc.sdk.android.remote.command.gid"))){
					startIDService();
				}
			}else{//不正な値の場合
				initialFlag = false;
				logPermissionFlag = false;
			}
		}

		//もし初期化済みかつ、許可されている場合のみmasterの判定をする
		if(initialFlag && logPermissionFlag){
			// Walks SDK packages in query order. The first one whose group permission is exactly
			// "1" decides the result: master if it is this package, not master otherwise. If no
			// package has "1", masterFlag keeps its previous value. Packages whose context cannot
			// be created are skipped.
			List<?> pList = getCpiSdkListInDevice();
			for( int i =0;i<pList.size();i++){
				ResolveInfo info = (ResolveInfo)pList.get(i);
				ActivityInfo actInfo = info.activityInfo;
				try {
					Context oContext = mContext.createPackageContext(actInfo.packageName, groupContextReadblePermission());
					pLogPermission = getGroupPrefLogPermission(oContext);//PERMIT情報を取得する。
					if(pLogPermission != null && pLogPermission.equals("1")){//合格であれば
						if( actInfo.packageName.equals(mContext.getPackageName())){//自分自身がマスタである場合
							this.masterFlag = true;
							break;
						}else{//マスタでない場合は特に処理なし
							this.masterFlag = false;
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		mResult = new ResultParser(mContext);
		configSuccess = true;
	}

	/**
	 * 設定処理が完了したかどうかを返す。
	 * @return configSuccess
	 */
	public boolean isConfigureSuccess(){
		return this.configSuccess;
	}

	/**
	 * CPISDKが初期化中か否かを判定する。
	 * @return 初期化フラグを返す。
	 */
	public boolean isInitialized(){
		return this.initialFlag;
	}

	/**
	 * PemmitedLogPermission－ログ送信をしてもいい状態かどうかを判断する。
	 * @return ログ送信が可能かどうかのフラグを返す。
	 */
	public boolean isPemmitedLogSend(){
		return this.logPermissionFlag;
	}

	/**
	 * CPISDKを実行してよいパッケージかどうかを返す
	 * @return disableFlag
	 */
	public boolean isDisable(){
		return this.disableFlag;	
	}


	/**
	 * 端末ないマスタかどうかを判定する。
	 * @return このパッケージが端末内のマスタかどうか。
	 */
	public boolean isMaster(){
		return this.masterFlag;
	}


	/**
	 * CPISDKが同じ端末上に一つでも初期化されているかどうかを判断する。</br>
	 * 端末内の同じCPISDTを使用しているアプリを確認し、</br>
	 * 端末内に少なくとも一つでもpermitted設定がnullでないアプリが存在するかを検査する。
	 * @return
	 */
	public boolean hasInitializedPackageInGroup(){
		boolean flag = false;
		String result = null;
		List<?> pList = this.getCpiSdkListInDevice();//インストールApp端末内のCPISDTをもつアプリデバイスを取得
		for(int i = 0;i<pList.size();i++){
			ResolveInfo info = (ResolveInfo)pList.get(i);//Broadcastデータから認識
			ActivityInfo actInfo = info.activityInfo;
			try {
				Context oContext = mContext.createPackageContext(actInfo.packageName, groupContextReadblePermission());
				result = getGroupPrefLogPermission(oContext);//PERMIT情報を取得する。
				if(result != null ){
					flag = true;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * ログ送信が許可されているCPISDKが端末内に存在しているかを判断する。
	 * @return ログ送信が許可されているCPISDKが存在するかどうか
	 */
	public boolean hasLogPermissionInGroup(){
		String pLogPermission = null;
		boolean bool = false;
		List<?> pList = this.getCpiSdkListInDevice();//インストールApp端末内のCPISDTをもつアプリデバイスを取得
		for( int i =0;i<pList.size();i++){
			ResolveInfo info = (ResolveInfo)pList.get(i);//Broadcastデータから認識
			ActivityInfo actInfo = info.activityInfo;
			try {
				Context oContext = mContext.createPackageContext(actInfo.packageName, groupContextReadblePermission());
				pLogPermission = getGroupPrefLogPermission(oContext);//PERMIT情報を取得する。
				if(pLogPermission != null && pLogPermission.trim().equals("1")){//合格であれば
					bool = true;break;//パーミッション情報到達
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bool;
	}
	
	/**
	 * Matches by fully qualified class name against every running service the ActivityManager
	 * reports.
	 */
	public boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing if IDService is already running or a GID is already stored. Otherwise it starts
	 * the service with action "start".
	 */
	public void startIDService() {
		if (!isServiceRunning(mContext, IDService.class)) {
			String gid = getMyGID();
			if (gid == null || gid.equals("")) {
				Intent intent = new Intent(mContext, IDService.class);
				intent.setAction("start");
				mContext.startService(intent);
			}
		}
	}
	public void stopIDService() {
	}

	/**
	 * GIDを取得する。GIDが未だ取得されていない場合のみ実行する。
	 * 他のアプリにGIDを問い合わせ、見つからなければネットワークから取得する。
	 */
	public void procGID(){
		synchronized (Global.lock) {
			final String gid = getMyGID();
			if(gid == null || gid.equals("")){
				LOGGER.info("start procGID!");
				Intent intent = new Intent();
				intent.setAction("jp.co.galvetia.appc.sdk.android.remote.command.gid.search");

				mContext.sendOrderedBroadcast(intent,
						null, new BroadcastReceiver() {
							@Override
							public void onReceive(Context c, Intent j) {
								Bundle b = getResultExtras(false);

								Iterator<String> it = b.keySet().iterator();
								while(it.hasNext()){
									String key = it.next();
									Object s = b.get(key);
									LOGGER.info("obj:"+key+":"+s.toString());
								}


								// Each SDK receiver may add to this list in the shared result
								// extras; a missing list is treated as empty.
								ArrayList<String> ids = b.getStringArrayList("gid_search_result");

								if(ids == null){
									ids = new ArrayList<String>();
								}

								String id = "";
								boolean flag = false;
								boolean check = false;

								//GIDを所持しているアプリか、PermittedLogがないものがあれば
								for(int i = 0;i<ids.size();i++){
									LOGGER.info("i:"+i+":"+ids.get(i));
									if(ids.get(i) != null && !ids.get(i).equals("")){
										id = ids.get(i);
										flag = true;
										break;
									}else if(	ids.get(i) != null &&
											ids.get(i).equals("") &&
											getMyPrefLogPermission() == null
											){
										id = "";
										check = true;
										break;
									}else{
										continue;
									}
								}

								if (flag) {//他のアプリがGIDを所持していた場合
									setMyGID(id);
									setMyPrefLogPermission("1");
								} else if(check){//他のアプリがPermittedLogを所持しているが、GIDを所持していない場合
									setMyGID(id);
									setMyPrefLogPermission("0");
								} else {
									// No other package supplied a GID, so it is fetched from the
									// network. The GID read above (null or "") is passed on and
									// later chooses which log act is sent.
									new getHttpResponseTask().execute(gid);
								}
								LOGGER.info(mContext.getPackageName()+":lock release");
							}
						},
						null, Activity.RESULT_OK, "r1", new Bundle());

				LOGGER.info("PROCESS END :"+mContext.getPackageName());
			}
		}
	}

	/**
	 * doInBackground runs get_gid off the main thread; onPostExecute runs on the main thread after
	 * it and reads the gid from mCtrlMap, which that call just replaced.
	 */
	class getHttpResponseTask extends AsyncTask<String, Void, String> {

		String gid;

		@Override
		protected String doInBackground(String... params) {
			gid = params[0];
			LOGGER.info("gid asynctask background: gid = " + gid);

			//他のアプリがgidを持っていなかったケースなので、ネットワークから取得する。
			getGIDByNetwork(mContext, null);

			return null;
		}

		@Override
		protected void onPostExecute(String reseult) {
			LOGGER.info("gid asynctask post: result = " + reseult);
			Map<String,String> map = mCtrlMap;

			LOGGER.info(mContext.getPackageName()+":network:appcsid:"+map.get("appcsid"));
			// If the reply has no gid, setMyGID(null) removes the key, but permission is still set
			// to "1".
			setMyGID(map.get("gid"));
			setMyPrefLogPermission("1");

			Intent intent = new Intent();
			intent.setAction("jp.co.galvetia.appc.sdk.android.remote.command.gid.set");
			intent.putExtra("package", mContext.getPackageName());
			intent.putExtra("gid", map.get("gid"));

			// Broadcasts the new GID with this package name to the other SDK packages. When the
			// broadcast finishes, it sends send_logon if no GID was ever stored (null) or
			// send_relogon if an empty one was ("").
			mContext.sendOrderedBroadcast(intent,
					null, new BroadcastReceiver() {
						@Override
						public void onReceive(Context c, Intent i) {
							//このタイミングで初回ログ送信を行う
							if(gid == null){
								sendLogOn(mContext,null);
							}else{
								sendReLogOn(mContext,null);
							}
							LOGGER.info(mContext.getPackageName()+":network:setsid");
							//IDServiceの終了
							stopIDService();
						}
					},
					null, Activity.RESULT_OK, "r2", new Bundle());
		}
	}

	/**
	 *端末から強制Optoutしてもらう。
	 */
	public void force_optout() {
		setMyPrefLogPermission("0");
		configure();
		//全CPISDKにGIDの削除指示を出す
		Intent intent = new Intent("jp.co.galvetia.appc.sdk.android.remote.command.gid.remove");
		mContext.sendOrderedBroadcast(intent,
				null, new BroadcastReceiver() {
					@Override
					public void onReceive(Context c, Intent i) {
						procGID();
					}
				},
				null, Activity.RESULT_OK, "r3", new Bundle());
	}

	/**
	 * The Context and map are not read; the request runs on its own background thread.
	 */
	public void sendLogOn(Context c, HashMap<String, String> map) {
		sendLogThread("send_logon");
	}

	public void sendLogOff(Context c, HashMap<String, String> map) {
		sendLogThread("send_logoff");
	}

	public void sendReLogOn(Context c, HashMap<String, String> map) {
		sendLogThread("send_relogon");
	}

	// レコメンド系API共通の処理
	public void registCPI(Context c, HashMap<String,String> map,String m) {
		configure();

		//初期化済みかつログ送信が許可されている場合
		if( isInitialized() && isPemmitedLogSend()){
			String target_package = map.get("target_package");
			String ad_apps_id = map.get("ad_apps_id");

			final List<NameValuePair> list = new ArrayList<NameValuePair>();	
			list.add( new BasicNameValuePair("ad_apps_id", URLEncoder.encode((ad_apps_id != null)?ad_apps_id:"0")));
			list.add( new BasicNameValuePair("target_package", URLEncoder.encode((target_package != null)?target_package:"")));
			list.add( new BasicNameValuePair("linktag", URLEncoder.encode((m != null)?m:"")));

			String target_package_exist = "0";

			try{
				c.getPackageManager().getApplicationInfo(target_package, PackageManager.GET_META_DATA);
				target_package_exist = "1";
			}catch(PackageManager.NameNotFoundException e){
			}
			list.add( new BasicNameValuePair("target_package_exist", URLEncoder.encode((target_package_exist != null)?target_package_exist:"")));

			if(target_package_exist.equals("0")){
				final HandlerThread hThread = new HandlerThread("BGThread");
				hThread.start();
				Handler handler = new Handler(hThread.getLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						doControleHttp("regist_cpi", list);
						hThread.quit();
					}
				});
			}
		}
	}
	public void registCPI_Move2Market(Context c, HashMap<String,String> map,String m) {
		configure();

		//入力チェック
		String target_package = map.get("target_package");
		String ad_apps_id = map.get("ad_apps_id");
		String redirect_url = map.get("redirect_url");

		//初期化済みかつログ送信が許可されている場合
		if( isInitialized() && isPemmitedLogSend()){

			final List<NameValuePair> list = new ArrayList<NameValuePair>();	
			list.add( new BasicNameValuePair("ad_apps_id", URLEncoder.encode((ad_apps_id != null)?ad_apps_id:"0")));
			list.add( new BasicNameValuePair("target_package", URLEncoder.encode((target_package != null)?target_package:"")));
			list.add( new BasicNameValuePair("linktag", URLEncoder.encode((m != null)?m:"")));

			String target_package_exist = "0";

			try{
				c.getPackageManager().getApplicationInfo(target_package, PackageManager.GET_META_DATA);
				target_package_exist = "1";
			}catch(PackageManager.NameNotFoundException e){
			}
			list.add( new BasicNameValuePair("target_package_exist", URLEncoder.encode((target_package_exist != null)?target_package_exist:"")));

			if(target_package_exist.equals("0")){
				final HandlerThread hThread = new HandlerThread("BGThread");
				hThread.start();
				Handler handler = new Handler(hThread.getLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						doControleHttp("regist_cpi", list);
						hThread.quit();
					}
				});
			}
		}

		//マーケットへ移動
		Uri uri = null;
		if( redirect_url != null && !redirect_url.equals("")){
			uri = Uri.parse(redirect_url);
		}else{
			uri = Uri.parse("market://details?id=" + target_package + "&referrer=appC_" + c.getPackageName());
		}
		Intent shareIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		c.startActivity(shareIntent);
	}
	/**
	 * Also sends target_web. The browser intent for target_web opens whatever the permission or
	 * install state, so target_web must be present in the map for Uri.parse.
	 */
	public void registCPI_Move2Web(Context c, HashMap<String,String> map,String m) {
		configure();

		/* 入力チェック */
		String target_package = map.get("target_package");
		String ad_apps_id = map.get("ad_apps_id");
		String target_web = map.get("target_web");

		//CPISDKの初期化終了済みかつ、ログ送信可能であれば
		if(isInitialized() && isPemmitedLogSend()){
			String target_package_exist = "0";//遷移先がインストール済みか否か
			try{
				c.getPackageManager().getApplicationInfo(target_package, PackageManager.GET_META_DATA);
				target_package_exist = "1";
			}catch(PackageManager.NameNotFoundException e){
			}

			final List<NameValuePair> list = new ArrayList<NameValuePair>();	
			list.add( new BasicNameValuePair("ad_apps_id", URLEncoder.encode((ad_apps_id != null)?ad_apps_id:"0")));
			list.add( new BasicNameValuePair("target_package", URLEncoder.encode((target_package != null)?target_package:"")));
			list.add( new BasicNameValuePair("target_web", URLEncoder.encode((target_web != null)?target_web:"")));
			list.add( new BasicNameValuePair("linktag", URLEncoder.encode((m != null)?m:"")));
			list.add( new BasicNameValuePair("target_package_exist", URLEncoder.encode((target_package_exist != null)?target_package_exist:"")));

			if(target_package_exist.equals("0")){
				final HandlerThread hThread = new HandlerThread("BGThread");
				hThread.start();
				Handler handler = new Handler(hThread.getLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						doControleHttp("regist_cpi", list);
						hThread.quit();
					}
				});

			}
		}

		Uri uri = Uri.parse(target_web);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		c.startActivity(shareIntent);
	}
	/**
	 * Unlike the regist_cpi paths, regist_pv is posted whether or not the target is installed, and
	 * the market page always opens with the same referrer format.
	 */
	public void registPV_Move2Market(Context c, HashMap<String,String> map,String m) {
		configure();
		//入力チェック
		String target_package = map.get("target_package");
		String ad_apps_id = map.get("ad_apps_id");

		//初期化済みかつログ送信が許可されている場合
		if( isInitialized() && isPemmitedLogSend()){

			final List<NameValuePair> list = new ArrayList<NameValuePair>();	
			list.add( new BasicNameValuePair("ad_apps_id", URLEncoder.encode((ad_apps_id != null)?ad_apps_id:"0")));
			list.add( new BasicNameValuePair("target_package", URLEncoder.encode((target_package != null)?target_package:"")));
			list.add( new BasicNameValuePair("linktag", URLEncoder.encode((m != null)?m:"")));

			String target_package_exist = "0";
			try{
				c.getPackageManager().getApplicationInfo(target_package, PackageManager.GET_META_DATA);
				target_package_exist = "1";
			}catch(PackageManager.NameNotFoundException e){
			}
			list.add( new BasicNameValuePair("target_package_exist", URLEncoder.encode((target_package_exist != null)?target_package_exist:"")));

			final HandlerThread hThread = new HandlerThread("BGThread");
			hThread.start();
			Handler handler = new Handler(hThread.getLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					doControleHttp("regist_pv", list);
					hThread.quit();
				}
			});

		}

		Uri uri = Uri.parse("market://details?id=" + target_package + "&referrer=appC_" + c.getPackageName());
		Intent shareIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		c.startActivity(shareIntent);
	}

	/**
	 * インストールログが保留されている場合は、自身のパッケージのインストールとして送信する。
	 * @return 送信した場合はtrue
	 */
	public boolean sendLonlyInstallLog() {
		boolean flag = false;
		String lonlyInstallFlag = getMyPrefLonlyInstallLog();
		if(lonlyInstallFlag != null && lonlyInstallFlag.equals("1")){
			BgAppChange bgAppC = new BgAppChange();
			Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
			Intent intent = new Intent();
			intent.setData(uri);
			bgAppC.onReceive(mContext, intent);
			setMyPrefLonlyInstallLog("");
			flag = true;
		}else{
			setMyPrefLonlyInstallLog("");
		}
		return flag;
	}
}
