/*
 * Holds the single active flashlight implementation and the on/off flow its subclasses share.
 * refleshCameraLightInstance replaces the instance according to the saved preference, and
 * getInstance returns it. turnOn and turnOff call init before the subclass's turnOnImpl or
 * turnOffImpl. Subclasses call turnOnImplBase for the wake lock, then finishTurnOn or
 * turnOffImplBase, which track on_, post or remove the notification and refresh the widgets. The
 * base class lights nothing and reports the none mode, so it never posts a notification.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;

import nu.brivotra.tmyymmt.aflashlight.core.AFlashlight;
import nu.brivotra.tmyymmt.aflashlight.core.CustomDialogActivity;
import nu.brivotra.tmyymmt.aflashlight.core.R;
import nu.brivotra.tmyymmt.aflashlight.core.TransSurfaceViewActivity;
import nu.brivotra.tmyymmt.aflashlight.core.WidgetReceiver;
import nu.brivotra.tmyymmt.android.util.LogFileUtility;
import nu.brivotra.tmyymmt.android.util.LogUtil;
import nu.brivotra.tmyymmt.android.util.ReflectionUtil;
import nu.brivotra.tmyymmt.android.util.WakeLockUtil;

public class CameraLight {
	//シングルトン
	protected static CameraLight myself_ = null;

	protected Context context_ = null;

	/**
	 * turningOn_ is true only between startTurnOn in turnOn and finishTurnOn at the end of
	 * turnOnImpl. Subclasses set on_ only once the LED has actually come on.
	 */
	protected boolean turningOn_ = false;
	protected boolean on_ = false;

	/**
	 * One fixed id, so each addNotification replaces the previous one and removeNotification
	 * cancels it.
	 */
	public static final int FLASH_LIGHT_NOTIFICATION_ID = 1;

	public static final String TURN_CAMERA = "turn_camera";
	public static final String ON = "on";
	public static final String OFF = "off";

	protected CameraLight() {
		super();
	}


	/**
	 * モードを None にすることでサポート状況に関わらずLEDやフラッシュ等のアクションを行わない
	 *
	 */
	public static void refleshCameraLightInstance2None (){
		// The old instance is released but not turned off first, unlike in
		// refleshCameraLightInstance.
		if(myself_ != null) {
			myself_.release();
		}
		myself_ = new CameraLight();
	}

	/**
	 * シングルトン用インスタンスの再作成処理
	 */
	public static void refleshCameraLightInstance(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing preference counts as auto mode.
		String solution = sp.getString(AFlashlight.CAMERA_LIGHT_SOLUTION, AFlashlight.CAMERA_SOLUTION_AUTO);

		if(myself_ == null) {
			myself_ = new CameraLight();
		}

		// A stored solution equal to the current instance's mode returns early, keeping the
		// instance and its light state, while auto mode always rebuilds. For example, a stored "5"
		// with a torch BasicCameraLight active returns here.
		if(solution.equals(AFlashlight.CAMERA_SOLUTION_AUTO)) {
			//AUTO Mode
		}else if(solution.equals(myself_.getMode())) {
			//同一Mode
			return;
		}

		// Turning off before release lets the subclass drop its camera and notification. A failure
		// is logged, and the replacement still goes ahead.
		try {
			myself_.turnOff();
			myself_.release();
		} catch(Exception e) {
			LogUtil.log(CameraLight.class, "1", e);
		}

		// In auto mode, creating the instance is left to CameraLightDetector; otherwise the
		// factory's result replaces myself_.
		if(solution.equals(AFlashlight.CAMERA_SOLUTION_AUTO)) {
			//AUTOモード
			CameraLightDetector.autoDetectAndCreateCameraLight(context);

		} else {
			//登録済のモード
			myself_ = CameraLightFactory.createCameraLight(solution, context);
		}
	}


	public static CameraLight getInstance() {
		if(myself_ == null) {
			myself_ = new CameraLight();
		}
		return myself_;
	}

	public final void setContext(Context context) {
		context_ = context;
	}
	public final void startTurnOn(){
		turningOn_ = true;
	}
	public final void finishTurnOn(){
		// Cleared whether or not the light came on, since the finally blocks of turnOnImpl always
		// call this; the notification and the widgets follow only a light that came on.
		turningOn_ = false;
		if(getMode().equals(AFlashlight.CAMERA_SOLUTION_NONE) || !on_) {
			return;
		} else {
			addNotification();
			updateWidgets();
		}
	}
	public final boolean isTurningOn() {
		return turningOn_;
	}
	public final boolean isOn() {
		return on_;
	}
	public final void switchLight() {
		if (isOn()) {
			turnOff();
		} else {
			turnOn();
		}
	}
	public final void switchLight(boolean isTurnOnLight) {
		if (isTurnOnLight) {
			turnOn();
		} else {
			turnOff();
		}
	}

	/***
	 * このカメラライトアクションがこの端末で機能するかチェックする
	 */
	public int isSupport(){
		// Support here means init ran without throwing: 1 if it did, -1 if not. BasicCameraLight
		// replaces this with an SDK check.
		try {
			init();
			return 1;
		} catch (Throwable e) {
			LogUtil.log(this, "2", e);
			return -1;
		}
	}

	/**
	 * Only clears the two flags; subclasses extend it to drop their camera handles.
	 */
	protected void release(){
		turningOn_ = false;
		on_ = false;
	}

	public void turnOn() {
		try {
			// init runs on every turn-on, before startTurnOn, so an init failure leaves turningOn_
			// false and shows the failure dialog with the current mode.
			if (on_) return;
			init();
			startTurnOn();
			turnOnImpl();
		} catch (Throwable e) {
			CameraLight.showFailToInitializeTheCamera(context_, getMode(), e);
		}
	}
	protected void turnOnImplBase() {
		//端末自体のスリープを抑止
		if(!(PreferenceManager.getDefaultSharedPreferences(context_).getBoolean((context_.getResources().getString(R.string.pk_power_management)), false))){
			WakeLockUtil.init(context_);
			WakeLockUtil.lock();
		}else{
			WakeLockUtil.release();
		}
	}
	/**
	 * Takes the wake lock but never sets on_, so the base instance stays off and finishTurnOn
	 * posts nothing.
	 */
	protected void turnOnImpl(){
		try {
			turnOnImplBase();
		}finally{
			finishTurnOn();
		}
	}

	public void turnOff(){
		try {
			// An instance already off returns at once; otherwise init runs again, as in turnOn,
			// before turnOffImpl.
			if (!on_) return;
			init();
			turnOffImpl();
		} catch (Throwable e) {
			CameraLight.showFailToInitializeTheCamera(context_, getMode(), e);
		}
	}
	protected void turnOffImpl(){
		turnOffImplBase();
	}
	protected void turnOffImplBase() {
		// on_ is cleared and the wake lock released for every mode; the notification and the
		// widgets are touched only for modes other than none.
		on_ = false;

		//端末自体のスリープを抑止させるロックを解除
		WakeLockUtil.release();

		if(getMode().equals(AFlashlight.CAMERA_SOLUTION_NONE)) {
			return;
		} else {
			removeNotification();
			updateWidgets();
		}
	}

	/**
	 * Empty here; subclasses override it to prepare their hardware, and anything it throws is
	 * caught by turnOn, turnOff and isSupport.
	 */
	protected void init() throws Throwable {

	}

	public static void showFailToInitializeTheCamera(Context context, String m,  Throwable e) {
		LogUtil.log(CameraLight.class, "3", e);
		LogFileUtility.save(context.getPackageName(), e);

		Intent intent = new Intent(context, CustomDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction(CustomDialogActivity.class.getCanonicalName());
		intent.putExtra(CustomDialogActivity.DIALOG_ID_KEY, CustomDialogActivity.ID_FAILED_TO_INITIALIZE_THE_CAMERA);
		intent.putExtra(CustomDialogActivity.DIALOG_TEXT_KEY, m);
		// Starting an activity from a non-Activity context needs NEW_TASK; setFlags replaces the
		// earlier flags, so such callers start the dialog with NEW_TASK alone.
		if(!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Activity以外から起動する場合は新しいタスクで起動する
		}
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	protected void addNotification() {
		NotificationManager notificationManager = (NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE);

		// The notification's tap opens TransSurfaceViewActivity with TURN_CAMERA set to OFF, and
		// NO_HISTORY keeps that activity out of the back stack.
		Intent intent = new Intent(context_, TransSurfaceViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra(TURN_CAMERA, OFF);

		PendingIntent deleteIntent = PendingIntent.getActivity(
				context_, 0,
				intent, 0
        );
		try {
			// Class.forName throws where Notification.Builder is absent (before API 11), and any
			// reflection failure below also lands in the NotificationCompat fallback.
			Class.forName("android.app.Notification$Builder");

			//API 11以降の方法で通知表示（Android 3.0 以上）
			Object builder = ReflectionUtil.constractor("android.app.Notification$Builder", Context.class,  context_);
			ReflectionUtil.method(builder, "setContentTitle", CharSequence.class, context_.getString(R.string.app_name));
			ReflectionUtil.method(builder, "setContentText", CharSequence.class, "Turn off");
			ReflectionUtil.method(builder, "setSmallIcon", int.class, R.drawable.w_off);
			ReflectionUtil.method(builder, "setLargeIcon", Bitmap.class, BitmapFactory.decodeResource(context_.getResources(), R.drawable.w_off));
			ReflectionUtil.method(builder, "setContentIntent", PendingIntent.class, deleteIntent);
			ReflectionUtil.method(builder, "setAutoCancel", boolean.class, true);
			Notification notification = (Notification) ReflectionUtil.method(builder, "getNotification");
			// FLAG_NO_CLEAR keeps the notification from being cleared by clear-all; the fallback
			// path sets neither this flag nor auto-cancel.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notificationManager.notify(FLASH_LIGHT_NOTIFICATION_ID, notification);
		}catch(Throwable e){
			Notification notification =
					new NotificationCompat.Builder(context_)
							.setSmallIcon(R.drawable.w_off)
							.setContentTitle(context_.getString(R.string.app_name))
							.setContentText("Turn off")
							.setContentIntent(deleteIntent)
							.build();
			notificationManager.notify(FLASH_LIGHT_NOTIFICATION_ID, notification);
		}
	}
	protected void removeNotification() {
		NotificationManager notificationManager = (NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(FLASH_LIGHT_NOTIFICATION_ID);
	}

	protected void updateWidgets(){
		// An explicit UPDATE broadcast to WidgetReceiver, sent after each on or off change in a
		// mode other than none.
		Intent intent = new Intent(context_, WidgetReceiver.class);
		intent.setAction(WidgetReceiver.UPDATE);
		context_.sendBroadcast(intent);
	}

	/**
	 * Returning the none solution makes finishTurnOn and turnOffImplBase skip notifications and
	 * widgets. Subclasses return their own identifiers, which refleshCameraLightInstance compares
	 * with the stored preference.
	 */
	public String getMode() {
		return AFlashlight.CAMERA_SOLUTION_NONE;
	}
}
