/*
 * A test screen that adds a dialog button, a button that opens FloatContents and a MarkeeView to
 * the main layout. On every resume it creates an AppClient and initialises the back-button ad area
 * on the content root. A later back press reads that area's finish flag: 0 routes to the ad area
 * in "finish" mode, and any other value closes the screen.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import nu.brivotra.tmyymmt.aflashlight.R;

public class AppCTest extends FragmentActivity{
	private AppClient ac ;
	LinearLayout linearLayout;
	private Button button_option2;
	private Button button_option;
	Context mContext;
	Intent it = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new AgreementDialogHelper(this);
		
		mContext = this;

		setContentView(R.layout.number_pref);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
        
        // Built once here and reused by every tap of the second button.
        it = new Intent(this, FloatContents.class);
        
        button_option2 = new Button(this);
        button_option2.setText("ダイアログ起動");
        button_option2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The three entries are handed as-is to the dialog call below.
				HashMap<String,String> fm = new HashMap<String,String>();
				fm.put("celeb", "にゃんにゃんにゃん");
				fm.put("content_id", "27722");
				fm.put("link", "Float");
				// A false result is reported as a toast; an exception from the dialog call is
				// printed.
				try{
					boolean res = 
							cfc.getInstance(AppCTest.this).getContentDialog(
									AppCTest.this, 
									fm
							);
					// false from getContentDialog only shows a short toast; the screen stays as it
					// is.
					if( !res ){
						Toast.makeText(AppCTest.this, "Nullだよ", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
        });
        
        button_option = new Button(this);
        button_option.setText("Cut In スタート！");
        button_option.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(it);
			}
        });
        
        layout.addView(button_option2);
        layout.addView(button_option);
        
        MarkeeView markeeView = new MarkeeView(this);
        
        markeeView.setTextColor("#ffff0000");

        layout.addView(markeeView.getView());
        
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// A fresh AppClient is made on each back press, but the flag comes from the
			// backBtnAdArea instance that AppClient looks up with mContext.
			ac = new AppClient(mContext);
			
			// The flag is read from the same area that onResume initialised.
			if(ac.getFinishFlag()==0){
				// 戻るボタンが押されたときの広告クリックで処理したい場合いこれをつける
				ViewGroup rl = (ViewGroup)findViewById(android.R.id.content);
				ac.callBackBtnAdArea(rl);
			}else{

				// 戻るボタンが押されたときの処理
				finish();
			}
		}

		// Returns false for every key without calling super, so no key event is reported as
		// handled here.
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		ac = new AppClient(mContext);
		// 戻るボタンが押されたときの広告クリックで処理したい場合いこれをつける 基本はこれ
		ViewGroup rl = (ViewGroup)findViewById(android.R.id.content);
		// This runs on each resume, so the ad area is set up on the current content root before
		// any back press reads its flag.
		ac.callBackBtnAdAreaInit(rl);
		

	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
