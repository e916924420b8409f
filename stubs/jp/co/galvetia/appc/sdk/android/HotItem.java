/*
 * Stand-in for the appC SDK's ad item (the SDK is not served here): the fields of one <app> of
 * the ad service's answer, under the keys HotAppDataManager.getAllData uses.
 */
package jp.co.galvetia.appc.sdk.android;

import java.util.HashMap;
import java.util.Map;

public class HotItem {
	private final Map<String, String> fields_;

	public HotItem(Map<String, String> fields) {
		fields_ = new HashMap<String, String>(fields);
	}

	public String getID() { return fields_.get("app_id"); }
	public String getRank() { return fields_.get("app_rank"); }
	public String getName() { return fields_.get("app_name"); }
	public String getImage() { return fields_.get("app_image"); }
	public String getBannerUrl() { return fields_.get("banner_url"); }
	public String getRedirectUrl() { return fields_.get("redirect_url"); }
	public String getVersion() { return fields_.get("app_version"); }
	public String getPrice() { return fields_.get("app_price"); }
	public String getRating() { return fields_.get("app_rating"); }
	public String getDescription() { return fields_.get("app_description"); }
	public String getMoment() { return fields_.get("app_moment"); }
	public String getDeveloper() { return fields_.get("app_developer"); }
	public String getScreenShot() { return fields_.get("app_screenshot"); }
	public String getRatingCount() { return fields_.get("app_ratingcount"); }
	public String getDownload() { return fields_.get("app_download"); }
	public String getSize() { return fields_.get("app_size"); }
	public String getAdApps_ID() { return fields_.get("ad_apps_id"); }
	public String getAppType() { return fields_.get("app_type"); }
	public String getAppCategory() { return fields_.get("app_category"); }
	public String getContentID() { return fields_.get("content_id"); }
	public String getContentBody() { return fields_.get("content_body"); }
	public String getContentURL() { return fields_.get("content_url"); }
	public String getContentAuthor() { return fields_.get("content_author"); }
	public String getContentPromoTxt() { return fields_.get("content_promo_txt"); }
	public String getContentDate() { return fields_.get("content_date"); }
	public String getMarkeeText() { return fields_.get("markee_text"); }
	public String getCampaignId() { return fields_.get("campaign_id"); }
	public String getCampaignUrl() { return fields_.get("campaign_url"); }
}
