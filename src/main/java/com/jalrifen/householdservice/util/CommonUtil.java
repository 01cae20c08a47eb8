/*
 * Holds app-wide constants and small static helpers for toasts, round avatar bitmaps, the external
 * storage path, screen density, and lookups from service type names to ids. mFragment and
 * mapOrgList are static, so their values are shared by every screen for the life of the process.
 */
package com.jalrifen.householdservice.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 公共常量与工具方法
 */
public class CommonUtil {
	public static final String SERVICE_HOTLINE = "4008001234";
	/**
	 * Parallel to TYPE_IDS: the name at index i has the id at index i, so the two arrays must
	 * change together.
	 */
	public static final String[] TYPE_NAMES = { "月嫂", "育婴师", "护理", "钟点工", "保洁", "保姆", "教育", "生活" };
	public static final String[] TYPE_IDS = { "1", "2", "3", "4", "5", "6", "7", "8" };
	/**
	 * Parallel to SEX_NAMES: "1" pairs with "男" and "0" pairs with "女".
	 */
	public static final String[] SEX_ARRAY = { "1", "0" };
	public static final String[] SEX_NAMES = { "男", "女" };
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * MainActivityTest expects this to hold the fragment of the tab shown most recently.
	 */
	public static Fragment mFragment;
	public static List mapOrgList;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 裁成圆形图片 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The centre is cropped to a square; for a 100x60 bitmap, size is 60, left is 20 and top
		// is 0, so source columns 20 to 80 are kept.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, which leaves the corners
		// fully transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 存储卡根目录，没有存储卡时为 null */
	public static String getSdcardPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static int getServiceTypeIndex(String name) {
		for (int i = 0; i < TYPE_NAMES.length; i++)
			if (TYPE_NAMES[i].equals(name))
				return i;
		return -1;
	}

	public static String getServiceType(String name) {
		int index = getServiceTypeIndex(name);
		// Example: "保洁" sits at index 4 and maps to "5"; an unknown or null name gives -1 and so
		// an empty string.
		return index == -1 ? "" : TYPE_IDS[index];
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
