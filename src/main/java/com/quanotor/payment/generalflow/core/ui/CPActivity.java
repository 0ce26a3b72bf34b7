/*
 * Base activity for the SDK's screens: it hosts fragments in one container view, routes back
 * presses to the visible fragment, shows one of two loading dialogs, hides the soft keyboard
 * before launches, and keeps a Gson-backed SharedPreferences cache in a file named after the
 * concrete subclass. Lifecycle callbacks tie it to SdkEnvironment: onCreate initializes it and the
 * screen metrics, onStart and onStop acquire and release a reference, finish shuts it down, and
 * saving or restoring moves both mUIData and the environment data through the Bundle.
 * startFragment tags each fragment and names its back stack entry with the fragment's class name,
 * which backToStackFragment and getLastFragmentName rely on. findFragmentByName matches by runtime
 * class name instead. A receiver registered in onCreate and unregistered in onDestroy finishes the
 * activity when the exit broadcast arrives.
 */
package com.quanotor.payment.generalflow.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.jd.jr.risk.manager.JDTDRiskService;
import com.branorio.network.NetModel;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.counter.ui.certification.CertificationFragment;
import com.quanotor.payment.generalflow.counter.ui.sms.SmsFragment;
import com.quanotor.payment.generalflow.counter.ui.pay.SplashFragment;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.widget.CustomLoadingDialog;
import com.quanotor.payment.generalflow.widget.LoadingDialog;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.title.CPAction;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;
import com.talrinor.maframe.OnResultInterruptListener;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.maframe.concurrent.CancelListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：SDK中Activity的基类
 */
