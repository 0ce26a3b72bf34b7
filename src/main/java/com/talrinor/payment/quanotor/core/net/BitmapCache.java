/*
 * Two-level image store: a process-wide memory cache backed by PNG files in either the app image
 * folder or the internal image folder. Loads check memory first and fall back to decoding the
 * file, while saves write to both memory and disk. The singleton is built on first use and sized
 * from the device memory class, so CoreConstants.sAppContext must be set before then.
 */
package com.talrinor.payment.quanotor.core.net;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talrinor.maframe.cache.ImageMemoryCache;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.storage.ImagePaths;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapCache extends ImageMemoryCache {

	private BitmapCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * Returns null for an empty id or when decoding fails; a bitmap found on disk is not added to
	 * the memory cache.
	 */
	private static Bitmap loadBitmapFile(String id, boolean isExternalPath) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(id)) {
			String filePath = isExternalPath ? ImagePaths.getAppImageFolderPath() : ImagePaths.getInternalImageFolderPath();
			bitmap = BitmapFactory.decodeFile(filePath + id + ".png");
		}

		return bitmap;
	}

	private static String saveBitmapFile(Bitmap bitmap, String id, boolean isExternalPath) {
		String photoPath = null;
		if (null != bitmap && !TextUtils.isEmpty(id)) {
			String filePath = isExternalPath ? ImagePaths.getAppImageFolderPath() : ImagePaths.getInternalImageFolderPath();
			// The id is appended straight to the folder path, so id "logo" becomes the folder path
			// followed by "logo.png".
			File destFile = new File(filePath + id + ".png");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(destFile);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
			} catch (Exception e) {
				// an empty path is reported when the failed file cannot be removed
				if (!destFile.delete()) {
					return "";
				}
			} finally {
				try {
					if (null != fos) {
						fos.close();
					}
				} catch (Exception e) {
				}
			}
			photoPath = destFile.getPath();
		}

		return photoPath;
	}

	private static int defaultCacheSize() {
		ActivityManager manager = (ActivityManager) CoreConstants.sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
		// A quarter of the memory class scaled by 1048576, so a memory class of 64 gives 16777216.
		return manager.getMemoryClass() * 1048576 / 4;
	}

	/**
	 * The holder class is initialized on the first getInstance call, and the JVM's class
	 * initialization makes that single construction happen once across threads.
	 */
	private static class InstanceHolder {
		public static BitmapCache instance = new BitmapCache(defaultCacheSize());
	}

	public static BitmapCache getInstance() {
		return InstanceHolder.instance;
	}

	public static Bitmap load(String id) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(id)) {
			bitmap = BitmapCache.getInstance().getBitmap(id);
			if (null == bitmap) {
				bitmap = loadBitmapFile(id, true);
			}
		}

		return bitmap;
	}

	public static Bitmap loadInternal(String id) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(id)) {
			bitmap = BitmapCache.getInstance().getBitmap(id);
			if (null == bitmap) {
				bitmap = loadBitmapFile(id, false);
			}
		}

		return bitmap;
	}

	/**
	 * Returns null without touching either store when the bitmap is null or the id is empty.
	 */
	public static String save(Bitmap bitmap, String id) {
		String photoPath = null;
		if (null != bitmap && !TextUtils.isEmpty(id)) {
			BitmapCache.getInstance().saveBitmap(id, bitmap);
			photoPath = saveBitmapFile(bitmap, id, true);
		}

		return photoPath;
	}

	public static String saveInternal(Bitmap bitmap, String id) {
		String photoPath = null;
		if (null != bitmap && !TextUtils.isEmpty(id)) {
			BitmapCache.getInstance().saveBitmap(id, bitmap);
			photoPath = saveBitmapFile(bitmap, id, false);
		}

		return photoPath;
	}
}
