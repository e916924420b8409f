/*
 * Stand-in for the appC ad server (an ad service, not served here), in place of the SDK's HTTP
 * request: nothing goes over the network. It answers each act the way AppControler reads it:
 * get_gid gives a new id, get_cpi_list a few ads, every other act status 200.
 */
package jp.co.galvetia.appc.sdk.android.utils;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.util.List;
import java.util.UUID;

public class HttpMultipartRequest {
	private static final int AD_COUNT = 3;

	private final List<NameValuePair> params_;

	public HttpMultipartRequest(Context context, String url, List<NameValuePair> params,
			List<NameValuePair> extraParams) {
		params_ = params;
	}

	public String send(boolean post) {
		String act = value("act");
		StringBuilder answer = new StringBuilder("<result><status>200</status>");
		if ("get_gid".equals(act)) {
			answer.append("<gid>").append(UUID.randomUUID()).append("</gid>");
		} else if ("get_cpi_list".equals(act)) {
			for (int i = 1; i <= AD_COUNT; i++) {
				answer.append("<app><app_id>").append(i).append("</app_id><app_rank>").append(i)
						.append("</app_rank><app_name>Sample app ").append(i)
						.append("</app_name><redirect_url>market://details?id=com.example.app").append(i)
						.append("</redirect_url></app>");
			}
		}
		return answer.append("</result>").toString();
	}

	private String value(String name) {
		for (NameValuePair pair : params_) {
			if (pair.getName().equals(name)) {
				return pair.getValue();
			}
		}
		return null;
	}
}
