/*
 * Runs the start-up screen. It requests any of the storage, network-state and phone-state
 * permissions not yet granted, then loads a remote config that stores per-section URLs, and then
 * fetches version info to decide where to go next. When a permission dialog is shown, the config
 * load is skipped and the version check starts from the permission result instead. Network
 * callbacks hand their results to a Handler by message code: 200 carries parsed version info and
 * 500 marks a failed request. The Handler then routes to the main screen, an upgrade screen or an
 * upgrade prompt, using preference flags for a Wi-Fi download setting and the last prompted
 * version.
 */
package com.jd.toplife.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.NetworkUtil;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.BaseVO;
import com.jd.toplife.bean.UpgradeVO;
import com.jd.toplife.request.HelpConfigApi;
import com.jd.toplife.request.VersionInfoRequests;
import com.jd.toplife.service.DownloadService;
import com.jd.toplife.utils.MaTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {
    /**
     * Set to the most recently created instance in onCreate and not reset anywhere in this class.
     */
    public static BaseActivity instance = null;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult only inspects the grants when the
     * returned code matches this value.
     */
    private final int requestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        instance = this;

        // Collects only the permissions still missing, so an empty list means all three are
        // granted and no dialog is needed.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        // Applied before either branch, so the splash layout is full-screen with bars hidden
        // whether or not a permission dialog appears.
        ImmersionBar.with(this)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        if (permissionList.size() > 0) {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            // The answer arrives in onRequestPermissionsResult, which goes straight to the version
            // check.
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            // All permissions are granted, so the config loads first; both onEnd and onError
            // continue to checkUpgrade, so a failed config request does not stop start-up.
            HelpConfigApi.Companion.requestConfig(this, new HttpGroup.FullCallback() {
                @Override
                public void onReady() {
                }

                @Override
                public void onEnd(DownloadInfo result) {
                    try {
                        // The response body is read from getUrl(); a body that is not a JSON
                        // object throws JSONException, which is swallowed, and the finally block
                        // still runs the version check.
                        JSONObject json = new JSONObject(result.getUrl());
                        JSONObject home = json.optJSONObject("home");
                        if (home != null) {
                            if (home.optInt("y", 0) == 1) {
                                String url = home.optString("url", "");
                                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                                    PrefUtils.putString("home", "");
                                } else {
                                    PrefUtils.putString("home", url);
                                }
                            } else {
                                PrefUtils.putString("home", "");
                            }
                        } else {
                            PrefUtils.putString("home", "");
                        }

                        JSONObject tclass = json.optJSONObject("tclass");
                        if (tclass != null) {
                            if (tclass.optInt("y", 0) == 1) {
                                String url = tclass.optString("url", "");
                                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                                    PrefUtils.putString("tclass", "");
                                } else {
                                    PrefUtils.putString("tclass", url);
                                }
                            } else {
                                PrefUtils.putString("tclass", "");
                            }
                        } else {
                            PrefUtils.putString("tclass", "");
                        }

                        JSONObject brand = json.optJSONObject("brand");
                        if (brand != null) {
                            if (brand.optInt("y", 0) == 1) {
                                String url = brand.optString("url", "");
                                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                                    PrefUtils.putString("brand", "");
                                } else {
                                    PrefUtils.putString("brand", url);
                                }
                            } else {
                                PrefUtils.putString("brand", "");
                            }
                        } else {
                            PrefUtils.putString("brand", "");
                        }

                        JSONObject category = json.optJSONObject("category");
                        if (category != null) {
                            if (category.optInt("y", 0) == 1) {
                                String url = category.optString("url", "");
                                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                                    PrefUtils.putString("category", "");
                                } else {
                                    PrefUtils.putString("category", url);
                                }
                            } else {
                                PrefUtils.putString("category", "");
                            }
                        } else {
                            PrefUtils.putString("category", "");
                        }
                    } catch (JSONException e) {
                    } finally {
                        // Runs whether parsing succeeds or throws, so the config step always hands
                        // over to the version check.
                        checkUpgrade();
                    }
                }

                @Override
                public void onError(HttpError error) {
                    checkUpgrade();
                }
            });
        }
    }

    private void checkUpgrade() {
        // Results are posted to the Handler instead of being acted on here, so routing runs on the
        // thread that created the Handler.
        VersionInfoRequests.requestVersionInfo(this, new HttpGroup.FullCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onEnd(DownloadInfo result) {
                Gson gson = new Gson();
                // The inner UpgradeVO may be null; handleUpgrade treats null as no upgrade and
                // opens the main screen.
                BaseVO<UpgradeVO> data = gson.fromJson(result.getUrl(), new TypeToken<BaseVO<UpgradeVO>>() {
                }.getType());
                UpgradeVO upgradeVO = data.getData();

                Message msg = handler.obtainMessage();
                // Code 200 carries the version info; the error path sends 500 with no payload.
                msg.what = 200;
                msg.obj = upgradeVO;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(HttpError error) {
                Message msg = handler.obtainMessage();
                msg.what = 500;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Built during construction on the main thread with no explicit Looper, so handleMessage runs
     * there and may start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200: {
                    UpgradeVO vo = (UpgradeVO) msg.obj;
                    handleUpgrade(vo);
                    break;
                }
                case 500:
                    // A failed version request opens the main screen at tab 0 with no transition
                    // animation.
                    MainActivity.openTab(LoadingActivity.this, 0);
                    LoadingActivity.this.overridePendingTransition(0, 0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Routes by upgrade type. Type 1 always opens the upgrade screen, first starting a background
     * download when allowed. Type 2 shows the prompt inside the main screen unless that version
     * was already prompted. Any other type, or a null value, opens the main screen directly.
     */
    private void handleUpgrade(UpgradeVO vo) {
        if (vo != null && vo.getType() == 1) {
            sendStatistic();
            // Type 1 reads the Wi-Fi download flag without an explicit default, while type 2
            // passes true, so the two branches can act differently when the flag was never set.
            if (PrefUtils.getBoolean("UPGRADE_TOPLIFE_WIFI_STATE") && NetworkUtil.getNetworkType(this).equals("wifi")) {
                // The download service receives the version info under the upgrade_vo extra and
                // starts only on a Wi-Fi connection.
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("upgrade_vo", vo);
                startService(intent);
            }
            UpgradeActivity.start(this, vo);

        } else if (vo != null && vo.getType() == 2) {

            if (PrefUtils.getBoolean("UPGRADE_TOPLIFE_WIFI_STATE", true)) {
                if (NetworkUtil.getNetworkType(this).equals("wifi")) {
                    Intent intent = new Intent(this, DownloadService.class);
                    intent.putExtra("upgrade_vo", vo);
                    startService(intent);
                }

                // The stored string is the last version whose prompt was shown. A case-insensitive
                // match means it was already seen, so the main screen opens and this activity
                // finishes. Example: stored "2.1.0" and vo version "2.1.0" skip the prompt.
                if (PrefUtils.getString("UPGRADE_TOPLIFE_DIALOG_SHOW_STATE").equalsIgnoreCase(vo.getVersion())) {
                    MainActivity.openTab(LoadingActivity.this, 0);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    sendStatistic();
                    MainActivity.openTabWithUpgrade(0, vo);
                    // Recording the version here limits the prompt to once per version while the
                    // flag is on.
                    PrefUtils.putString("UPGRADE_TOPLIFE_DIALOG_SHOW_STATE", vo.getVersion());
                }
            } else {
                // Same check as above, but after prompting this branch does not record the shown
                // version.
                if (PrefUtils.getString("UPGRADE_TOPLIFE_DIALOG_SHOW_STATE").equalsIgnoreCase(vo.getVersion())) {
                    MainActivity.openTab(LoadingActivity.this, 0);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    sendStatistic();
                    MainActivity.openTabWithUpgrade(0, vo);
                }
            }
        } else {
            MainActivity.openTab(LoadingActivity.this, 0);
            overridePendingTransition(0, 0);
        }
    }

    private void sendStatistic() {
        // Logs one tracker event each time an upgrade screen or prompt is about to appear; every
        // optional field is empty.
        MaTracker.trackEventWithFloor("TOPLIFE_201802022|95", (String) null, (String) null, (HashMap) null, (String) null, (String) null, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denied phone-state permission blocks start-up; denied storage or network-state
        // permissions still let the version check run.
        boolean phoneSate = true;
        // A result for a different request code leaves phoneSate true and still proceeds.
        if (requestCode == this.requestCode) {
            // Below this platform level permissions are granted at install, so the loop is skipped
            // and phoneSate stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            phoneSate = false;
                        }
                    }
                }
            }
        }
        if (phoneSate) {
            // The config load in onCreate is not reached on this path, so section URLs are not
            // refreshed on this launch.
            checkUpgrade();
        } else {
            finish();
        }
    }
}
