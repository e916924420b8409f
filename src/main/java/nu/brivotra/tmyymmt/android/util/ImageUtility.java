/*
 * Static helpers for Android bitmaps: exact-match colour replacement that copies pixels from a
 * source into a destination bitmap, PNG save and load by path, a fixed path under the app's data
 * folder, and darkening a colour in HSV space. The colour methods work on one int array filled
 * from src and written back to dst.
 */
package nu.brivotra.tmyymmt.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtility
{
	/**
	 * Matches are exact ARGB ints, alpha included, so a colour that differs only in alpha is left
	 * alone. The src size is used for both bitmaps, so dst must be mutable and at least as large
	 * as src.
	 */
	public static Bitmap replaceColor(Bitmap src, int colorFrom, Bitmap dst, int colorTo) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
	    for (int x = 0; x < pixels.length; ++x) {
	    	if(pixels[x] == colorFrom) {
	    		pixels[x] = colorTo;
	    	}
	    }
	    dst.setPixels(pixels, 0, width, 0, 0, width, height);
		return dst;
	}

	/**
	 * Tests colorFrom1 before colorFrom2, and a pixel already replaced is not checked again. If
	 * both source colours are equal, only colorTo1 is used; a pixel turned into colorFrom2 by the
	 * first rule stays that way.
	 */
	public static Bitmap replaceColor(Bitmap src, int colorFrom1, int colorFrom2, Bitmap dst, int colorTo1, int colorTo2) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
	    for (int x = 0; x < pixels.length; ++x) {
	    	if(pixels[x] == colorFrom1) {
	    		pixels[x] = colorTo1;
	    	}
	    	else if(pixels[x] == colorFrom2) {
	    		pixels[x] = colorTo2;
	    	}
	    }
	    dst.setPixels(pixels, 0, width, 0, 0, width, height);
		return dst;
	}

	//ファイルのフルパス名を返す。
	public static String getFullPath(final Context contxt, final String filename) {
		// For example, package "com.example.app" and "a.png" give
		// "/data/data/com.example.app/a.png".
		return "/data/data/" + contxt.getPackageName() + "/" + filename;
	}

	public static void saveBitmapFile(final Context context, final String filename, final Bitmap data) {
		OutputStream out = null;
		try {
			try {
				out = new FileOutputStream(filename);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				data.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (FileNotFoundException e) {
				Log.d("devlog", "devlog FileNotFoundException", e);
				e.printStackTrace();
			}
		}
		finally {
			try
			{
				// out stays null when the file could not be opened; an IOException on flush or
				// close is dropped without a trace.
				if (out != null)
				{
					out.flush();
					out.close();
				}
			}
			catch (IOException e)
			{
			}
		}
	}
	
	public static Bitmap loadBitmapFile(final String filename) {
		return BitmapFactory.decodeFile(filename);
	}

	//colorのV（明度）を指定分だけ下げたRGB色を返す。
	public static int downColor(final int color, final float Vd) {
		// colorToHSV puts V in the range 0 to 1, so Vd is on that scale. For example, V 0.3 with
		// Vd 0.5 drops to -0.2 and is clamped to 0 (black). HSVToColor gives an opaque colour, so
		// the input's alpha is not kept.
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] -= Vd;
		if(hsv[2] < 0) hsv[2] = 0;
		return Color.HSVToColor(hsv);
	}
}