public abstract class CPActivity extends TransitionAnimationActivity implements
		OnResultInterruptListener {
	public static final int RESULT_SUCCESS = 1024;
	/**
	 * Bundle key under which mUIData is serialized in onSaveInstanceState and read back in
	 * onCreate and onRestoreInstanceState.
	 */
	public static final String UIDATA = "uidata";
	/**
	 * Static, so every instance shares one reference; each onCreate overwrites it with the
	 * service's getInstanceService result.
	 */
	public static JDTDRiskService mJDTDRiskService;
	/**
	 * Assigned in onCreate; start and hideKeyBoard dereference it, so neither may run before
	 * onCreate.
	 */
	private InputMethodManager imm = null;
    /**
     * Created and registered in onCreate; onDestroy unregisters it when non-null.
     */
    private ExitReceiver mExitReciver = null;
    /**
     * Static filter shared by every instance; ExitReceiver checks the same action string again.
     */
    private static IntentFilter mIntentFilter = new IntentFilter("com.weltetia.payment.exit_app");
	/**
	 * Restored from the saved Bundle when there is one, otherwise built by the subclass's
	 * initUIData.
	 */
	public UIData mUIData = null;

	/**
	 * Created lazily by the four-argument showProgress and reused after that; onDestroy nulls it
	 * only if it was showing.
	 */
	private LoadingDialog mProgressDialog = null;
    /**
     * Same lifecycle as mProgressDialog, but it is created and shown only by showCustomProgress.
     */
    private CustomLoadingDialog mCustomProgressDialog = null;
	private CPTitleBar mTitleBar = null;
	/**
	 * Target for scrollToView; setScrollView sets it explicitly, or the first onResume takes the
	 * fragment container when that view is a ScrollView.
	 */
	private ScrollView mScrollView = null;

	/**
	 * Notified by setBuryName, setSimpleTitle and setTitleBar.
	 */
	private OnTitleChangeListener mTitleChangeListener = null;
	private String mBuryName = null;
	private boolean mIsBury = true;

	/**
	 * 跳转Activity,主要目的是隐藏软键盘
	 * @param intent
	 */
	private void start(Intent intent,int requestCode) {
		// 跳转前关闭整个软键盘
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// Calls super directly, because this class's own startActivityForResult would route back
		// into start. The platform treats a request code of -1, which startActivity passes, as a
		// launch with no result expected.
		super.startActivityForResult(intent,requestCode);
	}

	/**
	 * 回退到上一个界面，出现异常时不作任何操作<br>
	 */
	public void backToFragment() {
		FragmentManager manager = getSupportFragmentManager();
		try{
			// Pops only the top entry, asynchronously; any exception, such as a pop after state
			// has been saved, is swallowed.
			manager.popBackStack();
		} catch (Exception ignored){
		}
	}


    /**
     * 清空堆栈，查找已存在的同名fragment，不存在则加载类并初始化，把它加载到界面容器中
     *
     * @param clazz
     */
    public void backToFragment(Class<? extends Fragment> clazz){
        String targetTag = clazz.getName();
        FragmentManager manager = this.getSupportFragmentManager();
        try{
            boolean result = true;

            // popBackStackImmediate returns false once nothing is left to pop, so this loop
            // empties the whole back stack synchronously before the new root is placed.
            while (result) {
            	result = manager.popBackStackImmediate();
            }

            // A fragment still attached after the pops, such as a root added without the back
            // stack, is reused when its class name matches. Otherwise a new instance comes from
            // the no-arg constructor; if that fails, the catch drops the error silently.
            Fragment fragmenet = findFragmentByName(manager,targetTag);;
            if(fragmenet == null){
                fragmenet = clazz.newInstance();
            }

            // Replaces the container content without a back stack entry, so the fragment becomes
            // the new root.
            startFirstFragment(fragmenet);
        } catch (Exception ignored){
        }
    }

	/**
	 * 根据名称回退界面，如果堆栈中存在，就清除以上的所有堆栈；如果堆栈中不存在，则加载进入
	 * 
	 * @param clazz
	 */
	public void backToStackFragment(Class<? extends Fragment> clazz) {
		String targetTag = clazz.getName();
		FragmentManager manager = this.getSupportFragmentManager();
		// When a fragment with that tag is found, popBackStack(name, 0) pops every entry above the
		// most recent entry with that name and keeps that entry. A stack A,B,C with target B
		// leaves A,B.
		if (manager.findFragmentByTag(targetTag) != null) {
			manager.popBackStack(targetTag,0);
		} else {
			try {
				boolean result = true;
				
				while (result) {
					result = manager.popBackStackImmediate();
				}

				Fragment fragmenet = findFragmentByName(manager,targetTag);
				if (fragmenet == null) {
					fragmenet = clazz.newInstance();
				}
				startFirstFragment(fragmenet);
			} catch (Exception e) {
				// Unlike the single-argument overload, this one logs failures instead of
				// swallowing them silently.
				QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
			}
		}
	}

	/**
	 * 检查网络
	 * 
	 * @return
	 */
	public boolean checkNetWork() {
		// Shows the offline toast itself, so callers only need to stop on false.
		if (!SdkEnvironment.isNetworkAvailable()) {
			TipToast.makeText(getString(R.string.general_error_net_unconnect)).show();
			return false;
		}
		return true;
	}

	/**
	 * 缓存数据是否已经存在。<br>
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	protected boolean containCacheData(String key, Object value) {
		// The preferences file is named after the runtime subclass, so each activity type has its
		// own cache and the same key in two subclasses does not collide.
		SharedPreferences preferences = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		String json = preferences.getString(key, "");
		Gson gson = new Gson();
		String jsonNew = gson.toJson(value);
		// Equality is by serialized form: the value is converted with Gson and compared as a
		// string with what setCacheData stored under the key.
		if (!json.equals(jsonNew)) {
			return false;
		}
		return true;
	}

	/**
	 * 取消加载框 <功能详细描述>
	 */
	public void dismissCustomProgress() {
		// Does nothing once the activity is finishing; onDestroy dismisses both dialogs later.
		if (!isFinishing() && mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismiss();
		}
	}

    /**
     * 取消加载框 <功能详细描述>
     */
    public void dismissProgress() {
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

	/**
	 * Linear scan of the fragments the manager currently holds. It returns the first whose runtime
	 * class name equals name exactly, or null when nothing matches or the list is null or empty;
	 * tags are not consulted.
	 */
	public Fragment findFragmentByName(FragmentManager manager, String name) {
		Fragment result = null;

		List<Fragment> list = manager.getFragments();
		if(list != null && list.size() > 0){
			for(Fragment fragment : list){
				if(fragment != null && fragment.getClass().getName().compareTo(name) == 0){
					result = fragment;
					break;
				}
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// The loading dialog is closed first, then the shared SDK environment is shut down, and
		// only then does the platform finish run.
		dismissProgress();
		SdkEnvironment.shutdown();
		super.finish();
	}

	/**
	 * 获取缓存数据
	 * 
	 * @param key
	 * @param cls
	 * @return
	 */
	protected Object getCacheData(String key, Class<?> cls) {
		// Reads the JSON written by setCacheData from this subclass's preferences file; the caller
		// casts the returned Object to cls.
		SharedPreferences preferences = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		String json = preferences.getString(key, "");
		Gson gson = new Gson();
		return gson.fromJson(json, cls);
	}

	/**
	 * Same as getCacheData but takes a reflective Type, so generic collections such as a List of a
	 * bean class can be rebuilt, which a plain Class cannot express.
	 */
	protected Object getCacheList(String key, Type type) {
		SharedPreferences preferences = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		String json = preferences.getString(key, "");
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}

    public InputMethodManager getImm() {
		return imm;
	}

	/**
	 * 获取最上层fragment的名称。<br>
	 * 
	 * @return
	 */
	protected String getLastFragmentName() {
		String name = "";
		FragmentManager manager = this.getSupportFragmentManager();
		// For entries pushed by startFragment, the entry name is the fragment's class name. With
		// three entries, size is 3 and index 2 is read; an empty stack returns an empty string.
		int size = manager.getBackStackEntryCount();

		if (size == 0) {
			return "";
		}

		name = manager.getBackStackEntryAt(size-1).getName();
		return name;
	}	

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// Forces fontScale back to 1.0 on every lookup, so text sizes ignore the system font-size
		// setting. updateConfiguration runs only when the scale differs.
		if (1.0f != config.fontScale) {
			config.fontScale = 1.0f;
			res.updateConfiguration(config, null);
		}
		return res;
	}

	/**
	 * 隐藏键盘
	 * <功能详细描述>
	 */
	public void hideKeyBoard() {
		 // Also requires a window token, since the focused view may not be attached to a window.
		 if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
		 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 初始化屏幕参数
	 */
	public void initScreenParm() {
		// Metrics are gathered only while any of the three shared values is still zero, so the
		// first activity fills them and later ones reuse them; densityDpi, not the scale factor,
		// is stored as the density.
		if(SdkEnvironment.screenWidth == 0 || SdkEnvironment.screenHeight == 0|| SdkEnvironment.screenDensity == 0){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			int densityDPI = dm.densityDpi;

			SdkEnvironment.screenWidth = screenWidth;
			SdkEnvironment.screenHeight = screenHeight;
			SdkEnvironment.screenDensity = densityDPI;
		}
	}

	/**
	 * 初始化UIData数据
	 * 
	 * @return
	 */
	protected abstract UIData initUIData();

	/**
	 * 栈里面是不是空的 <功能详细描述>
	 * 
	 * @return
	 */
	public boolean isFragmentEntryCountZero() {
		// Counts only BaseFragment2 instances, so null slots and other fragment types are ignored;
		// the temporary list is cleared after use.
		List<Fragment> list = selectValidFragments(getSupportFragmentManager().getFragments());
		boolean bool = false;
		if (list.size() == 0) {
			bool = true;
		}
		list.clear();
		return bool;
	}

	/**
	 * 是不是最后一个fragment <功能详细描述>
	 * 
	 * @return
	 */
	public boolean isLastFragment() {
		List<Fragment> list = selectValidFragments(getSupportFragmentManager().getFragments());
		boolean bool = false;
		// True only when exactly one BaseFragment2 is held; zero or two or more give false.
		if (list.size() == 1) {
			bool = true;
		}
		list.clear();
		return bool;
	}

	/**
	 * 判断传入的fragment是不是最后一个需要登录认证的fragment。<br>
	 * 
	 * @return
	 */
	public boolean isLastPayInfoFragment(List<Fragment> list) {
		// Clears the list passed in before returning, so callers must not reuse it. An empty list
		// gives false.
		boolean bool = false;
		int size = list.size();
		QuanoTorLog.d("isLastPayInfoFragment", "validList size is :" + size);
		if (size > 0) {
			Fragment fragment = null;
			// Only the last entry in the list is examined; earlier CertificationFragments do not
			// count.
			fragment = list.get(size - 1);
			if (fragment instanceof CertificationFragment) {
				QuanoTorLog.d("isLastPayInfo--> ", "true");
				bool = true;
			} else {
				QuanoTorLog.e("isLastPayInfo--> ", "false ,name is " + fragment.getClass().getName());
				bool = false;
			}
		}
		list.clear();
		return bool;
	}

	/**
	 * 判断最后一个fragment是不是需要做登录认证的。<br>
	 * 
	 * @return
	 */
	public boolean isSpecifiedFragment() {
		List<Fragment> list = selectValidFragments(getSupportFragmentManager().getFragments());
		// Passes a freshly built list, so the clearing inside isLastPayInfoFragment affects
		// nothing else.
		return isLastPayInfoFragment(list);
	}

	/**
	 * 子类的需要重写的load方法
	 */
	protected void load() {
	};

	/**
	 * 是否需要替换当前fragment<br>
	 * 
	 * @param fragment
	 * @return
	 */
	public boolean needRepleaceCurrentFragment(BaseFragment2 fragment) {
		// True only for these two fragment types; all others return false.
		if (fragment instanceof SplashFragment || fragment instanceof SmsFragment) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		BaseFragment2 targetFragment = null;

		int count = this.getSupportFragmentManager().getBackStackEntryCount();

		List<Fragment> list = this.getSupportFragmentManager().getFragments();
		if (list != null && list.size() > 0) {
			// More attached fragments than back stack entries means some were added without the
			// back stack, such as the root placed by startFirstFragment. The list is then walked
			// from the end, stopping at the first fragment that is added and visible.
			if (list.size() > count) {
				// 从后往前查找可见的fragment
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i) != null) {
						// The cast assumes every non-null fragment in the list is a BaseFragment2.
						// If no fragment is visible, the last one checked stays assigned and fails
						// the check below.
						targetFragment = (BaseFragment2) list.get(i);
						if (targetFragment.isAdded() && targetFragment.isVisible()) {
							break;
						}
					}
				}
			} else {
				// Otherwise the fragment at index count-1 is taken as the top one; with two
				// entries and two fragments, index 1 is used.
				if (count > 0 && list.get(count - 1) != null && list.get(count - 1) instanceof BaseFragment2) {
					targetFragment = (BaseFragment2) list.get(count - 1);
				}
			}
		}

		if (targetFragment != null && targetFragment.isAdded() && targetFragment.isVisible()) {
			// The fragment gets the first chance, and true consumes the press. If it declines,
			// default back handling runs when nothing is stacked, and otherwise the top entry is
			// popped.
			if (targetFragment.handleBackPress()) {
				return;
			} else if (count <= 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		} else {
			// No visible BaseFragment2 was found, so the platform's default back handling applies.
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The environment, the screen metrics and mUIData are set before super.onCreate, so
		// fragments that super.onCreate restores can already use them.
		SdkEnvironment.initialize(getApplication());
		initScreenParm();
		if (savedInstanceState == null) {
			mUIData = initUIData();
		} else {
			// The class loader is set before getSerializable so the Bundle can unmarshal UIData
			// types from this app's classes.
			savedInstanceState.setClassLoader(getClass().getClassLoader());
			mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
			postRestoreUIData(savedInstanceState);
		}
		super.onCreate(savedInstanceState);
		mJDTDRiskService = JDTDRiskService.getInstanceService();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mExitReciver = new ExitReceiver();
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mExitReciver, mIntentFilter);
    }

	@Override
	protected void onDestroy() {
		// Network work for this activity is cancelled before the dialogs and the receiver are torn
		// down.
		NetModel.cancel(this);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
            mCustomProgressDialog = null;
        }

		// The dialogs are dismissed before super.onDestroy; the receiver and the EventCenter
		// registration are released after it.
		super.onDestroy();
        if (mExitReciver != null)
            unregisterReceiver(mExitReciver);

        EventCenter.getInstance().unregister(this);
	}

	@Override
	protected void onPause() {	    
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		savedInstanceState.setClassLoader(getClass().getClassLoader());
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate has already restored mUIData from this Bundle, so postRestoreUIData runs twice
		// per restore and must tolerate being repeated.
		mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
		postRestoreUIData(savedInstanceState);
	}

	@Override
	public void onResultInterrupt(int eventType, String message) {
	}

	@Override
	protected void onResume() {	    
		super.onResume();
		// Looked up only once, and only when setScrollView has not already supplied one.
		if (mScrollView == null) {
			View v = findViewById(R.id.jdpay_fragment_container);
			if (v instanceof ScrollView) {
				mScrollView = (ScrollView) v;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.setClassLoader(getClass().getClassLoader());
		super.onSaveInstanceState(outState);
		// Written after super so the framework saves its own state first; SdkEnvironment then adds
		// its data to the same Bundle, which postRestoreUIData reads back.
		outState.putSerializable(UIDATA, mUIData);
		
		SdkEnvironment.saveAppData(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each started activity holds one reference on the shared environment, and onStop releases
		// it, so acquires and releases stay paired.
		SdkEnvironment.acquireRef();
	}

	@Override
	protected void onStop() {
		SdkEnvironment.releaseRef();
		super.onStop();
	}
	/**
	 * Called from onCreate and onRestoreInstanceState with the saved Bundle; overrides should call
	 * super so the runtime context and environment data are still restored.
	 */
	protected void postRestoreUIData(Bundle savedInstanceState) {
		// 初始化运行上下文环境
		RunningEnvironment.init(getApplication());

		// 恢复SdkEnvironment中保存的数据
		SdkEnvironment.restoreAppData(savedInstanceState);
	}

	public void scrollToView(final View v) {
		// Uses a default delay of 300 milliseconds.
		scrollToView(v,300);
	}

	public void scrollToView(final View v,int postDalayTime) {
		if (v != null && mScrollView != null) {
			mScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Measured when the runnable fires, after postDalayTime milliseconds. If the
					// view's top on screen lies below the scroll view's height minus 10, it
					// scrolls by the view's bottom minus that value: height 800 gives 790, so a
					// bottom of 1000 scrolls by 210.
					int visibleHeight = mScrollView.getHeight() - 10;
					int viewBottom = v.getBottom();
					int[] pos = {-1,-1};
					v.getLocationOnScreen(pos);
					if (pos[1] > visibleHeight) {
						mScrollView.smoothScrollBy(0, viewBottom - visibleHeight);
					}
				}
			}, postDalayTime);
		}
	}

	/**
	 * 选取不为空的fragment <功能详细描述>
	 * 
	 * @return
	 */
	public List<Fragment> selectValidFragments(List<Fragment> list) {
		// instanceof rejects nulls as well as other types, and the result is a new list, so
		// clearing it leaves the manager's list untouched.
		List<Fragment> validList = new ArrayList<Fragment>();
		for (Fragment f : list) {
			if (f instanceof BaseFragment2) {
				validList.add(f);
			}
		}
		return validList;
	}

	public void setActions(List<CPAction> actions) {
	}

	public void setBury(boolean mIsBury) {
		this.mIsBury = mIsBury;
	}

	public void setBuryName(String buryName) {
		// Forwards the name to the title listener, exactly as a title change would.
		this.mBuryName = buryName;
		if (mTitleChangeListener != null) {
			mTitleChangeListener.onSetTitle(buryName);
		}
	}

	/**
	 * 设定缓存数据，主要用于各fragment之间的传递。<br>
	 * 
	 * @param key
	 * @param value
	 */
	protected void setCacheData(String key, Object value) {
		// Stores the value as Gson JSON under key in the subclass-named file that getCacheData,
		// getCacheList and containCacheData read. commit writes synchronously and blocks the
		// calling thread until the value is stored.
		SharedPreferences preferences = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(value);
		editor.putString(key, json);
		editor.commit();
	}

	public void setOnTitleChangeListener(OnTitleChangeListener listener) {
		this.mTitleChangeListener = listener;
	}

	/**
	 * 设置contentView对应的ScrollView用于页面滚动
	 * 
	 * @param scrollView
	 */
	public void setScrollView(ScrollView scrollView) {
		this.mScrollView = scrollView;
	}

	public void setSimpleTitle(String title) {
		// Without a title bar set through setTitleBar, the call does nothing and the listener is
		// not told.
		if (mTitleBar != null) {
			mTitleBar.setSimpleTitle(title);
			if (mTitleChangeListener != null) {
				mTitleChangeListener.onSetTitle(title);
			}
		}
	}

	/**
	 * 设置是否显示titleBar，默认不做处理
	 * 
	 * @param isVisible
	 */
	public void setTitleBarVisible(boolean isVisible) {
	}

	public void setTitleBar(CPTitleBar titleBar) {
		this.mTitleBar = titleBar;
		if (mTitleChangeListener != null) {
			// titleBar must be non-null when a listener is set, because its current title text is
			// read and forwarded.
			mTitleChangeListener.onSetTitle(titleBar.getTitleTxt().getText().toString());
		}
	}

	/**
	 * 用自定义显示加载框，显示前检查网络。<br>
	 * 默认不可取消。<br>
	 * 
	 * @param msg
	 */
    public boolean showCustomNetProgress(String msg) {
        boolean shown = false;
        // isDestroyed exists only from API 17, hence the version check; on older versions the
        // dialog is attempted unconditionally. False means the activity was destroyed or there is
        // no network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!this.isDestroyed()) {
                shown = showCustomProgress(msg, true, null, 0);
            }
        } else {
            shown = showCustomProgress(msg, true, null, 0);
        }
        return shown;
    }

    /**
     * 只比showNetProgress(String msg)多出是否需要检查网络的参数<br>
     * 
     * @param msg
     * @param checkNetwork
     * @param cancelCall
     * @param cancelType// Cancel按钮被点击的动作 0:不cancel任何东西,1:取消网络请求 2:返回上一结果页 3:返回首页
     * @return
     */
    public boolean showCustomProgress(String msg, boolean checkNetwork, final CancelListener cancelCall, final int cancelType) {
        boolean hasNet = true;
        // 检查网络
        if (checkNetwork) {
            if (!SdkEnvironment.isNetworkAvailable()) {
                TipToast.makeText(getString(R.string.general_error_net_unconnect)).show();
                hasNet = false;
            }
        }
        if (!hasNet) {
            return hasNet;
        }

        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomLoadingDialog(this);
            mCustomProgressDialog.setCanceledOnTouchOutside(false);
        }
        // Cancelable when a listener is given or cancelType is non-zero; (null, 0) gives a dialog
        // that back cannot dismiss.
        if (cancelCall != null || cancelType != 0) {
            mCustomProgressDialog.setCancelable(true);
        } else {
            mCustomProgressDialog.setCancelable(false);
        }
        // The listener is replaced on every call, so when the dialog is reused, the latest
        // caller's cancelCall and cancelType apply.
        mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling first passes this activity to ResultHandler.cancel, then notifies the
                // caller, then acts on cancelType: 2 installs CancelFallbackFragment as the new
                // root and 3 finishes. Types 0 and 1 do nothing more here.
                ResultHandler.cancel(CPActivity.this);
                // 回调
                if (cancelCall != null) {
                    cancelCall.onCancel(cancelType);
                }
                // Cancel按钮被点击的动作 0:不cancel任何东西,1:取消网络请求 2:返回上一结果页 3:返回首页
                switch (cancelType) {
                    case 2:
                        startFirstFragment(new CancelFallbackFragment());
                        break;
                    case 3:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        mCustomProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.general_common_loading) : msg);
        // A dialog that is already showing only has its message updated.
        if (!mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.show();
        }
        return hasNet;
    }

    /**
     * 用系统显示加载框，显示前检查网络。<br>
     * 默认不可取消。<br>
     * 
     * @param msg
     */
	public boolean showNetProgress(String msg) {
	    boolean shown = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (!this.isDestroyed()) {
				shown = showProgress(msg, true, null, 0);
			}
		} else {
			shown = showProgress(msg, true, null, 0);
		}
		return shown;
	}

    /**
     * 增加可以统一监听Activity中网络的cancel事件（增加CancelListener监听器，cancelType = 1）
     * 
     * @param msg
     */
	public boolean showNetProgress(String msg, final CancelListener cancelCall) {
		// cancelType 1 makes the dialog cancelable even when cancelCall is null.
		return showProgress(msg, true, cancelCall, 1);
	}

    /**
     * 增加可以统一监听Activity中网络的cancel事件（增加CancelListener监听器，此时cancelType由参数决定）
     * 
     * @param msg
     * @param cancelCall
     * @param cancelType// Cancel按钮被点击的动作 0:不cancel任何东西,1:取消网络请求 2:返回上一结果页 3:返回首页
     */
	public boolean showNetProgress(String msg, final CancelListener cancelCall, final int cancelType) {
		return showProgress(msg, true, cancelCall, cancelType);
	}

	/**
	 * 显示加载框，不检查网络
	 * 
	 * @param msg
	 */
	protected void showProgress(String msg) {
		// No network check, and with a null listener and type 0 the dialog cannot be cancelled.
		showProgress(msg, false, null, 0);
	}

    /**
     * 增加可以统一监听Activity中网络的cancel事件（增加CancelListener监听器，cancelType = 1），不检查网络
     * @param msg
     * @param cancelCall
     */
	protected void showProgress(String msg, final CancelListener cancelCall) {
		showProgress(msg, false, cancelCall, 1);
	}

    /**
     * 增加可以统一监听Activity中网络的cancel事件（增加CancelListener监听器，此时cancelType由参数决定），不检查网络
     * @param msg
     * @param cancelCall
     * @param cancelType// Cancel按钮被点击的动作 0:不cancel任何东西,1:取消网络请求 2:返回上一结果页 3:返回首页
     */
	protected void showProgress(String msg, final CancelListener cancelCall, final int cancelType) {
		showProgress(msg, false, cancelCall, cancelType);
	}

    /**
     * 只比showNetProgress(String msg)多出是否需要检查网络的参数<br>
     * 
     * @param msg
     * @param checkNetwork
     * @param cancelCall
     * @param cancelType// Cancel按钮被点击的动作 0:不cancel任何东西,1:取消网络请求 2:返回上一结果页 3:返回首页
     * @return
     */
    public boolean showProgress(String msg, boolean checkNetwork, final CancelListener cancelCall, final int cancelType) {
        // Same flow as showCustomProgress, but on the LoadingDialog held in mProgressDialog, which
        // dismissProgress, finish and onDestroy close.
        boolean hasNet = true;
        // 检查网络
        if (checkNetwork) {
            if (!SdkEnvironment.isNetworkAvailable()) {
                TipToast.makeText(getString(R.string.general_error_net_unconnect)).show();
                hasNet = false;
            }
        }
        if (!hasNet) {
            return hasNet;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (cancelCall != null || cancelType != 0) {
            mProgressDialog.setCancelable(true);
        } else {
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ResultHandler.cancel(CPActivity.this);
                // 回调
                if (cancelCall != null) {
                    cancelCall.onCancel(cancelType);
                }
                // Cancel按钮被点击的动作 0:不cancel任何东西,1:取消网络请求 2:返回上一结果页 3:返回首页
                switch (cancelType) {
                    case 2:
                        startFirstFragment(new CancelFallbackFragment());
                        break;
                    case 3:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        mProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.general_common_loading) : msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        return hasNet;
    }

    @Override
	public void startActivity(Intent intent) {
		// Both launch paths go through start, so the keyboard is hidden before any activity
		// starts.
		start(intent,-1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		start(intent,requestCode);
	}

    /**
     * 启动第一个fragment， 替换contentView中的起始容器
     * 
     * @param fragment
     * @return
     */
    public void startFirstFragment(Fragment fragment) {
        // Up to JELLY_BEAN, isDestroyed is unavailable, so only isFinishing guards there.
        // commitAllowingStateLoss lets this run after onSaveInstanceState, but the change may be
        // lost if the activity is then recreated.
        if (!isFinishing() && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN || !isDestroyed())) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out, R.anim.jdpay_push_left_in,R.anim.jdpay_push_right_out);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Added with no tag and no back stack entry, so findFragmentByTag and
            // popBackStack(name, 0) cannot reach it.
            ft.replace(R.id.jdpay_fragment_container, fragment);
            // 允许在状态保存后提交fragment
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Same as startFirstFragment but with no custom animations.
     */
    public void startFirstFragmentWithoutAnimation(Fragment fragment) {
        if (!isFinishing() && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN || !isDestroyed())) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.replace(R.id.jdpay_fragment_container, fragment);
            // 允许在状态保存后提交fragment
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 添加新的fragment，添加到contentView中的起始容器
     * 
     * @param fragment
     */
    public void startFragment(Fragment fragment) {
        if (!isFinishing() && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN || !isDestroyed())) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out, R.anim.jdpay_push_left_in,R.anim.jdpay_push_right_out);
            // Tag and back stack name are both the class name, which backToStackFragment and
            // getLastFragmentName depend on; pushing the same class twice creates two entries with
            // the same name.
            ft.replace(R.id.jdpay_fragment_container, fragment, fragment.getClass().getName());
            ft.addToBackStack(fragment.getClass().getName());
            // 允许在状态保存后提交fragment
            ft.commitAllowingStateLoss();
        }
    }
	
    /**
     * Receives each title set through setSimpleTitle, setTitleBar or setBuryName.
     */
    public interface OnTitleChangeListener {
        void onSetTitle(String title);
    }

    /**
     * 接收注销广播
     * 
     */
    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weltetia.payment.exit_app")) {
                // Goes through this class's finish, so the dialog is dismissed and the environment
                // shut down as on any other exit.
                CPActivity.this.finish();
            }
        }
    } 

}
