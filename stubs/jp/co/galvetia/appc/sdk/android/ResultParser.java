/*
 * Stand-in for the appC SDK's answer parser (the SDK is not served here). An answer is
 * <result> with one element per value ("status", "command", "gid", ...) and an <app> element,
 * with one child per field, for each ad.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import jp.co.galvetia.appc.sdk.android.utils.Logger;

public class ResultParser {
	private static final Logger LOGGER = new Logger("appC");

	private HashMap<String, String> result_ = new HashMap<String, String>();
	private HotAppDataManager data_ = new HotAppDataManager();

	public ResultParser(Context context) {
	}

	public void parseListXml(String xml) throws Exception {
		result_ = new HashMap<String, String>();
		data_ = new HotAppDataManager();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		Map<String, String> app = null;
		String name = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				name = parser.getName();
				if (name.equals("app")) {
					app = new HashMap<String, String>();
				}
			} else if (event == XmlPullParser.TEXT && name != null && !parser.isWhitespace()) {
				(app != null ? app : result_).put(name, parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals("app")) {
					HotItem item = new HotItem(app);
					data_.setHotItemByID(item.getID(), item);
					app = null;
				}
				name = null;
			}
		}
	}

	public HashMap<String, String> getResult() {
		return result_;
	}

	public void printMap(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			LOGGER.info(entry.getKey() + "=" + entry.getValue());
		}
	}

	public HotAppDataManager getData() {
		return data_;
	}
}
