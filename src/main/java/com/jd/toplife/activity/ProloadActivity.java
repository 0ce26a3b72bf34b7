/*
 * Runs an AR scanning screen. A Scene view fills the preview container, a bundled JavaScript asset
 * is loaded into it, and cloud targets fetched through ArHelper are preloaded into the tracker.
 * The first time any preloaded target is found, its manifest is downloaded and loaded into the
 * scene while a loading overlay shows download progress; the script's FinishLoading message then
 * hides the overlay. Native code and script exchange only named string messages: the receiver
 * installed in loadSceneScript handles target events, and the buttons send commands back. A static
 * flag, guarded by a lock, is true from onCreate until onDestroy.
 */
package com.jd.toplife.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.easyar.Scene;
import cn.easyar.engine.EasyAR3D;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;

import ar.ArHelper;
import ar.ArTarget;
import app.helper.Callback2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Description: 预加载显示Activity
 */
public class ProloadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by every instance of the class; it is written only through setActive and read only
     * through isActive.
     */
    private static boolean running = false;
    /**
     * Monitor for both the read and the write of running, so a thread calling isActive sees the
     * latest value set by setActive.
     */
    private static Object lock = new Object();
    private Button shotButton, centerButton, flipButton, closeButton, effectSwitchButton;
    private ImageView snapshotView, loadingAnimView,scanningLineView;
    private TextView loadingText;
    private LinearLayout topButtonLayout;
    /**
     * Loading overlay. It is shown when a target is first found and hidden by the script's
     * FinishLoading message or by a load error in LoadCallback.
     */
    RelativeLayout animLayout;
    /**
     * Created in initViews only when targetId is non-empty; the lifecycle methods and every AR
     * call below go through it.
     */
    Scene scene;
    private Animation scanAnimation; // 扫描动画

    // 云识别Key
    private String licenseKey="YOUR_EASYAR_LICENSE_KEY";
    /**
     * Server base URL handed to ArHelper in loadCloudTargets, together with the app key and
     * secret, before any targets are requested.
     */
    private String cloudApiUrl = "http://copapi.easyar.cn";
    private String appKey    = "YOUR_APP_KEY";
    private String appSecret = "YOUR_APP_SECRET";
    /**
     * Cloud target id. An empty value makes onCreate show a toast and skip creating the scene.
     */
    private String targetId = "YOUR_TARGET_ID";
    /**
     * Id of the target the script last reported. On targetFound it decides whether the old content
     * must be hidden first.
     */
    private String currentTarget = "";
    /**
     * Makes sure only the first onFound, across all preloaded targets, starts a manifest download.
     * Nothing resets it.
     */
    boolean manifestLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0063";
        // requestWindowFeature must run before setContentView; Android rejects it once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ar_proload);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set before the empty-id check, so isActive reports true even when no scene is built.
        setActive(true);

        // 判断targetid是否为空
        if (TextUtils.isEmpty(targetId)) {
            Toast.makeText(this, "id为空", Toast.LENGTH_SHORT).show();
        } else {
            // The engine is initialized with the license before initViews creates any Scene.
            EasyAR3D.initialize(this, licenseKey);
            final ArHelper helper = ArHelper.getInstance(this);
            // Installed before the scene exists. The scene maps each URI path it asks for through
            // the helper's toLocalPath.
            Scene.setUriTranslator(new Scene.IUriTranslator() {
                @Override
                public String tryTranslateUriPathToLocalPath(String s) {
                    return helper.toLocalPath(s);
                }
            });
            initViews();
            // initViews must come first because the script and the targets are both queued on the
            // scene with runOnLoaded.
            loadSceneScript("scene.js");
            loadCloudTargets(targetId);
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.preview);
        scene = new Scene(this);
        viewGroup.addView(scene, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        snapshotView = (ImageView) findViewById(R.id.iv_jieping);
        loadingAnimView = (ImageView) findViewById(R.id.iv_anim);
        animLayout = (RelativeLayout) findViewById(R.id.rl_anim);
        scanningLineView = (ImageView)findViewById(R.id.scaning_line);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        shotButton = (Button) findViewById(R.id.shot);
        shotButton.setOnClickListener(this);
        centerButton = (Button) findViewById(R.id.center);
        centerButton.setOnClickListener(this);
        flipButton = (Button) findViewById(R.id.fanzhuan);
        flipButton.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.but_close);
        closeButton.setOnClickListener(this);
        topButtonLayout = (LinearLayout) findViewById(R.id.ll_top_but);
        effectSwitchButton = (Button)findViewById(R.id.texiao_qiehuan);
        effectSwitchButton.setOnClickListener(this);
        // 加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.ar_loading_anim);
        operatingAnim.setInterpolator(new LinearInterpolator());
        loadingAnimView.startAnimation(operatingAnim);

        scanAnimation = AnimationUtils.loadAnimation(this, R.anim.ar_scanning_line);
        scanAnimation.setInterpolator(new LinearInterpolator());
        // setAnimation only attaches the scan-line animation, unlike startAnimation above. onFound
        // later removes it with clearAnimation.
        scanningLineView.setAnimation(scanAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scene.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scene.onPause();
    }

    @Override
    protected void onDestroy() {
        // The scene is disposed before super.onDestroy, while the activity is still intact.
        scene.dispose();
        super.onDestroy();
        setActive(false);
    }


    /**
     * 加载资产文件js脚本
     *
     * @param jsFilePath js脚本资产文件名
     */
    private void loadSceneScript(final String jsFilePath) {
        // Stays null if the asset cannot be opened or read, and then nothing is queued on the
        // scene.
        String script = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open(jsFilePath), "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
                // readLine drops line terminators, so each line gets a newline back. For example,
                // "a\r\nb" becomes "a\nb\n".
                stringBuilder.append("\n");
            }
            script = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        if (script != null) {
            final String sourceCode = script;
            // Deferred until the scene has loaded. The receiver is installed before loadJavaScript
            // so replies from the script's startup have a handler.
            scene.runOnLoaded(new Runnable() {
                @Override
                public void run() {
                    scene.setMessageReceiver(new Scene.IReceiver() {
                        @Override
                        public void receiveMessage(String message, String[] args) {
                            if (message.equals("request:JsNativeBinding.openWebView")) {
                                // 不处理
                            } else if (message.equals("request:JsNativeBinding.targetLost")) {
                                // On loss, the display switches to IMU mode and the lost target's
                                // id is recorded as current.
                                scene.sendMessage("request:NativeJsBinding.showARWithIMU", new String[]{});
                                currentTarget = args[0];
                            } else if (message.equals("request:JsNativeBinding.targetFound")) {
                                // Example: with currentTarget "A", finding "B" sends hideAR and
                                // then showARWithTrack; finding "A" again sends only
                                // showARWithTrack.
                                if (!args[0].equals(currentTarget)) {
                                    Log.d("TAG", "=-=-=js hidear-=-=-111111" + args[0]);
                                    scene.sendMessage("request:NativeJsBinding.hideAR", new String[]{});
                                }
                                currentTarget = args[0];
                                scene.sendMessage("request:NativeJsBinding.showARWithTrack", new String[]{});
                            } else if (message.equals("request:JsNativeBinding.getTarget")) {
                                // 不处理
                            } else if (message.equals("request:JsNativeBinding.FinishLoading")) {
                                animLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    scene.loadJavaScript(jsFilePath, sourceCode);
                }
            });
        }
    }

    /**
     * Configures the shared helper, then loads the list for targetId. Each returned target gets
     * its own preload queued on the scene; errors and progress go through LoadCallback.
     */
    private void loadCloudTargets(final String targetId) {
        final ArHelper helper = ArHelper.getInstance(ProloadActivity.this);
        helper.setServerUrl(cloudApiUrl);
        helper.setAppKeyAndSecret(appKey, appSecret);
        helper.loadTargets(targetId, new LoadCallback<List<ArTarget>>() {
            @Override
            public void onSuccess(List<ArTarget> arTargets) {
                for (final ArTarget target : arTargets) {
                    String targetPath = target.getUri();
                    Log.d("SPAR", "target local path: " + helper.toLocalPath(target.getUri()));
                    // Captured as final so the nested scene callbacks below can reach the
                    // descriptor.
                    final String desc = target.getTargetDesc();
                    Log.d("SPAR", "load target " + targetPath);
                    Log.d("SPAR", "width target desc " + desc);
                    scene.runOnLoaded(new Runnable() {
                        @Override
                        public void run() {
                            scene.preLoadTarget(desc, new Scene.PreLoadCallback(){
                                @Override
                                public void onLoad(boolean status){
                                    // A false status only logs the failure; nothing is retried.
                                    if(!status) {Log.e("EasyAR", "fail to load preload target into tracker");return;}
                                    Log.i("EasyAR", "loaded preload target into tracker");
                                }
                                @Override
                                public void onFound(){
                                    Log.i("EasyAR", "target found: load manifest");
                                    // On the first find, the manifest download starts, the loading
                                    // overlay appears, and the scan line is stopped and hidden.
                                    if (!manifestLoaded) {
                                        manifestLoaded = true;
                                        downloadManifest(desc);
                                        animLayout.setVisibility(View.VISIBLE);
                                        scanningLineView.clearAnimation();
                                        scanningLineView.setVisibility(View.GONE);
                                    }

                                }
                                @Override
                                public void onLost(){
                                    Log.i("EasyAR", "target lost");
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * Does nothing for an empty description. Otherwise it builds a target from the description and
     * downloads it, with progress shown in loadingText and errors hiding the overlay. After the
     * download, it loads the target's manifest path into the scene once the scene has loaded.
     */
    private void downloadManifest(String targetDescription) {
        if (!TextUtils.isEmpty(targetDescription)) {
            ArHelper helper = ArHelper.getInstance(this);
            final ArTarget target = helper.createTarget(targetDescription);
            target.download(new LoadCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    scene.runOnLoaded(new Runnable() {
                        @Override
                        public void run() {
                            scene.loadManifest(target.getManifestPath());
                        }
                    });
                }
            });
        }
    }

    private void takeSnapshot() {
        // Asynchronous: the result arrives as an Object and is cast to Bitmap. Failures are only
        // logged.
        scene.snapShot(new Scene.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                showSnapshot((Bitmap) o);
            }

            @Override
            public void onFail(Throwable throwable) {
                Log.d("EasyAR", "snapshot " + throwable.toString());
            }

            public void showSnapshot(final Bitmap bitmap) {
                // The view update is posted to the UI thread; the log line below runs right away,
                // possibly before the image is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        snapshotView.setVisibility(View.VISIBLE);
                        snapshotView.setImageBitmap(bitmap);
                    }
                });
                Log.d("EasyAR", "snapshot " + bitmap.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Close finishes the activity and shot takes a snapshot; each other button sends one
        // command message to the scene script.
        switch (v.getId()) {
            case R.id.center:
                scene.sendMessage("request:NativeJsBinding.resetContent", new String[]{});
                break;
            case R.id.but_close:
                finish();
                break;
            case R.id.shot:
                takeSnapshot();
                break;
            case R.id.fanzhuan:
                scene.sendMessage("request:NativeJsBinding.changeCameraDeviceType", new String[]{});
                break;
            case R.id.texiao_qiehuan:
                scene.sendMessage("request:NativeJsBinding.nextParticle", new String[]{});
                break;
        }
    }

    /**
     * Called with true in onCreate and false in onDestroy.
     */
    public static void setActive(boolean to) {
        synchronized (lock) {
            running = to;
        }
    }

    public static boolean isActive() {
        synchronized (lock) {
            return running;
        }
    }

    /**
     * Inner, not static, because progress updates write to this activity's loadingText. Errors are
     * printed, hide the loading overlay with a short message, and do not reach the caller's onSuccess.
     */
    abstract class LoadCallback<T> implements Callback2<T> {
        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animLayout.setVisibility(View.GONE);
                    Toast.makeText(ProloadActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onProgress(String s, float v) {
            // v is a fraction, so 0.5 logs "download: 50.00%".
            Log.d("SPAR", String.format("%s: %.2f%%", s, v * 100));
            // Only the "download" phase updates the overlay text; for example, 0.256 shows
            // "loading" and "25.60%" on two lines.
            if (s != null && s.equals("download")) {
                loadingText.setText(String.format("loading" + "\n" + "%.2f%%", v * 100));
            }
        }
    }
}
