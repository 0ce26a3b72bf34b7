/*
 * Runs a camera preview and hands preview frames to a native face liveness engine. onCreate stores
 * a default config and registers the activity as the SDK callback. onResume opens a camera, picks
 * a preview size, sizes the TextureView, queues three NV21 buffers and starts the preview. onStart
 * either asks SDKCommon for a certificate or starts the engine through initJni. The static flag
 * gates frame dispatch: onPreviewFrame clears it, copies one frame into a background task that
 * runs detection, and the task sets it again when it finishes. The preview keeps running while
 * that task works.
 */
package com.fenrelin.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.jd.toplife.R;
import com.fenrelin.sdk.LiveSDKUtil;
import com.fenrelin.sdk.assist.JDCNFaceCaptureInfo;
import com.fenrelin.sdk.assist.LiveFaceConfig;

import entity.SDKCommon;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import utils.LogUtil2;

public class JDJRFaceCaptureBaseActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener,JDCNLiveCallback {

    public String TAG = "JDCNFaceCaptureBaseActivity";

    public static final int JDCNNetWorkFlagNormal = 0;//正常状态
    public static final int JDCNNetWorkFlagVerifyData = 1;//验证状态

    protected Camera mCamera;
    /**
     * Static so that the static initJni reads the size chosen by setCamera; 640x480 is used until
     * a supported size is applied.
     */
    protected static int mCameraPreviewWidth = 640;
    protected static int mCameraPreviewHeight = 480;
    //屏幕尺寸
    protected int mScreenWidth = -1; // 竖屏情况下宽 小于高
    protected int mScreenHeight = -1; // 竖屏情况下宽度 小于高

