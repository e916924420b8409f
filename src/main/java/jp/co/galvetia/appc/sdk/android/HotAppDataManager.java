/*
 * Holds an in-memory list of HotItem objects, with lookup and replacement keyed by each item's
 * getID. getAllData flattens every item into a map of string fields, and getAllListImageUrl
 * collects each item's image in list order.
 */
package jp.co.galvetia.appc.sdk.android;

import java.util.ArrayList;
import java.util.HashMap;

public class HotAppDataManager {
	public HotAppDataManager( ) {
		mData = new ArrayList<HotItem>();
		campaignData = new HashMap<String,String>();
	}
	
	/**
	 * Replaces the first item whose ID equals myID with item and otherwise appends it. The match
	 * uses myID, not item's own ID.
	 */
	public void setHotItemByID(String myID , HotItem item) {
		boolean fsearch = false;
		for ( int i = 0;( i < mData.size() ) ;i++ ) {
			HotItem temp = mData.get(i) ;
			if ( temp.getID().equals(myID) ) {
				fsearch = true;
				mData.set(i, item);
				break;
			}
		}
		if ( !fsearch ) {
			mData.add(item);
		}
	}
	
	/**
	 * Linear search. A missing ID throws an Exception whose message is "NOTHING ITEM:" followed by
	 * the ID, rather than returning null.
	 */
	public HotItem getHotItemByID (String myID) throws Exception {
		HotItem rtnItem = null;
		
		for ( int i = 0;( i < mData.size() ) ;i++ ) {
			HotItem temp = mData.get(i) ;
			if ( temp.getID().equals(myID) ) {
				rtnItem = mData.get(i);
				break;
			}
		}
		if ( null == rtnItem ) throw(new Exception("NOTHING ITEM:"+ myID));
		return rtnItem;
	}
	
	public ArrayList<HotItem> getHotItemList() {
		// Returns the list held by this manager, so changes to it change this manager's data.
		return mData;
	}
	
	public void setHotListData(ArrayList<HotItem> in) {
		// Keeps the passed list as its own data; later changes through either reference are
		// shared.
		mData = in;
	}
	
	public int size() {
		return mData.size();
	}
	
	/**
	 * Builds one new map per item, in list order; an empty list gives an empty result.
	 */
	public ArrayList<HashMap<String,String>> getAllData( ) {
		ArrayList<HashMap<String,String>> rtn = new ArrayList<HashMap<String,String>>();
		
		for ( int i = 0 ; i < mData.size() ; i++ ) {
			HashMap<String,String> fm = new HashMap<String,String>();
			fm.put("app_rank", mData.get(i).getRank());
			fm.put("app_id", mData.get(i).getID());
			fm.put("app_name",mData.get(i).getName() );
			fm.put("app_image", mData.get(i).getImage());
			fm.put("banner_url", mData.get(i).getBannerUrl());
			fm.put("redirect_url", mData.get(i).getRedirectUrl());
			fm.put("app_version", mData.get(i).getVersion());
			fm.put("app_price", mData.get(i).getPrice());
			fm.put("app_rating", mData.get(i).getRating());
			fm.put("app_description", mData.get(i).getDescription());
			fm.put("app_moment", mData.get(i).getMoment());
			fm.put("app_developer", mData.get(i).getDeveloper());
			fm.put("app_screenshot", mData.get(i).getScreenShot());
			fm.put("app_ratingcount", mData.get(i).getRatingCount());
			fm.put("app_download", mData.get(i).getDownload());
			fm.put("app_size", mData.get(i).getSize());
			fm.put("ad_apps_id", mData.get(i).getAdApps_ID());
			//セクション広告アドオン用
			fm.put("app_type", mData.get(i).getAppType());
			fm.put("app_category", mData.get(i).getAppCategory());
			fm.put("content_id", mData.get(i).getContentID());
			fm.put("content_body", mData.get(i).getContentBody());
			fm.put("content_url", mData.get(i).getContentURL());
			fm.put("content_author", mData.get(i).getContentAuthor());
			fm.put("content_promo_txt", mData.get(i).getContentPromoTxt());
			fm.put("content_date", mData.get(i).getContentDate());
			fm.put("markee_text", mData.get(i).getMarkeeText());
			//キャンペーン
			//campaign_id, url
			fm.put("campaign_id", mData.get(i).getCampaignId());
			fm.put("campaign_url", mData.get(i).getCampaignUrl());
			rtn.add(fm);
		}
		return rtn;		
	}
	
	public String[] getAllListImageUrl( ) {
		// The array has one slot per item, in the same order as the list; an empty list gives a
		// zero-length array.
		String[] rtn = new String[mData.size()];
		for ( int i = 0 ; i < mData.size() ; i++ ) {
			rtn[i] = mData.get(i).getImage();
		}
		return rtn;
	}
	
	ArrayList<HotItem> mData ;
	HashMap<String,String> campaignData;

}
