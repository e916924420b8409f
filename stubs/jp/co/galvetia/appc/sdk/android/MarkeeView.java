/*
 * Stand-in for the appC SDK's marquee (an ad service's screen, not served here): a scrolling
 * line of text in the given colour.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

public class MarkeeView {
	private final TextView view_;

	public MarkeeView(Context context) {
		view_ = new TextView(context);
		view_.setText("appC");
		view_.setSingleLine(true);
		view_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		view_.setMarqueeRepeatLimit(-1);
		view_.setSelected(true);
	}

	public void setTextColor(String color) {
		view_.setTextColor(Color.parseColor(color));
	}

	public TextView getView() {
		return view_;
	}
}
