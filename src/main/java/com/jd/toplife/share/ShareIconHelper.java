/*
 * Saves the app's launcher icon as a PNG in a cache directory and returns a file URI to it for
 * sharing. getCacheDirectory picks a writable external cache when storage is mounted and falls
 * back to the internal cache otherwise. Every call overwrites the same share_icon.png file.
 */
package com.jd.toplife.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ShareIconHelper {

	public static Uri getShareIconUri(String name,Context context){
		Bitmap bmp = ImageLoader.getInstance(context).loadImageSync("drawable://"+context.getApplicationInfo().icon);
		Uri uri;
		if(bmp != null){
			String dir = getCacheDirectory(context);
			Log.e("TencentShare", name+" 的dir:" + dir);
			if(dir != null){
				saveBitmap(bmp, dir + "/share_icon.png");
				uri = Uri.fromFile(new File(dir+"/share_icon.png"));
				return uri;
			}
		}
		return null;
	}

	public static String getCacheDirectory(Context context) {
		File appCacheDir = null;
		// The internal cache path is kept unless a writable external directory is found.
		String appCachePath = context.getCacheDir().getAbsolutePath();
		if (isExternalStorageMounted()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				appCacheDir = context.getExternalCacheDir();
			}else{
				File sdcard = Environment.getExternalStorageDirectory();
				appCacheDir = new File(sdcard, "topLife" );
				// On releases before FROYO, a "topLife" folder under the external storage root is
				// used and created if it is absent.
				if (!appCacheDir.exists() ||!appCacheDir.isDirectory()){
					appCacheDir.mkdir();
				}
			}
			
			if(appCacheDir != null){
				// getExternalCacheDir can return null, and only a writable directory replaces the
				// fallback.
				if(appCacheDir.canWrite()){
					appCachePath = appCacheDir.getPath(); 
				}
			}
		}
		
		return appCachePath;
	}

	public static boolean isExternalStorageMounted() {
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return true;
		return false;
	}
	/**
	 * 保存bitmap到指定路径下
	 */
	public static void saveBitmap(Bitmap bm,String path) {
		FileOutputStream fos = null;
		try {
			File f=new File(path);
			fos = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			f.setLastModified(new Date().getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The stream is closed in finally even after a failed write, and errors from close are
			// ignored.
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
