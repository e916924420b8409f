/*
 * Builds a horizontal banner pager for an Activity. getView reads the click history from SQLite
 * into packageList, starts a background fetch of the ad list, and sizes the pager to a tenth of
 * the screen height. When the fetch finishes, the adapter is attached and a Handler loop pages
 * back and forth every 10 seconds. Each page loads its image on a worker thread and overlays a
 * stamp unless its ad_apps_id is already in packageList. A tap records the id in memory and in the
 * database, rebuilds the pages, and reports the click through AppControler.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.galvetia.appc.sdk.android.preference.AppControler;
import jp.co.galvetia.appc.sdk.android.utils.HttpClient;
import jp.co.galvetia.appc.sdk.android.utils.ImageCache;
import jp.co.galvetia.appc.sdk.android.utils.ImageUtils;

public class FloatViewPager {
	private Context mContext;
	/**
	 * Bound to the thread that constructs this object; the auto-paging runnable is posted here.
	 */
	Handler handler = new Handler();
	ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private Runnable runnable;
	/**
	 * Direction of the auto-paging loop: false moves forward, true moves back.
	 */
	boolean reverseFlg = false;
	private final int REPEAT_INTERVAL = 10000;
	List<String> packageList;
	private final int WC = ViewPager.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewPager.LayoutParams.FILL_PARENT;
	private LinearLayout pLinearLayout;
	
	
	/**
	 * Pager height in pixels, set in getView to device height / 10, for example 1920 / 10 = 192.
	 */
	private int TH = 0;
	List<HashMap<String, String>> prResultList;

	private int target_width;
	private int target_height;
	private double banner_width = 720;
	private double banner_height = 120;
	/**
	 * Starts at 5 and is replaced with the fetched list size before the adapter is attached in
	 * onPostExecute.
	 */
	int NUM_OF_VIEWS = 5;
	
	public FloatViewPager(Activity activity) {
		prResultList = new ArrayList<HashMap<String, String>>();
		mContext = activity;
	}

	public View getView() {
		Log.d("viewPager", "getView");
		mViewPager = new ViewPager(mContext);
		mViewPager.setId(100);
		pLinearLayout = new LinearLayout(mContext);

		
		pLinearLayout.setGravity(Gravity.LEFT);
		
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext);
		SQLiteDatabase db = helper.getReadableDatabase();
		packageList = new ArrayList<String>();
		// Column index 1 of each row goes into packageList, which getInnerView compares with each
		// item's ad_apps_id to decide on the stamp.
		Cursor cursor = db.rawQuery("SELECT * FROM appc_click_history", null);
		if (cursor.moveToFirst()) {
			do {
				packageList.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// Runs asynchronously, so the pager has no adapter until onPostExecute.
		new getHttpResponseTask().execute();
		
		WindowManager wm1 = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display disp1 = wm1.getDefaultDisplay();
		
		int device_width = disp1.getWidth();
		int device_height = disp1.getHeight();
		
		target_width = device_width;
		// Keeps the 720:120 banner ratio at full device width; a 1080 px wide screen gives 1080 /
		// 720 * 120 = 180.
		target_height = (int) ((target_width / banner_width) * banner_height);
		TH = device_height/10;
		pLinearLayout.addView(mViewPager, FP,TH );
		
		return pLinearLayout; 
	}
	
	public class LinearFloatInnerView implements OnClickListener {
		public LinearFloatInnerView(Context mContext, String linktag) {
		}

		public View getInnerView(int position) {

			// position indexes prResultList, so the pager's count must not exceed that list's
			// size; onPostExecute sets both from the same fetch.
			HashMap<String, String> map = prResultList.get(position);
			FrameLayout fl = new FrameLayout(mContext);
			ImageView image = new ImageView(mContext);
			
			image.setScaleType(ScaleType.FIT_START);
			// The tag carries ad_apps_id and the id carries the list position; onClick reads both
			// back from the tapped view.
			image.setTag(map.get("ad_apps_id"));
			image.setId(position);
			image.setBackgroundColor(Color.BLACK);
			String url = "http://android.giveapp.jp/images/banner/appc/"+map.get("ad_apps_id") + ".png";
			image.setOnClickListener(this);
			
			fl.addView(image,(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT)));
			
			// Returns at once; the bitmap arrives later through the Handler.
			updateImageView(mContext, url, image,target_width,target_height);

			//スタンプ表示。
			int index = packageList.indexOf(map.get("ad_apps_id"));
			// The stamp is shown only for ads with no recorded click.
			if (index == -1) {
				ImageView imageStamp = new ImageView(mContext);
				InputStream imgStream;
				try {
					imgStream = mContext.getResources().getAssets().open("appC_sdk/images/banner_new_image.png");
					Bitmap bmpStamp = BitmapFactory.decodeStream(imgStream);
					imgStream.close();
					imageStamp.setImageBitmap(bmpStamp);
				} catch (IOException e) {
				}
				fl.addView(imageStamp);
			}
			return fl;
		}

		private void updateImageView(Context mContext, final String uri, final ImageView view, final int width, final int height) {
			// Created on the calling thread (the pager's UI thread), so the posted setImageBitmap
			// calls run there.
			final Handler h = new Handler();

			new Thread(new Runnable() {
				public void run() {
					// On a cache miss the image is downloaded, cached and resized. On a hit it is
					// only resized. A failed or null download leaves the view showing its black
					// background.
					if (ImageCache.getImage(uri) == null) {
						try {
							Bitmap bmp2 = HttpClient.getImage(uri);
							if (bmp2 != null) {
								ImageCache.setImage(uri, bmp2);
								final Bitmap bmp = ImageUtils.resizeBitmapToSpecifiedSize(ImageCache.getImage(uri), width, height);
								h.post(new Runnable() {
									public void run() {
										view.setScaleType(ScaleType.FIT_START);
										view.setImageBitmap(bmp);
									}
								});
							}
						} catch (Exception e) {
						}
					} else {
						final Bitmap bmp = ImageUtils.resizeBitmapToSpecifiedSize(ImageCache.getImage(uri), width, height);
						h.post(new Runnable() {
							public void run() {
								view.setScaleType(ScaleType.FIT_START);
								view.setImageBitmap(bmp);
							}
						});
					}
				}
			}).start();
		}

		@Override
		public void onClick(View v) {
			packageList.add(v.getTag().toString());
			// getItemPosition returns POSITION_NONE, so this rebuilds every page and the tapped ad
			// loses its stamp.
			mViewPager.getAdapter().notifyDataSetChanged();

			MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext);
			SQLiteDatabase db = helper.getWritableDatabase();
			try {
				db.beginTransaction();
				Cursor cursor = db.rawQuery("SELECT * FROM appc_click_history WHERE ad_apps_id = ? AND type = 'app'", new String[] { v.getTag().toString() });
				// The row is inserted only when no row with this ad_apps_id and type 'app' exists,
				// so repeated taps leave one row. The in-memory list still grows by one entry on
				// each tap.
				if (!cursor.moveToFirst()) {
					db.execSQL("INSERT INTO appc_click_history (ad_apps_id,type) VALUES (?,'app')", new Object[] { v.getTag().toString() });
				}
				cursor.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
			
			//クリック時にAppCにデータを送信。
			AppControler appC = AppControler.getIncetance(mContext, new Intent());
			HashMap<String, String> fMap = new HashMap<String, String>();
			// v.getId() is the position set in getInnerView, which selects this ad's entry in
			// prResultList.
			fMap.put("target_package", prResultList.get(v.getId()).get("package"));
			fMap.put("ad_apps_id", prResultList.get(v.getId()).get("ad_apps_id"));
			fMap.put("redirect_url", prResultList.get(v.getId()).get("redirect_url"));
			appC.registCPI_Move2Market(mContext, fMap, "banner");
		}
	}

	private class MyPagerAdapter extends PagerAdapter {
		public Object instantiateItem(View container, int position) {
			LinearFloatInnerView pagerInnerView = new LinearFloatInnerView(mContext,"banner");
			View view = pagerInnerView.getInnerView(position);
			((ViewPager) container).addView(view, WC,TH);

			return view;
		}

		@Override
		public int getCount() {
			return NUM_OF_VIEWS;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getItemPosition(Object object) {
			// Forces the ViewPager to discard and re-instantiate all pages on every
			// notifyDataSetChanged.
			return POSITION_NONE;
		}
	}

	class getHttpResponseTask extends AsyncTask<Void, Void, Void> {
		private getHttpResponseTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("m", "vp");
			paramMap.put("linktag", "banner");
			AppControler appc = AppControler.getIncetance(mContext, new Intent());
			appc.getCPIList(mContext, paramMap);
			prResultList = appc.mResult.convertResultAppData();
			
			// The adapter count follows the fetched list; for example, 3 ads give pages 0 to 2.
			NUM_OF_VIEWS = prResultList.size();
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			mPagerAdapter = new MyPagerAdapter();
			mViewPager.setAdapter(mPagerAdapter);

			// ページを自動で往復させる
			runnable = new Runnable() {
				@Override
				public void run() {
					// Stops once the hosting screen is closed.
					if (((Activity) mContext).isFinishing()) return;
					int current = mViewPager.getCurrentItem();

					// The page bounces at both ends. With 3 pages it moves 0, 1, 2; then 3 is out
					// of range, so it becomes 1 and the direction reverses. It continues 0; then
					// -1 becomes 1 and the direction turns forward again.
					if (!reverseFlg) {
						current++;
					} else {
						current--;
					}

					if (current >= NUM_OF_VIEWS) {
						current -= 2;
						reverseFlg = true;
					} else if (current < 0) {
						current += 2;
						reverseFlg = false;
					}

					mViewPager.setCurrentItem(current);
					// Reschedules itself each interval while the screen is open.
					handler.postDelayed(this, REPEAT_INTERVAL);
				}
			};
			handler.postDelayed(runnable, REPEAT_INTERVAL);
		}
	}
}
