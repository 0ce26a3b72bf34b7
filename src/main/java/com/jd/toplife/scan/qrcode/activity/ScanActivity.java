/*
 * Scans barcodes either live from the camera preview or from an image the user picked, and hands
 * the decoded text back to the caller through setResult before finishing. onCreate builds the
 * views, starts the scan-line animation, registers a light sensor, asks the server whether the AR
 * tab is enabled and checks runtime permissions. onResume and onPause open and close the camera
 * through CameraManager and CaptureHandler, and the flags permissionsGranted and hasSurface decide
 * whether initCamera runs at once or waits for surfaceCreated. Live results come back through
 * handleDecode, while picked images are decoded off the main thread via decodeFromPath. Every
 * decode here uses the shared static decodeHints map.
 */
package com.jd.toplife.scan.qrcode.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.activity.ProloadActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.request.ArRequests;
import com.jd.toplife.scan.qrcode.camera.CameraManager;
import com.jd.toplife.scan.qrcode.utils.BeepManager;
import com.jd.toplife.scan.qrcode.utils.CaptureHandler;
import com.jd.toplife.scan.qrcode.utils.InactivityTimer;
import com.jd.toplife.utils.MaTracker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends BaseActivity implements Callback, View.OnClickListener {

	private static final String tag = ScanActivity.class.getSimpleName();
	/**
	 * Public, mutable and shared by every instance; the static block below fills it once with the
	 * accepted formats and UTF-8, and decodeBitmap passes it to MultiFormatReader.decode.
	 */
	public static final Map<DecodeHintType, Object> decodeHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	
	private CameraManager cameraManager;
	private CaptureHandler captureHandler;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;

    private SurfaceView previewView = null;
    private RelativeLayout cropContainer;
    private RelativeLayout cropView;
    private ImageView scanLineView;
    private ImageButton returnButton;
    private LinearLayout leftTab;
    private LinearLayout rightTab;
    private LinearLayout cameraSwitchLayout;
    private ImageView lightImageView;
    private TextView lightTipTextView;
    private TextView rightTabTextView;
    private ImageView leftTabIcon;
    private ImageView rightTabIcon;
    private TextView leftTabText;
    private TextView comingSoonTextView;
    
    /**
     * camera and cameraParameters are set only in turnOnFlashlight and cleared in onPause, so the
     * preview calls in updateTabState do nothing until the flash has been switched on at least
     * once.
     */
    private Camera camera;
	private Parameters cameraParameters;
    
    //底部tab 1：扫条码 2: ar扫花
    public int currentTab = 1;

    private SensorManager sensorManager;
    private Sensor lightSensor;
    private LightSensorListener lightSensorListener;
    
	/**
	 * Reset to false in onPause because closing the driver also drops the torch; onClick reads it
	 * to choose between turning the torch on or off.
	 */
	private boolean flashOn = false;
	
	// 截取的矩形范围
	private Rect cropRect = null;
    
    private List<String> permissionsNeeded = new ArrayList<String>();
    /**
     * permissionsGranted gates all camera work in onResume and onPause; hasSurface records whether
     * the preview surface exists, so that initCamera runs from only one of onResume or
     * surfaceCreated.
     */
    private boolean permissionsGranted = false;
    private boolean hasSurface = false;
    private int permissionRequestCode = 1;//请求权限回调代码
    
	/**
	 * Written from the network callback in fetchScanConfig; it stays false until that reply
	 * arrives, so the right tab shows the coming-soon text by default.
	 */
	private boolean featureEnabled = false;//ar扫花功能是否启用
	static {
		List<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
		decodeFormats.add(BarcodeFormat.AZTEC);
		decodeFormats.add(BarcodeFormat.CODABAR);
		decodeFormats.add(BarcodeFormat.CODE_39);
		decodeFormats.add(BarcodeFormat.CODE_93);
		decodeFormats.add(BarcodeFormat.CODE_128);
		decodeFormats.add(BarcodeFormat.DATA_MATRIX);
		decodeFormats.add(BarcodeFormat.EAN_8);
		decodeFormats.add(BarcodeFormat.EAN_13);
		decodeFormats.add(BarcodeFormat.ITF);
		decodeFormats.add(BarcodeFormat.MAXICODE);
		decodeFormats.add(BarcodeFormat.PDF_417);
		decodeFormats.add(BarcodeFormat.QR_CODE);
		decodeFormats.add(BarcodeFormat.RSS_14);
		decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
		decodeFormats.add(BarcodeFormat.UPC_A);
		decodeFormats.add(BarcodeFormat.UPC_E);
		decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
		decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera is not open yet, so updateTabState below can only change views and its
        // preview calls are skipped.
        trackPage = "0062";
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan);

        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        cropContainer = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLineView = (ImageView) findViewById(R.id.capture_scan_line);
        returnButton = (ImageButton) findViewById(R.id.ib_return);
        leftTab = (LinearLayout) findViewById(R.id.scan_left_tab);
        rightTab = (LinearLayout) findViewById(R.id.scan_right_tab);

        leftTabIcon = (ImageView) findViewById(R.id.scan_left_iv);
        leftTabText = (TextView) findViewById(R.id.scan_left_tv);
        rightTabIcon = (ImageView) findViewById(R.id.scan_right_iv);
        rightTabTextView = (TextView) findViewById(R.id.scan_right_tv);
        lightImageView = (ImageView) findViewById(R.id.scan_light_iv);
        lightTipTextView = (TextView) findViewById(R.id.scan_light_tip_tv);
        comingSoonTextView = (TextView) findViewById(R.id.coming_soon_tv);

        cameraSwitchLayout = (LinearLayout) findViewById(R.id.camera_switch_ll);
        cameraSwitchLayout.setOnClickListener(this);

        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        currentTab = 1;
        updateTabState(currentTab);

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // The line moves from the top of its parent down to 90% of the parent's height over 4.5
        // seconds, then jumps back and repeats forever.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation
                .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                .RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        translateAnimation.setDuration(4500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        scanLineView.startAnimation(translateAnimation);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.this.finish();
            }
        });

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        lightSensorListener = new LightSensorListener();
        // The listener stays registered while the activity is paused and is removed only in
        // onDestroy.
        sensorManager.registerListener(lightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        
        //获取是否启用ar扫花
        fetchScanConfig();
        
        //权限检测
    	checkPermissions();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 1 with an OK result and a data intent; the content URI is
		// turned into a file path through the MediaStore DATA column.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			// 获取图片路径
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor == null) {
				return;
			}
			String imagePath = null;
			try {
				int columnIndex = cursor.getColumnIndex(proj[0]);
				// A provider without the DATA column gives index -1, and an empty cursor fails
				// moveToFirst; both leave imagePath null, so the method returns without any
				// message.
				if (columnIndex >= 0 && cursor.moveToFirst()) {
					imagePath = cursor.getString(columnIndex);
				}
			} finally {
				cursor.close();
			}
			if (imagePath == null) {
				return;
			}
			// Copied into a final local so the anonymous AsyncTask can capture it.
			final String path = imagePath;
			// Loading and decoding a whole image is slow, so it runs in doInBackground, and the
			// result is shown in onPostExecute on the main thread.
			new AsyncTask<Void, Void, String>(){
				@Override
				protected String doInBackground(Void... params) {
					return decodeInBackground(params);
				}

				@Override
				protected void onPostExecute(String result) {
					showResult(result);
				}
				
				/**
				 * 后台线程执行图片解码
				 * @return 解码结果
				 */
				protected String decodeInBackground(Void... params) {
					return decodeFromPath(path);
				}
				
				/** 
				 * 处理解码结果
				 * @param path 解码结果
				 */  
				protected void showResult(String path) {
					// A null or empty result means nothing was decoded and only a toast appears;
					// otherwise the text is returned under the "result" extra and the activity
					// finishes.
					if (TextUtils.isEmpty(path)) {
						Toast.makeText(ScanActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
					} else {
						ScanActivity.this.setResult(RESULT_OK, new Intent().putExtra("result", path));
						boolean isShipping = getIntent().getBooleanExtra("isShipping", false);
						if (isShipping) {
							ScanActivity.this.finish();
						} else {
							ScanActivity.this.finish();
						}
					}
				}
			}.execute();
		}
	}
	
	/**
	 * 解析图片内容
	 * @param path
	 * @return
	 */
	public static String decodeFromPath(String path) {
		// decodeSampledBitmap returns null when the file can't be read; decodeBitmap then fails
		// inside its try block and also returns null.
		Bitmap bitmap = decodeSampledBitmap(path);
		return decodeBitmap(bitmap);
	}
	
	/**
	 * 解析图片内容
	 * @param bitmap
	 * @return
	 */
	public static String decodeBitmap(Bitmap bitmap) {
		Result result = null;
		try {
			// getPixels fills a row-major ARGB array with stride w; RGBLuminanceSource turns it
			// into brightness and HybridBinarizer into black and white. Any exception, including
			// "no code found", is swallowed, and the method returns null.
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels))),decodeHints);
		} catch (Exception e) {
		}
		return result != null ? result.getText() : null;
	}
	
	/**
	 * 图片缩放解析
	 * @param path 路径
	 * @return
	 */
	private static Bitmap decodeSampledBitmap(String path) {
		Bitmap result = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size into outHeight without allocating pixels;
			// the second pass decodes the pixels at the chosen sample size.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// Aims for about 400 pixels of height: 1600 gives 4, and 399 gives 0, which becomes 1.
			// An unreadable file reports -1, and -1 / 400 is 0 in Java, so it also becomes 1.
			// BitmapFactory rounds other values down to a power of two, so 1200 / 400 = 3 is
			// decoded with a factor of 2.
			int size = opts.outHeight / 400;
			opts.inSampleSize = size > 0 ? size : 1;
			opts.inJustDecodeBounds = false;
			result = BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
		}
		return result;
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        // Without permissions, the callback is installed and hasSurface is set, so
        // surfaceCreated's guard skips initCamera. When onResume runs again after permissions are
        // granted, it finds hasSurface true and opens the camera directly.
        if(!permissionsGranted) {
        	hasSurface = true;
        	previewView.getHolder().addCallback(this);
        	return;
        }
        currentTab = 1;
        // A fresh CameraManager is created on each resume, and captureHandler is cleared so that
        // initCamera builds a new one for it.
        cameraManager = new CameraManager(getApplication());
        captureHandler = null;
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(previewView.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            previewView.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();
    }
	
	@Override
	protected void onPause() {
		// In this case onResume returned before creating cameraManager, so none of the camera
		// teardown below can run.
		if(!permissionsGranted) {
        	super.onPause();
        	return;
        }
		// The capture handler is stopped before closeDriver releases the camera that it drives.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}

		inactivityTimer.onPause();
		beepManager.close();
		cameraManager.closeDriver();// 关闭后台连接线程和摄像头
		// Closing the driver turns off the torch, so the cached camera, its parameters and the
		// flash button are reset to match.
		camera = null;
		cameraParameters = null;
		flashOn = false;
		lightTipTextView.setText(R.string.scan_flashlight_open_text);
		lightImageView.setImageResource(R.drawable.ic_flashlight_on);
		if (!hasSurface) {
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		sensorManager.unregisterListener(lightSensorListener);
		super.onDestroy();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged here; if initCamera receives it, it throws
		// IllegalStateException.
		if (holder == null) {
			Log.e(tag, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// The guard keeps the camera from being opened twice when onResume has already called
		// initCamera for an existing surface.
		if (!hasSurface) {
			hasSurface = true;
			if (permissionsGranted) {
				initCamera(holder);
			}
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume install the callback and wait for surfaceCreated instead of
		// opening the camera on a surface that no longer exists.
		hasSurface = false;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
	
	/**
	 * Writes the crop size and decoded text into the given bundle and returns it as the OK result,
	 * so data must be non-null and cropRect must already have been set by initCamera.
	 */
	public void handleDecode(Result rawResult, Bundle data) {
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		
		Intent resultIntent = new Intent();
		
		data.putInt("width", cropRect.width());
		data.putInt("height", cropRect.height());
		data.putString("result", rawResult.getText());
		resultIntent.putExtras(data);
		
        this.setResult(RESULT_OK, resultIntent);
		rawResult.getText().toString();
        ScanActivity.this.finish();
	}

	// 初始化摄像头
	private void initCamera(SurfaceHolder surfaceHolder) {
		// The order matters: the driver opens first, then the handler is created, then the crop
		// rectangle is measured, since calculateCropRect reads the screen resolution from the
		// opened cameraManager.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Returns early so that a late surface callback cannot open the camera a second time.
		if (cameraManager.isOpen()) {
			Log.w(tag,
					"initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);// 打开摄像头，开启预览
			if (captureHandler == null) {
				captureHandler = new CaptureHandler(this, cameraManager,
						768);
			}
			
			calculateCropRect();
			

		} catch (IOException ioe) {
			// Both failure paths show the same dialog, which finishes the activity whether the
			// user taps OK or cancels it.
			Log.w(tag, ioe);
			showCameraErrorDialog();
		} catch (RuntimeException e) {
			Log.w(tag, "Unexpected error initializing camera", e);
			showCameraErrorDialog();
		}
	}
	
	/**
	 * Used both for camera failures and for denied permissions; every way of closing it ends the
	 * activity.
	 */
	private void showCameraErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getResources().getString(
				R.string.camera_permission_denied));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}

	public Rect getCropRect() {
		return cropRect;
	}

	/**
	 * Maps the crop view into preview coordinates, with w taken from the screen resolution's y and
	 * h from its x. Example: for a resolution of (1920, 1080) and a 540x960 container, a 400x400
	 * crop at (70, 250) gives x1 = 70*1080/540 = 140, y1 = 250*1920/960 = 500 and a size of
	 * 800x800, so the result is Rect(140, 500, 940, 1300).
	 */
	private void calculateCropRect() {
		// 预览界面的宽和高
		int w = cameraManager.getScreenResolution().y;
		int h = cameraManager.getScreenResolution().x;

		// 扫描框在窗口中的位置（去掉状态栏高度）
		int[] location = new int[2];
		cropView.getLocationInWindow(location);
		int x = location[0];
		// getLocationInWindow counts from the window top, so the status bar height is subtracted
		// to measure y from just below it.
		int y = location[1] - getStatusBarHeight();

		int cropWidth = cropView.getWidth();
		int cropHeight = cropView.getHeight();

		// 获取扫描界面的宽和高
		int containerWidth = cropContainer.getWidth();
		int containerHeight = cropContainer.getHeight();

		// 计算扫描框在预览界面的矩形区域
		int x1 = x * w / containerWidth;
		int y1 = y * h / containerHeight;
		int w1 = w * cropWidth / containerWidth;
		int h1 = h * cropHeight / containerHeight;

		cropRect = new Rect(x1, y1, x1 + w1, y1 + h1);
	}
	
	/**
	 * 通过反射获取状态栏高度
	 * 
	 * @return int 状态栏高度
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			// Reads the platform's internal dimen id by reflection and resolves it to pixels; any
			// failure prints the stack trace and returns 0, leaving y unadjusted.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusBarHeight;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.camera_switch_ll:
				if (!flashOn) {
					turnOnFlashlight();
				} else {
					turnOffFlashlight();
				}
				break;
			case R.id.scan_left_tab:
				// The tracking event and the redraw happen only on an actual change of tab;
				// tapping the current tab does nothing.
				if (currentTab != 1) {
					MaTracker.trackEventWithFloor("TOPLIFE_201802022|98", null, null, null, null, null, "");
					currentTab = 1;
					updateTabState(currentTab);
				}
				break;
			case R.id.scan_right_tab:
				if (currentTab != 2) {
					MaTracker.trackEventWithFloor("TOPLIFE_201802022|99", null, null, null, null, null, "");
					currentTab = 2;
					updateTabState(currentTab);
				}
				break;
		}
	}

	/**
	 * Tab 1 highlights scanning and resumes the preview. Tab 2 with the feature on stops the
	 * preview and opens ProloadActivity, unless it is already active, in which case currentTab
	 * goes back to 1 without redrawing. Tab 2 with the feature off shows the coming-soon text on a
	 * black background.
	 */
	private void updateTabState(int tab) {
		if (tab == 1) {
			comingSoonTextView.setVisibility(View.GONE);
			leftTabIcon.setImageResource(R.drawable.ic_scan_hi);
			leftTabText.setTextColor(getResources().getColor(R.color.scan_text_choose));
			
			rightTabIcon.setImageResource(R.drawable.ic_ar_normal);
			rightTabTextView.setTextColor(getResources().getColor(R.color.scan_text_normal));
			
			if (camera != null) {camera.startPreview();}
			cropContainer.setBackgroundColor(getResources().getColor(R.color.transparent_background));
		} else{
			if(featureEnabled){
				if (camera != null) {camera.stopPreview();}
				if (!ProloadActivity.isActive()) {
					startActivity(new Intent(this, ProloadActivity.class));
				} else {
					currentTab = 1;
				}
			}else{
				comingSoonTextView.setVisibility(View.VISIBLE);
				leftTabIcon.setImageResource(R.drawable.ic_scan_normal);
				leftTabText.setTextColor(getResources().getColor(R.color.scan_text_normal));
				
				rightTabIcon.setImageResource(R.drawable.ic_ar_hi);
				rightTabTextView.setTextColor(getResources().getColor(R.color.scan_text_choose));
				
				if (camera != null) {camera.stopPreview();}
				cropContainer.setBackgroundColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	private void turnOnFlashlight() {
		// Needs the camera that cameraManager currently has open; torch mode is applied through
		// the parameters, and then the preview is started again.
		camera = cameraManager.getCamera();
		cameraParameters = camera.getParameters();
		cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
		camera.setParameters(cameraParameters);
		camera.startPreview();
		flashOn = true;
		lightTipTextView.setText(R.string.scan_flashlight_close_text);
		lightImageView.setImageResource(R.drawable.ic_flashlight_off);
	}
	
	private void turnOffFlashlight() {
		// cameraParameters is null until the torch has been turned on and again after onPause, so
		// in those cases this does nothing.
		if (cameraParameters != null) {
			cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParameters);
			flashOn = false;
			lightTipTextView.setText(R.string.scan_flashlight_open_text);
			lightImageView.setImageResource(R.drawable.ic_flashlight_on);
		}
	}
	
	public class LightSensorListener implements SensorEventListener {
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Above 10 lux the flash button is hidden unless the torch is already on, so a lit
			// torch can still be switched off; at 10 lux or less the button is always shown.
			if (Float.compare(event.values[0], 10.0f) > 0) {
				if (cameraManager != null && cameraManager.getCamera() != null) {
					if (!Parameters.FLASH_MODE_TORCH.equals(cameraManager.getCamera().getParameters().getFlashMode())) {
						cameraSwitchLayout.setVisibility(View.GONE);
					}
				}
			} else {cameraSwitchLayout.setVisibility(View.VISIBLE);}
		}
	}
	
	/**
	 * 动态权限检测
	 */
	private void checkPermissions() {
		// Every permission in this list that is not yet granted is requested in a single call;
		// permissionsNeeded starts empty because this method is called only from onCreate.
		String [] permissions = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA,
				Manifest.permission.INTERNET
				};

		for (String permission : permissions) {
			int checkResult = ContextCompat.checkSelfPermission(this, permission);//检测权限
			if (checkResult != PackageManager.PERMISSION_GRANTED) {
				permissionsNeeded.add(permission);
			}
		}

		if(permissionsNeeded.isEmpty()){
			//权限已经都通过了，可以将程序继续打开了
			permissionsGranted = true;
		}else {
			//请求缺少的权限，结果在onRequestPermissionsResult（int, String[], int[]）方法中处理
			ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
		}
	}
	
	//Callback received when a permissions request has been completed.
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Any single denial clears the flag and shows the dialog, which ends the activity, and the
		// method returns before the super call.
		if(requestCode == permissionRequestCode) {
			for(int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					permissionsGranted = false;
					showCameraErrorDialog();
					return;
				}
			}
			//用户同意了所要求的所有权限
			permissionsGranted = true;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * 查询ar扫花启用状态
	 */
	private void fetchScanConfig() {
		// Only onEnd acts: a reply such as {"success":true,"data":{"1":true}} enables the AR tab.
		// An error, a false or missing success, or JSON that can't be parsed all leave
		// featureEnabled false.
		ArRequests.requestArStatus(this, new HttpGroup.FullCallback() {
			@Override public void onReady() {}
			@Override
			public void onEnd(DownloadInfo downloadInfo) {
				String result = downloadInfo.getString();
				try {
					JSONObject json = new JSONObject(result);
					boolean success = json.optBoolean("success", false);
					if (success) {
						JSONObject data = json.optJSONObject("data");
						featureEnabled = data.optBoolean("1", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override public void onError(HttpError error) {}
		});
	}
}