    /**
     * Hold the view size computed by relayout, which can differ from the camera preview size.
     */
    protected int mCameraWidth = -1; //屏幕显示
    protected int mCameraHeight = -1; //屏幕显示
    /**
     * Shared by every instance. Because the queue is unbounded, extra tasks wait in the queue
     * rather than starting threads beyond the two core ones.
     */
    private static Executor exec = new ThreadPoolExecutor(2, 5, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Static so the static initJni can read it; onCreate replaces it each time the activity is
     * created, and getCameraSize and relayout read it.
     */
    public static LiveFaceConfig liveFaceConfig;

    /**
     * Front camera by default; onResume switches to the back camera when the device reports
     * exactly one camera.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Application context saved in onCreate and cleared in onDestroy; initJni does nothing while
     * it is null.
     */
    private static Context context;
    /**
     * Set by the TextureView listener; doPreview attaches the camera only while it is true.
     */
    private boolean mHasSurface = false;

    private TextureView camerapreview = null;

    //避免多次开启
    public static volatile boolean flag4JDCNSingleFaceCaptureTask = false;

    private final int FACE_CAPTURE_LIFECYCLE_NO_START = -1;
    private final int FACE_CAPTURE_LIFECYCLE_STOP = -2;
    private final int FACE_CAPTURE_LIFECYCLE_RUNNING = 1;
    private final int FACE_CAPTURE_LIFECYCLE_PAUSE = 0;

    /**
     * Set to NO_START in onCreate and to RUNNING by JDCNStartLiveFaceDetect; exposed through
     * JDCNGetLiveFaceDetectLifeCycle.
     */
    private int face_capture_lifecycle;

    /**
     * Nothing in this class reassigns it, so onStart always takes the certificate branch.
     */
    private boolean isLogin = true;

    static {
        // Runs once, when the class loads. If either library fails to load, the LiveSDKUtil flag
        // is set, and onStart then reports 1018 instead of calling into native code.
        try{
            System.loadLibrary("jdface");
            System.loadLibrary("JDCNSDK");
        }
        catch (Throwable t){
            LiveSDKUtil.JDCNNDKSoIsNotFound = true;
            LogUtil2.logChunked("LiveSDKNative","######################Throwable" + t.getMessage());
            t.printStackTrace();
        }
    }

    /***
     * 设置活体检测配置
     * @param face
     */
    protected void JDCNLiveFaceConfig(LiveFaceConfig face){
        liveFaceConfig = face;
    }

    protected int JDCNGetLiveFaceDetectLifeCycle(){
        return face_capture_lifecycle;
    }

    protected void JDCNStartLiveFaceDetect(){
        face_capture_lifecycle  = FACE_CAPTURE_LIFECYCLE_RUNNING;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        setContentView(R.layout.activity_liveness_capture_base);
        face_capture_lifecycle  = FACE_CAPTURE_LIFECYCLE_NO_START;
        LiveSDKUtil.setLiveSDKUtilCallback(context,this);
        // cameraSize 1 makes getCameraSize look for the 960x544/540, 1280x720 and 640x360 sizes,
        // and makes initJni start the engine at 640x480.
        JDCNLiveFaceConfig(new LiveFaceConfig.Builder()
                .cameraOrient(90)
                .isMultiFacesON(true)
                .returnDataType(0)
                .errorNum(0)
                .cameraSize(1)
                .cameraPreviewRotate(-1)
                .build()
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Integer.MIN_VALUE means no custom view id was configured, so the layout's own
        // TextureView is used.
        if(LiveFaceConfig.textureView != Integer.MIN_VALUE){
            camerapreview = (TextureView)findViewById(LiveFaceConfig.textureView);
        }else{
            camerapreview = (TextureView)findViewById(R.id.main_textureview);
        }

        // Without a preview view, no camera is opened and no failure is reported.
        if(camerapreview == null){
            return;
        }
        camerapreview.setSurfaceTextureListener(this);


        //获取屏幕尺寸
        Point point = new Point(0, 0);
        getWindowManager().getDefaultDisplay().getSize(point);

        mScreenWidth = point.x;
        mScreenHeight = point.y;

        try {
            // 打开摄像头并开启预览，无可用摄像头时失败
            CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            // With a single camera the back one is used, whichever way it actually faces.
            if (numberOfCameras == 1) {
                cameraId = CameraInfo.CAMERA_FACING_BACK;
            }
            // The thrown IOException reaches the catch below and is reported as 1014.
            if (numberOfCameras == 0) {
                throw new IOException();
            }
            mCamera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, cameraInfo);
            // is_front is taken from the sensor mount angle (90 gives false, 270 gives true); any
            // other angle leaves the previous value, false by default. It is passed to native
            // detection with every frame.
            if (cameraInfo.orientation == 90) {
                is_front = false;
            } else if (cameraInfo.orientation == 270) {
                is_front = true;
            }
            LogUtil2.logChunked(TAG, "oritation:" + cameraInfo.orientation);
            // 若支持，则做设置
            setCamera(mCamera);
            // Must run after setCamera, because it reads the preview size just written to the
            // camera parameters.
            relayout();

            final int NUM_MAX_FRAME = 3; // 缓存区帧的个数，调高可减少丢帧情况，但
            // 会增大预览延时。
            for (int i = 0; i < NUM_MAX_FRAME; i++) {
                // NV21 uses 12 bits per pixel, so 640x480 needs 640*480*12/8 = 460800 bytes and
                // 960x540 needs 777600. The buffers are sized after setCamera so they match the
                // chosen preview size.
                int bufferSize = mCameraPreviewWidth
                        * mCameraPreviewHeight
                        * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
                byte[] callbackBuffer = new byte[bufferSize];
                mCamera.addCallbackBuffer(callbackBuffer);
            }

            // In buffered mode, frames are delivered only into the queued buffers; onPreviewFrame
            // hands each buffer back.
            mCamera.setPreviewCallbackWithBuffer(this);

            // 设置相机预览方向
            setCameraDisplayOrientation(this, cameraId, mCamera);
            // The surface may not exist yet here; in that case onSurfaceTextureAvailable calls
            // doPreview, which sets the texture and starts the preview again.
            mCamera.setPreviewTexture(camerapreview.getSurfaceTexture());
            mCamera.startPreview();

        } catch (Exception e) {
            // Any failure while opening the camera disarms frame dispatch and reports 1014.
            flag4JDCNSingleFaceCaptureTask = false;
            JDCNLiveFail(1014);
        }
    }

    private boolean is_front;

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera so onResume can open it again. mCamera is set to null so later code
        // sees there is no camera.
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isCameraCallback = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil2.logChunked(TAG,"JDCNNDKSoIsNotFound :" + LiveSDKUtil.JDCNNDKSoIsNotFound);
        if(!LiveSDKUtil.JDCNNDKSoIsNotFound){
            if (isLogin) {
                // Passes this activity both as the context and as the callback.
                SDKCommon.getCert(this,this);
            } else {
                // This branch skips the certificate and arms frame dispatch before starting the
                // engine.
                flag4JDCNSingleFaceCaptureTask = true;
                initJni();
            }
        }else{
            // The native libraries failed to load in the static block, so the flow fails with
            // 1018.
            flag4JDCNSingleFaceCaptureTask = false;
            JDCNLiveFail(1018);
        }

    }

