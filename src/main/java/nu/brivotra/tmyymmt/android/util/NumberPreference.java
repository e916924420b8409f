/*
 * A dialog preference that edits one int and saves it with persistInt when the dialog is closed
 * with the positive button. Below API 11 it uses a layout with a text field and up and down
 * buttons limited to min_..max_. Otherwise it creates android.widget.NumberPicker by reflection,
 * adds it to the layout's number_pref_input_parent container and sets its range and value. init
 * picks the mode in the constructor, onBindDialogView builds the widgets, and onDialogClosed reads
 * back from whichever widget that mode uses.
 */
package nu.brivotra.tmyymmt.android.util;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nu.brivotra.tmyymmt.aflashlight.core.R;

public class NumberPreference extends DialogPreference
{
	protected static final int API_LEVEL = 11;
	private static final String NUMBER_PICKER_CLASS_NAME = "android.widget.NumberPicker";
	
	/**
	 * Chosen once in init, and it decides both which widget is built at bind time and which one is
	 * read when the dialog closes.
	 */
	protected boolean oldType_ = true;
	protected int min_ = 0;
	/**
	 * The range defaults to 0 to 60. The picker reads the range only at bind time, so setMinValue
	 * and setMaxValue must be called before the dialog opens for the picker mode to see them.
	 */
	protected int max_ = 60;
	protected TextView oldInput_ = null;
	/**
	 * Set by constractor but not read in this class; invokeClassMethod looks up methods on
	 * input_'s own class.
	 */
	private Class<?> numberPickerClazz_ = null;
	/**
	 * Non-null only after onBindDialogView has run in picker mode, and invokeClassMethod needs it.
	 */
	private LinearLayout input_ = null;

	public NumberPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init();
	}

	public NumberPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.init();
	}

	protected void init() {
		if(SystemInfo.getSDK() < API_LEVEL) {
			oldType_ = true;
			this.setDialogLayoutResource(R.layout.number_pref_old);
		}
		else {
			oldType_ = false;
			this.setDialogLayoutResource(R.layout.number_pref);
		}
	}

	void setMaxValue(int value) {
		max_ = value;
	}
	
	void setMinValue(int value) {
		min_ = value;
	}

	/**
	 * バインドが終わった直後。
	 */
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		if(oldType_) {
			TextView input = (TextView)view.findViewById(R.id.number_pref_old_input);
			oldInput_ = input;
	        // Shows the saved value, or 0 if nothing is saved. That value is not checked against
	        // min_..max_.
	        input.setText(Integer.toString(this.getPersistedInt(0)));
	        
	        ((Button)view.findViewById(R.id.number_pref_old_up)).setOnClickListener(
	        		new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The text must hold a decimal integer, or parseInt throws
							// NumberFormatException. With max_ 60, 59 goes up to 60 and 60 stays
							// at 60.
							int value = Integer.parseInt(input.getText().toString());
							if(value < max_) {
								value++;
								input.setText(Integer.toString(value));
							}

						}
	        });
	
	        ((Button)view.findViewById(R.id.number_pref_old_down)).setOnClickListener(
	        		new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int value = Integer.parseInt(input.getText().toString());
							// With min_ 0, 1 goes down to 0 and 0 stays at 0. min_ is read on each
							// click, so later changes to it apply.
							if(min_ < value) {
								value--;
								input.setText(Integer.toString(value));
							}

						}
				});
		}
		else {
			LinearLayout parent = (LinearLayout)view.findViewById(R.id.number_pref_input_parent);
			//NumberPickerはAPI 11以上にしかないので、リフレクションで生成・操作する。
			input_ = (LinearLayout)
					constractor(NUMBER_PICKER_CLASS_NAME,
							new Class[] { Context.class },
							new Object[] { getContext() });
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			parent.addView(input_, lp);
			
			// The range is set before setValue so the saved value is placed within the final
			// limits of the picker.
			invokeClassMethod("setMaxValue", new Class[] { int.class }, new Object[] { max_ });
			invokeClassMethod("setMinValue", new Class[] { int.class }, new Object[] { min_ });
			invokeClassMethod("setValue", new Class[] { int.class }, new Object[] { getPersistedInt(0) });
		}
	}

	@Override
	protected View onCreateDialogView() {
		return super.onCreateDialogView();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			int value = 0;
			if(oldType_) {
				// Reads the text field saved in oldInput_ during bind; it must still hold a
				// decimal integer.
				value = Integer.parseInt(this.oldInput_.getText().toString());
			}
			else {
				// Null parameter types and arguments select the no-argument getValue; its Integer
				// result is unboxed.
				value = (Integer) invokeClassMethod("getValue", null, null);
			}
			this.persistInt(value);
		}
		// The value is saved before the superclass handles closing the dialog.
		super.onDialogClosed(positiveResult);
	}

	/**
	 * Loads the named class, keeps it in numberPickerClazz_ and calls the public constructor that
	 * matches paramTypes. Every reflection failure is wrapped in a RuntimeException, so a missing
	 * class fails while the dialog is being bound.
	 */
	protected Object constractor(String clazzName, Class<?>[] paramTypes, Object[] params) {
		try
		{
			numberPickerClazz_ = Class.forName(clazzName);
			
			Constructor<?> numberPickerConstructor = numberPickerClazz_.getConstructor(
					paramTypes);
			return numberPickerConstructor.newInstance(params);
		} catch (SecurityException e)
		{
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e)
		{
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e)
		{
			throw new RuntimeException(e);
		} catch (InstantiationException e)
		{
			throw new RuntimeException(e);
		} catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		} catch (InvocationTargetException e)
		{
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calls a public method on input_ and returns its result, with primitives boxed. Reflection
	 * failures come back wrapped in RuntimeException, including exceptions thrown by the method
	 * itself.
	 */
	protected Object invokeClassMethod(String methodName, Class<?>[] paramTypes, Object[] params) {
		try
		{
			Method method = input_.getClass().getMethod(methodName, paramTypes);
			return method.invoke(input_, params);
		} catch (SecurityException e)
		{
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e)
		{
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e)
		{
			throw new RuntimeException(e);
		} catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		} catch (InvocationTargetException e)
		{
			throw new RuntimeException(e);
		}
	}
}
