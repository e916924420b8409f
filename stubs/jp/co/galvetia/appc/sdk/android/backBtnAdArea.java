/*
 * Stand-in for the appC SDK's back-button ad area (an ad service's screen, not served here): a
 * plain area laid over the given view with a close button.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class backBtnAdArea {
	private static final backBtnAdArea instance = new backBtnAdArea();

	private Context context_;
	private View area_ = null;
	private int finishFlag_ = 0;

	public static backBtnAdArea getInstance(Context context) {
		instance.context_ = context;
		return instance;
	}

	/** The back key opens the area again. */
	public void init(ViewGroup root) {
		close();
	}

	/**
	 * Lays the area over root. "finish": its close button finishes the activity, and so does the
	 * next back key. "anywhere": its close button only closes it.
	 */
	public void getAdArea(ViewGroup root, final String mode) {
		close();
		final Context context = context_;
		LinearLayout area = new LinearLayout(context);
		area.setOrientation(LinearLayout.VERTICAL);
		area.setGravity(Gravity.CENTER);
		area.setBackgroundColor(Color.LTGRAY);
		TextView text = new TextView(context);
		text.setText("Ad");
		text.setTextColor(Color.BLACK);
		area.addView(text);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				if (mode.equals("finish") && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		area.addView(close);
		root.addView(area, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		area_ = area;
		finishFlag_ = mode.equals("finish") ? 1 : 0;
	}

	/** @return 0 while the back key should open the area, else 1 */
	public int getFinishFlag() {
		return finishFlag_;
	}

	private void close() {
		if (area_ != null && area_.getParent() != null) {
			((ViewGroup) area_.getParent()).removeView(area_);
		}
		area_ = null;
		finishFlag_ = 0;
	}
}