    public static void setFlag4JDCNSingleFaceCaptureTask(boolean flag) {
        flag4JDCNSingleFaceCaptureTask = flag;
    }

    /**
     * Static, so it works only through the static fields: context, liveFaceConfig and the preview
     * size. isSuccess stays true when the model is already loaded, and the engine is then
     * configured again without being re-created.
     */
    public static void initJni() {
        boolean isSuccess = true ;
        if(context != null) {
            if(!LiveSDKUtil.NIsModelLoaded()){
                // cameraSize 1 starts the engine at a fixed 640x480; any other value uses the
                // engine's default initEngine.
                if(liveFaceConfig.cameraSize == 1){
                    isSuccess = LiveSDKUtil.initEngine(
                            640,
                            480
                    );
                }else{
                    isSuccess = LiveSDKUtil.initEngine();
                }
            }
            LogUtil2.logChunked("initJni","#####################################isSuccess " + isSuccess);
            if(isSuccess) {
                // Uses the preview size chosen in setCamera, so it gives the right values only
                // after onResume has applied a camera size.
                LiveSDKUtil.setFaceScreenSize(mCameraPreviewWidth,mCameraPreviewHeight);
                LiveSDKUtil.setFaceConfig(
                        20,
                        0,
                        0 ,
                        mCameraPreviewWidth ,
                        mCameraPreviewHeight ,
                        liveFaceConfig.liveMode,
                        liveFaceConfig.actionList
                );
                LogUtil2.logChunked("initJni","#####################################initJni");
                LiveSDKUtil.JDCNDetectStart();
                // In liveMode 1001, detection is stopped with 1102 right after it starts.
                if(liveFaceConfig.liveMode == 1001){
                    LiveSDKUtil.JDCNDetectStop(1102);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the context turns later initJni calls into no-ops.
        context = null;
        LiveSDKUtil.releaseMemory();

    }

    /**
     * 设置相机预览方向
     *
     * @param activity     相机Context
     * @param cameraId     相机id
     * @param mCurrentCamera    相机
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera mCurrentCamera) {
        int degrees = 0;
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int displayOrientation = CameraInfo.CAMERA_FACING_FRONT;
        // The switch maps the display rotation constant to degrees; an unknown value leaves 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: // This is display orientation
                degrees = 0; // This is display orientation
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        // A front camera is mirrored, so the angle is reversed. Example: sensor 270, display
        // rotation 0 gives (270+0)%360 = 270, then (360-270)%360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + degrees) % 360; // compensate
            // the
            // mirror
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            // Back camera example: sensor 90, display rotation 90 gives (90-90+360)%360 = 0. The
            // +360 keeps the result non-negative before the modulo.
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }

        mCurrentCamera.setDisplayOrientation(displayOrientation);
    }

    /**
     * 根据摄像头尺寸设置可用尺寸
     *
     * @param mCurrentCamera 相机
     */
    private void setCamera(Camera mCurrentCamera) {

        // Applies the size from getCameraSize to the camera and to the static preview fields. When
        // no size matches, the parameters and the static fields keep their previous values and
        // 1014 is reported.
        Parameters mParame = mCurrentCamera.getParameters();
        Size previewSize = getCameraSize(mCurrentCamera);

        if (previewSize != null) {
            mCameraPreviewWidth = previewSize.width;
            mCameraPreviewHeight = previewSize.height;
            mParame.setPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
            mCurrentCamera.setParameters(mParame);
        } else {
            flag4JDCNSingleFaceCaptureTask = false;
            JDCNLiveFail(1014);
        }
    }

    /**
     * 挑选摄像头尺寸
     *
     * @param mCurrentCamera 相机
     * @return Size
     */
    private Size getCameraSize(Camera mCurrentCamera) {
        // Which sizes count as candidates depends on liveFaceConfig.cameraSize. For 1 they are
        // 960x544 or 960x540, 1280x720 and 640x360; for 0 they are 640x480 (kept in the size960
        // slot) and 320x240. Any other value yields null. If the camera lists both 960 heights,
        // the one listed later wins.
        Parameters mParame = mCurrentCamera.getParameters();
        List<Size> supportedPreviewSizes = mParame
                .getSupportedPreviewSizes();
        Size previewSize = null;
        Size size1280 = null;
        Size size960 = null;
        Size size320 = null;
        Size size640 = null;
        Iterator<Size> itor = supportedPreviewSizes.iterator();
        while (itor.hasNext()) {
            Size cur = itor.next();
            //SDK的最佳尺寸
            if (cur.width == 960 && (cur.height == 544 || cur.height == 540) && liveFaceConfig.cameraSize == 1) {
                size960 = cur;
            }

            if (cur.width == 640 && (cur.height == 360) && liveFaceConfig.cameraSize == 1) {
                size640 = cur;
            }

            if (cur.width == 640 && cur.height == 480 && liveFaceConfig.cameraSize == 0) {
                size960 = cur;
            }

            if (cur.width == 320 && cur.height == 240 && liveFaceConfig.cameraSize == 0) {
                size320 = cur;
            }

            if (cur.width == 1280 && cur.height == 720 && liveFaceConfig.cameraSize == 1) {
                size1280 = cur;
            }

        }
        // Priority order: size960 slot, then 1280, then 640x360, then 320. Example: with
        // cameraSize 1, a camera offering 1280x720 and 640x360 but no 960 width gets 1280x720.
        if (size960!=null) {
            previewSize = size960;
        }
        else if(size1280 != null){
            previewSize = size1280;
        }
        else if (size640!=null) {
            previewSize = size640;
        }
        else if (size320!=null) {
            previewSize = size320;
        } else {
            previewSize = null;
        }
        return previewSize;
    }

    private void relayout() {
        // layout相关的搜集
        int layoutPreviewHeightSet = liveFaceConfig.layoutPreviewHeightSet;
        int layoutPreviewWidthSet = liveFaceConfig.layoutPreviewWidthSet;

        int layoutPreviewWidth = 0, layoutPreviewHight = 0;

        // 使用自适应
        if (layoutPreviewHeightSet == 0 || layoutPreviewWidthSet == 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Size size = mCamera.getParameters().getPreviewSize();
                float scale = mScreenWidth * 1f / size.width;
                layoutPreviewWidth = (int) (size.width * scale);
                layoutPreviewHight = (int) (size.height * scale);
            } else {
                // In portrait the sensor frame is shown rotated, so width and height are swapped.
                // Example: screen width 1080 with a 640x480 preview gives scale 1080/480 = 2.25
                // and a 1080x1440 view.
                Size size = mCamera.getParameters().getPreviewSize();
                float scale = mScreenWidth * 1f / size.height;
                layoutPreviewWidth = (int) (size.height * scale);
                layoutPreviewHight = (int) (size.width * scale);
            }
        } else {
            layoutPreviewWidth = layoutPreviewWidthSet;
            layoutPreviewHight = layoutPreviewHeightSet;
        }

        mCameraWidth = layoutPreviewWidth;
        mCameraHeight = layoutPreviewHight;

        // The view is assumed to sit in a FrameLayout, since FrameLayout.LayoutParams are set on
        // it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutPreviewWidth,layoutPreviewHight);
        camerapreview.setLayoutParams(params);
    }

    /**
     * Runs from onSurfaceTextureAvailable, and attaches the camera only once both the camera and
     * the surface exist.
     */
    private void doPreview() {
        // 存在预览并且存在mSurface
        if (mCamera != null && mHasSurface) {
            try {
                setCameraDisplayOrientation(this, cameraId, mCamera);
                mCamera.setPreviewTexture(camerapreview.getSurfaceTexture());
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set on each delivered frame and reset in onPause.
     */
    boolean isCameraCallback = false;

    @Override
    public void onPreviewFrame(byte[] data, Camera currentCamera) {
        isCameraCallback = true;
        // The flag is cleared before the task is launched, so only this frame is analysed until
        // the task's onPostExecute sets it again.
        if (flag4JDCNSingleFaceCaptureTask) {
            flag4JDCNSingleFaceCaptureTask = false;
            new JDCNSingleFaceCaptureTask(data).executeOnExecutor(exec);
        }
        // Returns the buffer to the camera. Without this, the three queued buffers would run out
        // and frames would stop arriving.
        mCamera.addCallbackBuffer(data);
    }

    /**
     * Every callback below only logs, including the 1014 and 1018 failure reports sent from this
     * class.
     */
    @Override
    public void JDCNLiveSuccess(String verifyMsg,String bestImg,String orderNo) {
        LogUtil2.logChunked(TAG, "JDCNLiveSuccess");
    }

    @Override
    public void JDCNLiveSuccess(String orderNo) {
        LogUtil2.logChunked(TAG, "JDCNLiveSuccess");
    }

    @Override
    public void JDCNLiveFail(int code) {
        LogUtil2.logChunked(TAG, "JDCNLiveFail");
    }

    @Override
    public void JDCNLiveVerifyFail(int verifyCode, String verifyMsg) {
        LogUtil2.logChunked(TAG, "JDCNLiveVerifyFail");
    }

    @Override
    public void JDCNLiveStartLoading(int page) {
        LogUtil2.logChunked(TAG, "JDCNLiveStartLoading");
    }

    @Override
    public void JDCNLiveStopLoading(int page) {
        LogUtil2.logChunked(TAG, "JDCNLiveStopLoading");
    }

    @Override
    public void JDCNLiveNetPolicyGet(String orderNo) {
        LogUtil2.logChunked(TAG, "JDCNLiveNetPolicyGet");
    }

    @Override
    public void JDCNLivePrepareSuccess() {
        LogUtil2.logChunked(TAG, "JDCNLivePrepareSuccess");
    }

    @Override
    public void JDCNLivePrepareFail() {
        LogUtil2.logChunked(TAG, "JDCNLivePrepareFail");
    }

    @Override
    public void JDCNLiveFaceLost() {
        LogUtil2.logChunked(TAG, "JDCNLiveFaceLost");
    }

    @Override
    public void JDCNLiveDidCropFaceFail() {
        LogUtil2.logChunked(TAG, "JDCNLiveDidCropFaceFail");
    }

    @Override
    public void JDCNLiveActionFinish() {
        LogUtil2.logChunked(TAG, "JDCNLiveActionFinish");
    }

    @Override
    public void JDCNLiveActionChanged(int curActionType) {
        LogUtil2.logChunked(TAG, "JDCNLiveActionChanged");
    }

    @Override
    public void JDCNLivePose(int pose) {
        LogUtil2.logChunked(TAG, "JDCNLivePose");
    }

    private class JDCNSingleFaceCaptureTask extends AsyncTask<Object, Object, JDCNFaceCaptureInfo> {

        private final byte[] data;

        JDCNSingleFaceCaptureTask(byte[] data){
            // The frame is copied so that onPreviewFrame can hand the camera's buffer back at
            // once, while detection works on its own array.
            this.data = new byte[data.length];
            System.arraycopy(data,0,this.data,0,data.length);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JDCNFaceCaptureInfo vo) {
            super.onPostExecute(vo);
            // Runs on the main thread after detection returns and re-arms the flag, so the next
            // frame can be dispatched.
            flag4JDCNSingleFaceCaptureTask = true;
        }

        @Override
        protected JDCNFaceCaptureInfo doInBackground(Object... args) {
            // Runs off the main thread with the preview size and facing flag current at that
            // moment and the certificate held by SDKCommon. The method returns null, so
            // onPostExecute always receives null.
            LiveSDKUtil.startLiveDetect(
                    data,
                    mCameraPreviewWidth,
                    mCameraPreviewHeight,
                    SDKCommon.cert,
                    is_front);
            return null;
        }
    }

    public void restartCamera(){

        // Raised for the duration of the reset and cleared in finally, even if the reset throws.
        isRestartingCamera = true;

        if(mCamera != null){
            try {
                resetCamera(cameraId);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                isRestartingCamera = false;
            }

        }
    }

    boolean isRestartingCamera = false;

    /**
     * Reopens the same camera id and reapplies the preview size, but does not re-run relayout or
     * re-queue callback buffers. Frames then come through setPreviewCallback, which supplies fresh
     * arrays rather than the queued buffers.
     */
    private void resetCamera(int cameraId){
        try {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCamera = Camera.open(cameraId);
            setCamera(mCamera);
            mCamera.setPreviewCallback(this);
            setCameraDisplayOrientation(this, cameraId, mCamera);
            mCamera.setPreviewTexture(camerapreview.getSurfaceTexture());
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface now exists, so a camera already opened in onResume can be attached and its
        // preview started.
        mHasSurface = true;
        doPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Cleared so that doPreview will not attach the camera to a surface that no longer exists.
        mHasSurface = false;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
