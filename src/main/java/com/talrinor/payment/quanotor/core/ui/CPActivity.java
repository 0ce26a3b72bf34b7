/*
 * Base activity for the payment screens that hosts one fragment container and drives navigation
 * through it, and also owns the loading dialogs, skin (theme) support, title listeners and a small
 * per-class preference cache. onCreate installs the skin inflater factory, builds or restores
 * mUIData, registers a receiver that finishes the activity on an exit broadcast and fetches the
 * input method manager; onResume and onDestroy attach and detach the skin listener and release
 * what onCreate set up. Fragments enter either through startFragment, which tags them by class
 * name and pushes a back-stack entry, or through the startFirstFragment family, which replaces the
 * container without an entry. The backTo* methods empty the back stack and then re-show a
 * surviving fragment or rebuild one from PayData with its presenter. A shared counter updated by
 * addFragment and removeFragment backs isLastFragment, and subclasses must supply initUIData.
 */
package com.talrinor.payment.quanotor.core.ui;

import android.app.Activity;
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
import com.branorio.common.bury.autobury.JDPayBury;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;
import com.branorio.network.NetModel;
import com.branorio.skinlibrary.attr.DynamicAttr;
import com.branorio.skinlibrary.callback.DynamicViewCallback;
import com.branorio.skinlibrary.callback.SkinUpdateListener;
import com.branorio.skinlibrary.loader.SkinInflaterFactory;
import com.branorio.skinlibrary.loader.SkinManager;
import com.talrinor.maframe.OnResultInterruptListener;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.maframe.concurrent.CancelListener;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.payway.PaySetPayWayFragment;
import com.talrinor.payment.quanotor.payway.PaySetPayWayPresenter;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardFragment;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardInfoModel;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardPresenter;
import com.talrinor.payment.quanotor.counter.ui.checkphone.CheckPhoneFragment;
import com.talrinor.payment.quanotor.counter.ui.combine.CombineChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.combine.CombinePayPresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.combine.CounterPayModel;
import com.talrinor.payment.quanotor.counter.ui.continuepay.ContinuePayFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheck.BirthdayCheckFragment;
import com.talrinor.payment.quanotor.counter.ui.paychannel.CounterPresenter;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayChannelPage;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.pay.SplashFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.presenter.CheckPasswordFragment;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.LocationUtil;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.CustomToastDialog;
import com.talrinor.payment.quanotor.widget.LoadingProgressDialog;
import com.talrinor.payment.quanotor.widget.title.CPAction;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有Activity继承该类<br>
 * 功能: <br>
 * 1. 维护界面基类<br>
 * 2. 不但维护基类一些公共方法和属性<br>
 * 3. 处理一些全局获取的数据属性<br>
 */
public abstract class CPActivity extends TransitionAnimationActivity implements DynamicViewCallback, SkinUpdateListener, OnResultInterruptListener {

    /**
     * Bundle key under which mUIData is written in onSaveInstanceState and read back in onCreate
     * and onRestoreInstanceState.
     */
    public static final String UIDATA = "uidata";

    /**
     * Static filter shared by every instance; each receiver registered with it in onCreate gets
     * only this one action, which ExitReceiver checks again before finishing.
     */
    private static IntentFilter mIntentFilter = new IntentFilter("com.weltetia.payment.exit_app");

    public static final int RESULT_SUCCESS = 1024;

    /**
     * Static, so all instances share one reference; every onCreate reassigns it from
     * getInstanceService.
     */
    public static JDTDRiskService mJDTDRiskService;

    /**
     * Screen state that survives recreation: built by initUIData on a fresh start, otherwise
     * deserialized from the saved Bundle under UIDATA.
     */
    public UIData mUIData = null;
    /**
     * Both dialogs are created lazily on their first show and reused for later shows; onDestroy
     * nulls a dialog only when it dismisses it there.
     */
    private LoadingProgressDialog mProgressDialog = null;
    private CustomToastDialog mCustomProgressDialog = null;
    /**
     * Set in onCreate; start and hideKeyBoard dereference it, so they rely on onCreate having run.
     */
    private InputMethodManager imm = null;
    private ExitReceiver mExitReciver = null;
    private CPTitleBar mTitleBar = null;
    private ScrollView mScrollView = null;
    private SkinInflaterFactory mSkinInflaterFactory;
    private OnTitleChangeListener mTitleChangeListener = null;
    /**
     * Gate read by onThemeUpdate; it starts true, so skin changes are applied unless a subclass
     * calls enableResponseOnSkinChanging(false).
     */
    private boolean isResponseOnSkinChanging = true;
    /**
     * Every fragment passed to addFragment is appended here; this class never removes entries,
     * unlike fragmentNumbers, which removeFragment lowers.
     */
    List<Fragment> mList = new ArrayList<Fragment>();
    /**
     * Raised by addFragment (from startFirstFragment and startFragment), lowered by removeFragment
     * (from backToFragment()), and forced to 1 when the two-argument backToFragment re-shows a
     * surviving fragment; isLastFragment compares it with 1.
     */
    int fragmentNumbers = 0;

    /**
     * True only for an Activity that is neither finishing nor reported destroyed by LocationUtil;
     * the dialog dismissal paths use it so they only touch windows of a live activity.
     */
    private boolean contextStateAllow(final Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing()
            && !LocationUtil.isActivityDestroyed((Activity) context, false);
    }

    /**
     * 统一截获跳转事件
     */
    @Override
    public void startActivity(Intent intent) {
        // Routed through start with request code -1, which the platform treats as a plain launch
        // that returns no result.
        start(intent, -1);
    }

    /**
     * 统一截获跳转事件
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        start(intent, requestCode);
    }

    /**
     * Bookkeeping only, called after each commit in startFirstFragment and startFragment; it does
     * not change what the FragmentManager shows.
     */
    public void addFragment(Fragment fragment) {
        fragmentNumbers++;
        if(mList!=null){
            mList.add(fragment);
        }
    }

    /** 取消虚拟键盘 */
    private void start(Intent intent, int requestCode) {
        // Hides the soft keyboard from the focused view's window before leaving; with no focused
        // view there is nothing to hide.
        if(getCurrentFocus()!=null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);	
        }
        // Goes to super because this class overrides startActivityForResult to call start; calling
        // the override here would loop back into this method without end.
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 回退到上一个fragment
     */
    public void backToFragment() {
        // Pops the top back-stack entry asynchronously and lowers the counter by one; any
        // exception, such as popping after the state was saved, is swallowed.
        try {
            getSupportFragmentManager().popBackStack();
            removeFragment(null);
        } catch (Exception e) {
        }
    }

    /**
     * Empties the back stack, then shows fragmentclass as the bottom fragment. When no fragment of
     * that exact class is still held by the manager, only PayInfoFragment can be rebuilt: a page
     * is built from payData, a CounterPresenter binds the new fragment to it, and it is placed
     * through startFirstFragment; any other class leaves the container as the pops left it.
     */
    public void backToFragment(Class<? extends Fragment> fragmentclass, PayData payData) {
        String tag = fragmentclass.getName();
        FragmentManager ft = getSupportFragmentManager();
        Fragment fragment = null;
        try {
            while(ft.popBackStackImmediate());
            // Matches by full class name among the fragments the manager still holds after the
            // pops, such as a bottom fragment placed by startFirstFragment.
            fragment = findFragmentByName(ft, tag);
            if (fragment == null) {
                String fragmentclassName = fragmentclass.getSimpleName();
                // Switching on getSimpleName means only the literal name matches; a subclass of
                // PayInfoFragment falls to default and nothing is shown.
                switch(fragmentclassName){
                case "PayInfoFragment":
                    PayChannelPage mPayWayPage = PayChannelPage.create(payData.getPayInfo(), payData.getOrderPayParam());
                    PayInfoFragment mPayInfoFragment = PayInfoFragment.newInstance();
                    new CounterPresenter(mPayInfoFragment, payData, mPayWayPage);
                    startFirstFragment(mPayInfoFragment);
                    break;
                default:
                    break;
                }
            } else {
                // The re-shown fragment is counted by startFirstFragment, and the counter is then
                // reset to 1 so isLastFragment reports true.
                startFirstFragment(fragment);
                fragmentNumbers = 1;
            }
        } catch (Exception e) {
            // Failures, including a null payData reaching the rebuild branch, are only logged and
            // the container is left as it is.
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,e.getMessage());
        }
    }

    /**
     * 回退到fragmentclass指定的fragment；若其已添加且指定了popClass，则弹出栈中popClass及其之上的记录
     *
     * @param fragmentclass
     * @param payData
     * @param popClass
     */
    public void backToFragment(Class<? extends Fragment> fragmentclass, PayData payData, Class<? extends Fragment> popClass) {
        // Same flow as the two-argument form except for a surviving fragment: when it is still
        // added and popClass is given, the manager is asked to pop the entry named after popClass
        // inclusively instead of replacing the container, and the counter is not reset in any
        // branch.
        String tag = fragmentclass.getName();
        FragmentManager ft = getSupportFragmentManager();
        Fragment fragment = null;
        try {
            while(ft.popBackStackImmediate());
            fragment = findFragmentByName(ft, tag);
            if (fragment == null) {
                String fragmentclassName = fragmentclass.getSimpleName();
                switch(fragmentclassName){
                case "PayInfoFragment":
                    PayChannelPage mPayWayPage = PayChannelPage.create(payData.getPayInfo(), payData.getOrderPayParam());
                    PayInfoFragment mPayInfoFragment = PayInfoFragment.newInstance();
                    new CounterPresenter(mPayInfoFragment, payData, mPayWayPage);
                    startFirstFragment(mPayInfoFragment);
                    break;
                default:
                    break;
                }
            } else if (fragment.isAdded() && popClass != null) {
                // POP_BACK_STACK_INCLUSIVE pops the named entry as well as every entry above it;
                // the names line up because startFragment uses the class name as the back-stack
                // name.
                ft.popBackStackImmediate(popClass.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                startFirstFragment(fragment);
            }
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,e.getMessage());
        }
    }


    /**
     * 回退到tag指定的fragment，如果fragment不在栈中，则创建相应的fragment,作为栈底元素
     *
     * @param fragmentclass
     */
    public void backToFragment(Class<? extends Fragment> fragmentclass) {
        // Generic form: a fragment that is no longer held is created reflectively through its
        // public no-argument constructor, so fragmentclass must have one; every failure is
        // swallowed without logging.
        String tag = fragmentclass.getName();
        FragmentManager ft = getSupportFragmentManager();
        Fragment fragment = null;
        try {
            while(ft.popBackStackImmediate());
            fragment = findFragmentByName(ft, tag);
            if (fragment == null) {
                // newInstance throws for an abstract or inaccessible class, in which case nothing
                // is shown.
                fragment = fragmentclass.newInstance();
                startFirstFragment(fragment);
            } else {
                startFirstFragment(fragment);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 1、栈里有后退到Fragment; 2、栈里没有通过payData获得的参数替换
     * @param fragmentclass
     * @param payData
     */
    @SuppressWarnings("unchecked")
    public void backToStackFragment(Class<? extends Fragment> fragmentclass, PayData payData) {
        // Two paths. If a fragment tagged with the class name exists (startFragment sets these
        // tags), the stack is popped back to the entry of that name, and flag 0 keeps that entry
        // on top. Otherwise the whole stack is emptied and the fragment is re-shown if the manager
        // still holds it, or rebuilt from payData for one of four known simple names.
        String tag = fragmentclass.getName();
        FragmentManager ft = getSupportFragmentManager();
        Fragment fragment = null;
        if (ft.findFragmentByTag(tag) != null){
            // popBackStack is asynchronous; the pop takes effect when the manager next runs its
            // pending transactions.
            ft.popBackStack(tag, 0);
        } else{
            try {
                while(ft.popBackStackImmediate());
                fragment = findFragmentByName(ft, tag);
                if (fragment == null) {
                    String fragmentName = fragmentclass.getSimpleName();
                    // The simple name is first mapped to an index; an unknown name keeps -1, falls
                    // to default and shows nothing.
                    int type = -1;
                    switch(fragmentName){
                    case "PayInfoFragment":type =0;break;
                    case "PaySetPayWayFragment":type =1;break;
                    // The case strings decide which page is built: "CardFragment" leads to the
                    // add-card page and "PayCombinationByFragment" to the combined-channel page.
                    case "CardFragment":type =2;break;
                    case "PayCombinationByFragment":type =3;break;
                    }
                    switch(type){
                    case 0:
                        PayChannelPage mPayWayPage = PayChannelPage.create(payData.getPayInfo(), payData.getOrderPayParam());
                        PayInfoFragment mPayInfoFragment = PayInfoFragment.newInstance();
                        new CounterPresenter(mPayInfoFragment, payData, mPayWayPage);
                        startFirstFragment(mPayInfoFragment);
                        break;
                    case 1:
                        PaySetPayWayFragment mPaySetPaywayFragment = PaySetPayWayFragment.newInstance();
                        new PaySetPayWayPresenter(payData.getSupportInfo(), mPaySetPaywayFragment, payData);
                        startFirstFragment(mPaySetPaywayFragment);
                        break;
                    case 2:
                        // The add-card page is shown only if the model built from payData passes
                        // isValid; otherwise the emptied container is left unchanged.
                        AddCardInfoModel addCardInfoModel = new AddCardInfoModel(payData, getString(R.string.jdpay_counter_add_bankcard));
                        if(AddCardInfoModel.isValid(addCardInfoModel)){
                            AddCardFragment mAddCardFragment = AddCardFragment.newInstance();
                            new AddCardPresenter(mAddCardFragment, payData, addCardInfoModel);
                            startFirstFragment(mAddCardFragment);
                        }
                        break;
                    case 3:
                        CounterPayModel mCounterPayModel = CounterPayModel.newInstance(payData.channelInfo);
                        CombineChannelFragment mCombineChannelFragment = CombineChannelFragment.newInstance();
                        new CombinePayPresenterImpl(payData, mCounterPayModel, mCombineChannelFragment);
                        // Unlike the other cases this uses startFragment, so the combined-channel
                        // fragment is tagged and pushed onto the freshly emptied back stack
                        // instead of becoming the bottom fragment.
                        startFragment(mCombineChannelFragment);
                        break;
                    default:
                        break;
                    }
                } else {
                    startFirstFragment(fragment);
                }
            } catch (Exception e) {
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,e.getMessage());
            }
        }
    }

    /**
     * 回退到tag指定的fragment，如果fragment不在栈中，则创建相应的fragment,作为栈底元素
     *
     * @param fragmentclass
     */
    public void backToStackFragment(Class<? extends Fragment> fragmentclass) {
        // Class-only variant: pops back to an existing tagged entry, or else empties the stack and
        // re-shows or reflectively creates the fragment, logging any failure.
        String tag = fragmentclass.getName();
        FragmentManager ft = getSupportFragmentManager();
        Fragment fragment = null;
        if (ft.findFragmentByTag(tag) != null){
            ft.popBackStack(tag, 0);
        } else {
            try {
                while(ft.popBackStackImmediate());
                fragment = findFragmentByName(ft, tag);
                if (fragment == null) {
                    fragment = fragmentclass.newInstance();
                    startFirstFragment(fragment);
                } else {
                    startFirstFragment(fragment);
                }
            } catch (Exception e) {
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,e.getMessage());
            }
        }
    }

    public boolean isSpecifiedFragment(){
        // selectValidFragments returns a fresh copy, so isLastPayInfoFragment clearing its
        // argument leaves the manager's own list untouched.
        return isLastPayInfoFragment(selectValidFragments(getSupportFragmentManager().getFragments()));
    }

    /**
     * Linear scan of the manager's fragments that compares full class names exactly, skips null
     * slots and returns the first match; a null list, an empty list or no match gives null.
     */
    public Fragment findFragmentByName(FragmentManager fm, String name) {
        List<Fragment> list = fm.getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment f : list) {
                if (f == null) {
                    continue;
                }
                // compareTo returning 0 means the strings are equal, so a subclass of the wanted
                // class does not match.
                if (f.getClass().getName().compareTo(name) == 0) {
                    return f;
                }
            }
        }
        return null;

    }

    /**
     * Inner class so onReceive can call the enclosing activity's finish; each live instance
     * registers its own receiver, so one broadcast closes all of them.
     */
    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weltetia.payment.exit_app")) {
                finish();
            }
        }
    }

    /**
     * Both loading dialogs are dismissed before finishing so they do not outlive the activity's
     * window.
     */
    @Override
    public void finish() {
        dismissProgress();
        dismissCustomProgress();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = getIntent();
        String moduleId = "";
        String moduleName = "";
        if (intent != null && intent.getExtras() != null) {
            moduleId = intent.getExtras().getString("moduleId");
            moduleName = intent.getExtras().getString("moduleName");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The visible PayBaseFragment gets the first chance through handleBackPress; if it declines,
     * one back-stack entry is popped when any exist, otherwise default activity back handling
     * runs. When no visible PayBaseFragment is found, default handling runs at once.
     */
    @Override
    public void onBackPressed() {
        // 如果Activity基本的Fragment栈中存在fragment
        PayBaseFragment fragment = null;
        int count = getSupportFragmentManager().getBackStackEntryCount();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            // More fragments than back-stack entries means the bottom fragment from
            // startFirstFragment is among them, so the list is searched from its end for one that
            // is added and visible. Each non-null entry is cast, so this branch requires them all
            // to be PayBaseFragment instances.
            if(fragmentList.size() > count){
                for(int i = fragmentList.size() -1 ; i >= 0; i--){
                    if(fragmentList.get(i)!=null){
                        fragment = (PayBaseFragment) fragmentList.get(i);
                        if(fragment.isAdded() && fragment.isVisible()){
                            break;
                        }
                    }
                }
            }else{
                try {
                    // Otherwise the first list entry is used, but only when the back stack has
                    // entries and the entry really is a PayBaseFragment; the catch covers index
                    // errors from the list.
                    if(count>0 && fragmentList.get(0)!=null && fragmentList.get(0) instanceof PayBaseFragment){
                        fragment = (PayBaseFragment) fragmentList.get(0);
                    }
                } catch (Exception e) {
                    JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "list.get exception");
                }
            }
        }
        // Visibility is checked again because the reverse loop leaves fragment set to the last
        // non-null entry it examined even when none was visible.
        if(fragment!=null && fragment.isAdded() && fragment.isVisible()){
            if (!fragment.handleBackPress()) {
                // With an empty back stack there is nothing to pop, so default handling runs;
                // otherwise exactly one entry is popped.
                if(count <=0){
                    super.onBackPressed();
                }else{
                    getSupportFragmentManager().popBackStack();
                }
            }
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the skin factory must be set on the inflater before any layout is inflated,
     * and mUIData is prepared before super.onCreate, which recreates saved fragments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 初始化监控
        JDPayBury.initBury(this, "QuanoTor", getResources().getString(R.string.version_internal));

        // 初始化公共变量
        CoreConstants.init(getApplication());

        // 首先实例化factory用于后面调用对view换肤的支持
        mSkinInflaterFactory = new SkinInflaterFactory();
        // 设置view构造器监听
        getLayoutInflater().setFactory(mSkinInflaterFactory);

        // Shared screen metrics are measured only while any of them is still zero, so later
        // activities reuse the first measurement.
        initScreenParm();
        if (savedInstanceState == null) {
            mUIData = initUIData();
        } else {
            // The class loader is set so the app's own Serializable UIData class can be resolved
            // when it is read from the Bundle.
            savedInstanceState.setClassLoader(this.getClass().getClassLoader());
            mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
            // Restores the running environment and CoreConstants; onRestoreInstanceState repeats
            // this same step later in the lifecycle.
            postRestoreUIData(savedInstanceState);
        }

        super.onCreate(savedInstanceState);

        /* 初始化 JDTDRiskService */
        mJDTDRiskService = JDTDRiskService.getInstanceService();

        // The receiver registered here is unregistered in onDestroy; onDestroy checks it for null
        // before unregistering.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mExitReciver = new ExitReceiver();
        registerReceiver(mExitReciver, mIntentFilter);

    }

    /**
     * 初始化UI数据。
     */
    protected abstract UIData initUIData();

    protected void load() {
    }

    /**
     * Requests tied to this activity are cancelled first; then dialogs are closed, the exit
     * receiver, SMS observer and skin listener are released, and the skin factory is cleaned.
     */
    @Override
    protected void onDestroy() {
        // 取消请求
        NetModel.cancel(this);
        // Dialogs are closed here only while contextStateAllow passes. After a normal finish,
        // isFinishing is already true, so this block is skipped and the dismiss calls in finish
        // are what closed them; on a destroy without finishing, the block runs and nulls each
        // dialog it dismisses.
        if (contextStateAllow(CPActivity.this)) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.dismiss();
                mCustomProgressDialog = null;
            }
        }
        super.onDestroy();
        if (mExitReciver != null) {
            unregisterReceiver(mExitReciver);
        }
        // 清理短信监听
        SmsCodeObserver.getInstance().unregister(this);
        // Pairs with the attach in onResume; the cast selects the SkinUpdateListener overload.
        SkinManager.getInstance().detach((SkinUpdateListener) this);
        mSkinInflaterFactory.clean();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceStatus) {
        // Runs after onStart on recreation; it reads mUIData from the Bundle again and repeats
        // postRestoreUIData, even though onCreate already did both.
        savedInstanceStatus.setClassLoader(this.getClass().getClassLoader());
        super.onRestoreInstanceState(savedInstanceStatus);
        mUIData = (UIData) savedInstanceStatus.getSerializable(UIDATA);
        postRestoreUIData(savedInstanceStatus);
    }

    @Override
    public void onResultInterrupt(int code, String message) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaching here lets theme changes reach onThemeUpdate while the activity is in use.
        SkinManager.getInstance().attach((SkinUpdateListener) this);
        // Lazily uses the fragment container as the scroll view for scrollToView, but only if the
        // layout made it a ScrollView and setScrollView did not set one first.
        if (mScrollView == null) {
            View view = this.findViewById(R.id.jdpay_fragment_container);
            if (view instanceof ScrollView) {
                mScrollView = (ScrollView) view;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // mUIData must be Serializable for putSerializable; CoreConstants writes its state into
        // the same Bundle that postRestoreUIData later reads.
        outState.setClassLoader(this.getClass().getClassLoader());
        super.onSaveInstanceState(outState);
        outState.putSerializable(UIDATA, mUIData);
        // 保存变量数据
        CoreConstants.saveState(outState);
    }

    /**
     * @param savedInstanceStatus
     */
    protected void postRestoreUIData(Bundle savedInstanceStatus) {
        // The running environment is initialized before CoreConstants restores its saved values.
        RunningEnvironment.init(getApplication());
        // 恢复变量数据
        CoreConstants.restoreState(savedInstanceStatus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CoreConstants.onAppStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 调用此方法实现换肤
     *
     * @param parent
     * @param views
     */
    protected void dynamicAddSkinEnableView(View parent, List<DynamicAttr> views) {
        // Registers views created in code with the skin factory so a later applySkin restyles them
        // too.
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, parent, views);
    }

    @Override
    public void dynamicAddView(View parent, List<DynamicAttr> views) {
        // Entry point of DynamicViewCallback; it forwards to the skin factory exactly as
        // dynamicAddSkinEnableView does.
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, parent, views);
    }

    /**
     * 单个view
     *
     * @param pareentView 最终执行换肤的view
     * @param attrName    换肤的属性名
     * @param attrValueId 一般资源的id，如字体的id、图片的id
     */
    protected void dynamicAddSkinEnableView(View pareentView, String attrName, int attrValueId) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, pareentView, attrName, attrValueId);
    }


    /**
     * 在onThemeUpdate调用前是否开启换肤接口，需要在Activity的onCreate开启
     * onCreate中开启：
     * enableResponseOnSkinChanging(true);
     * <p>
     * 如不需要换肤响应，完全消除换肤，需要在Activity的onCreate关闭：
     * enableResponseOnSkinChanging(false);
     *
     * @param enabled 默认为true
     */
    protected final void enableResponseOnSkinChanging(boolean enabled) {
        // Only changes the flag; it has no effect on views already skinned and matters at the next
        // onThemeUpdate.
        isResponseOnSkinChanging = enabled;
    }

    /**
     * 主题（皮肤）更新的时候回调方法，对于需要主题颜色改变应该写在这个方法里面
     */
    @Override
    public void onThemeUpdate() {
        // With the flag off, theme update callbacks are ignored and the current look stays.
        if (isResponseOnSkinChanging) {
            mSkinInflaterFactory.applySkin();
        }
    }

    /**
     * 以下方法显示加载框
     *
     * @param message
     */
    protected void showProgress(String message) {
        // Message-only form: no listener and cancelType 1, which leaves the dialog cancelable;
        // none of the three short overloads checks the network.
        showProgress(message, null);
    }

    protected void showProgress(String message, CancelListener cancelListener) {
        showProgress(message, cancelListener, 1);
    }

    protected void showProgress(String message, CancelListener cancelListener, final int cancelType) {
        showProgress(message, false, cancelListener, cancelType);
    }

    /**
     * Shows the reused loading dialog, unless checkNetwork is set and no network is available, in
     * which case a toast is shown instead and false is returned. Each call replaces the dialog's
     * cancelable flag, cancel listener and message, so the most recent caller's settings win.
     */
    public boolean showProgress(String message, boolean checkNetwork, CancelListener cancelListener, final int cancelType) {
        boolean result = true;
        if (checkNetwork && !CoreConstants.isNetworkAvailable()) {
            CPToast.makeDefaultText(getString(R.string.error_net_unconnect)).show();
            result = false;
        } else {
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingProgressDialog(this);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            // Cancelable when a listener is given or cancelType is non-zero; for example
            // showNetProgress(message) passes null and 0, so back cannot cancel that dialog.
            mProgressDialog.setCancelable(cancelListener != null || cancelType != 0);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 取消请求
                    ResultHandler.cancel(CPActivity.this);
                    // Pending results for this activity are cancelled first, and then the listener
                    // is told which cancelType applied.
                    if(cancelListener!=null){
                        cancelListener.onCancel(cancelType);	
                    }
                    // After cancelling: 0 and 1 do nothing more, 2 replaces the container with an
                    // ErrorFragment, 3 finishes the activity, and any other value does nothing
                    // more.
                    switch (cancelType) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        startFirstFragment(new ErrorFragment());
                        break;
                    case 3:
                        finish();
                        break;
                    }
                }
            });
            // A null or empty message falls back to the common loading text.
            mProgressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.common_loading) : message);
            // A dialog that is already showing is not shown twice; a repeated call only updates
            // its text and cancel handling.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
        return result;
    }

    /**
     * 网络错误，则提示toast，不弹loading框
     *
     * @param message
     * @param cancelListener
     * @return
     */
    public boolean showNetProgress(String message, CancelListener cancelListener) {
        // Network-checked form with cancelType 1, so the dialog stays cancelable even with a null
        // listener.
        return showProgress(message, true, cancelListener, 1);
    }

    public boolean showNetProgress(String message, CancelListener cancelListener, final int cancelType) {
        return showProgress(message, true, cancelListener, cancelType);
    }

    /**
     * 直接设置网络监听
     *
     * @param message
     * @return
     */
    public boolean showNetProgress(String message) {
        // 此处添加4.2判断
        boolean result = false;
        // isDestroyed exists from API 17 (JELLY_BEAN_MR1), so the check is made only there; on a
        // destroyed activity nothing is shown and false is returned.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                result = showProgress(message, true, null, 0);
            }
        } else {
            result = showProgress(message, true, null, 0);
        }
        return result;
    }

    /**
     * 自定义Toast提示
     * @param message
     * @return
     */
    public boolean showCustomNetProgress(String message){
        // Same gating as showNetProgress, but it uses the custom toast dialog and is not
        // cancelable because it passes a null listener and cancelType 0.
        boolean result = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                result = showCustomProgress(message, true, null, 0);
            }
        } else {
            result = showCustomProgress(message, true, null, 0);
        }
        return result;
    }

    /**
     * Mirror of showProgress for mCustomProgressDialog with the same cancel rules; the two dialogs
     * are independent and can be visible at the same time.
     */
    public boolean showCustomProgress(String message, boolean checkNetwork, CancelListener cancelListener, final int cancelType) {
        boolean result = true;
        if (checkNetwork && !CoreConstants.isNetworkAvailable()) {
            CPToast.makeDefaultText(getString(R.string.error_net_unconnect)).show();
            result = false;
        } else {
            if (mCustomProgressDialog == null) {
                mCustomProgressDialog = new CustomToastDialog(this);
                mCustomProgressDialog.setCanceledOnTouchOutside(false);
            }
            mCustomProgressDialog.setCancelable(cancelListener != null || cancelType != 0);
            mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 取消请求
                    ResultHandler.cancel(CPActivity.this);
                    if (cancelListener != null) {
                        cancelListener.onCancel(cancelType);
                    }
                    switch (cancelType) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        startFirstFragment(new ErrorFragment());
                        break;
                    case 3:
                        finish();
                        break;
                    }
                }
            });
            mCustomProgressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.common_loading) : message);
            if (!mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.show();
            }
        }
        return result;
    }

    public void dismissProgress() {
        // Dismisses only a showing dialog of a live activity and keeps the instance for the next
        // show.
        if (contextStateAllow(CPActivity.this) && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void dismissCustomProgress() {
        if (contextStateAllow(CPActivity.this) && mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
    }

    /**
     * 初始化屏幕参数
     */
    public void initScreenParm() {
        // 分辨率高
        // 分辨率宽
        // 像素密度
        if (CoreConstants.screenHeight == 0 || CoreConstants.screenWidth == 0
            || CoreConstants.screenDensity == 0) {
            // Reads pixel width, height and density from the default display; a 1080x1920 display
            // at 480 dpi stores 1080, 1920 and 480.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int screenDensity = metrics.densityDpi;
            CoreConstants.screenHeight = screenHeight;
            CoreConstants.screenWidth = screenWidth;
            CoreConstants.screenDensity = screenDensity;
        }
    }

    /* start 以下是与标题栏相关的方法，子类可以选择实现或不实现 */

    /**
     * @param titleBar
     */
    public void setTitleBar(CPTitleBar titleBar) {
        // Keeps the bar for setSimpleTitle and reports its current title text to the listener;
        // titleBar must be non-null when a listener is set.
        this.mTitleBar = titleBar;
        if (mTitleChangeListener != null) {
            mTitleChangeListener.onSetTitle(titleBar.getTitleTxt().getText().toString());
        }
    }

    /**
     * @param actions
     */
    public void setActions(List<CPAction> actions) {

    }

    /**
     * @param bury
     */
    public void setBury(boolean bury) {

    }

    /**
     * 设置ScrollView，使相关方法有效
     *
     * @param scrollView
     */
    public void setScrollView(ScrollView scrollView) {
        // Overrides the scroll view that onResume would otherwise take from the fragment
        // container.
        mScrollView = scrollView;
    }

    /**
     * 若有该方法覆写该方法，必须调用super.setBuryName()<br>
     * 否则完成标题名监听事件无效
     *
     * @param name
     */
    public void setBuryName(String name) {
        // Reports the name only to the title listener, if one is set; it does not touch the title
        // bar.
        if (mTitleChangeListener != null) {
            mTitleChangeListener.onSetTitle(name);
        }
    }

    /**
     * @param titleName
     */
    public void setSimpleTitle(String titleName) {
        // Does nothing, including the listener call, until setTitleBar has supplied a bar.
        if (mTitleBar != null) {
            mTitleBar.setSimpleTitle(titleName);
            if (mTitleChangeListener != null) {
                mTitleChangeListener.onSetTitle(titleName);
            }
        }
    }

    /**
     * @param visible
     */
    public void setTitleBarVisible(boolean visible) {

    }

    /**
     * 设置标题栏名称变换监听
     *
     * @param titleChangeListener
     */
    public void setOnTitleChangeListener(OnTitleChangeListener titleChangeListener) {
        // Only one listener is kept; a new call replaces the previous one, and null turns
        // notifications off.
        this.mTitleChangeListener = titleChangeListener;
    }

    /**
     * 标题变换回调
     */
    public interface OnTitleChangeListener {

        void onSetTitle(String title);
    }
    /* end */

    /** 取消虚拟键盘 */
    public void hideKeyBoard() {
        // Unlike start, this also requires the focused view to have a window token before asking
        // the manager to hide the keyboard.
        if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);	
        }
    }

    /**
     * 取得imm
     */
    public InputMethodManager getImm() {
        return this.imm;
    }


    /**
     * 取得最上面的FragmentName
     *
     * @return
     */
    protected String getLastFragmentName() {
        // Returns the name of the top back-stack entry, which is the class name when it was pushed
        // by startFragment; an empty stack gives an empty string, and a bottom fragment from
        // startFirstFragment has no entry, so its name is never returned.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            return "";
        } else {
            return getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
        }
    }

    /**
     * 判断缓存数据是否与给定对象一致
     *
     * @return true 一致 false 不一致
     */
    protected boolean containCacheData(String key, Object pojo) {
        // Each activity class has its own preference file named after its runtime class; the
        // result is an exact comparison of the stored text with a fresh Gson serialization of
        // pojo.
        SharedPreferences sharedPreferences = getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
        String content = sharedPreferences.getString(key, "");
        Gson gson = new Gson();
        // Equality is by JSON text, so field order and Gson's default omission of null fields both
        // affect the result.
        String json = gson.toJson(pojo);
        return content.equals(json);
    }

    /** save data */
    protected void setCacheData(String key, Object pojo) {
        SharedPreferences sharedata = getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedata.edit();
        Gson gson = new Gson();
        String json = gson.toJson(pojo);

        edit.putString(key, json);
        // commit writes synchronously on the calling thread; its success flag is not checked.
        edit.commit();
    }

    /**
     * read data
     */
    protected Object getCacheData(String key, Class<?> calzz) {
        SharedPreferences sharedata = getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
        String content = sharedata.getString(key, "");
        Gson gson = new Gson();
        // Deserializes with default Gson settings, the same ones setCacheData uses to write, so a
        // stored object round-trips into calzz.
        return gson.fromJson(content, calzz);
    }

    /**
     * read data
     */
    @SuppressWarnings("unchecked")
    protected Object getCacheList(String key, Type calzz) {
        SharedPreferences sharedata = getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
        String content = sharedata.getString(key, "");
        Gson gson = new Gson();
        // Takes a Type rather than a Class so generic collections, such as one described by a
        // TypeToken, keep their element type.
        return gson.fromJson(content, calzz);
    }

    // 防止用户修改手机字体，影响界面布局
    @Override
    public Resources getResources() {
        // Forces fontScale back to 1.0 on every call so the user's system font size does not
        // change layouts; with a system scale of 1.3, text sized in sp is drawn as if the scale
        // were 1.0.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (1.0f != config.fontScale) {// 非默认值
            config.fontScale = 1.0f;
            res.updateConfiguration(config, null);
        }
        return res;
    }

    /**
     * Replaces the container's content without adding a back-stack entry, so the fragment becomes
     * the bottom of the stack, and counts it through addFragment.
     */
    public void startFirstFragment(Fragment f) {
        if (isFinishing()) {
            return;
        }
        // isDestroyed needs API 17, hence the check against JELLY_BEAN (16); a destroyed or
        // finishing activity gets no transaction.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out,
            R.anim.jdpay_push_left_in, R.anim.jdpay_push_right_out);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // 在栈底添加一个初始化的Fragment
        ft.replace(R.id.jdpay_fragment_container, f);
        // commitAllowingStateLoss lets the replace happen even after the state was saved, at the
        // cost of losing it if the activity is then recreated from that state.
        ft.commitAllowingStateLoss();
        addFragment(f);
    }

    /**
     * Same replace as startFirstFragment but without custom animations, and it does not update the
     * counter or mList.
     */
    public void startFirstFragmentWithoutAnimation(Fragment f) {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // 在栈底添加一个初始化的Fragment
        ft.replace(R.id.jdpay_fragment_container, f);
        ft.commitAllowingStateLoss();
    }
    /**
     * Same animated replace as startFirstFragment but leaves the counter and mList unchanged.
     */
    public void startFirstFragmentAgain(Fragment f) {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out,
            R.anim.jdpay_push_left_in, R.anim.jdpay_push_right_out);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // 在栈底添加一个初始化的Fragment
        ft.replace(R.id.jdpay_fragment_container, f);
        ft.commitAllowingStateLoss();
    }

    /**
     * The argument is not used; each call only lowers the counter by one.
     */
    public void removeFragment(Fragment fr){
        fragmentNumbers--;
    }
    /**
     * 加载新的fragment
     *
     * @param fragment
     */
    public void startFragment(Fragment fragment) {
        // The tag and the back-stack name are both set to the full class name, which
        // backToStackFragment, findFragmentByTag lookups and getLastFragmentName depend on.
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 设置动画效果
        ft.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out,
            R.anim.jdpay_push_left_in, R.anim.jdpay_push_right_out);

        // 将fragment放到activity中，以类名为tag
        ft.replace(R.id.jdpay_fragment_container, fragment, fragment.getClass().getName());

        // 添加进Fragment栈
        ft.addToBackStack(fragment.getClass().getName());

        ft.commitAllowingStateLoss();
        addFragment(fragment);
    }

    /**
     * 移除栈中所有校验类的fragment
     */
    public void clearAllCheckFragment() {
        // Walks the PayBaseFragments from last to first; each one of the listed check or pay-step
        // types is removed in its own transaction, followed by one immediate back-stack pop. Any
        // exception stops the walk and is only logged.
        FragmentManager ft = getSupportFragmentManager();
        List<Fragment> fragments = ft.getFragments();
        if (fragments != null) {
            try {
                List<Fragment> validList = selectValidFragments(fragments);
                for (int i = validList.size(); i > 0; i--) {
                    Fragment fragment = validList.get(i - 1);
                    if (fragment instanceof CounterSmsFragment) {
                        // popBackStackImmediate first runs pending transactions, so the removal
                        // just committed is applied before the pop.
                        ft.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        ft.popBackStackImmediate();
                    }
                    if (fragment instanceof CheckPasswordFragment) {
                        ft.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        ft.popBackStackImmediate();
                    }
                    if (fragment instanceof CheckPhoneFragment) {
                        ft.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        ft.popBackStackImmediate();
                    }
                    if (fragment instanceof BirthdayCheckFragment) {
                        ft.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        ft.popBackStackImmediate();
                    }
                    if (fragment instanceof ContinuePayFragment) {
                        ft.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        ft.popBackStackImmediate();
                    }
                    if (fragment instanceof CombineChannelFragment) {
                        ft.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        ft.popBackStackImmediate();
                    }
                    if (fragment instanceof PaySetPayWayFragment) {
                        ft.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        ft.popBackStackImmediate();
                    }
                }
            } catch (Exception e) {
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "pop fragment error");
            }
        }
    }

    /**
     * 栈底fragment为可见的短信验证fragment时返回它，否则返回null
     */
    public Fragment getSMSFragment() {
        // Only the first PayBaseFragment in the manager's list is examined; it must be a
        // CounterSmsFragment that is added and visible.
        List<Fragment> validList = selectValidFragments(getSupportFragmentManager().getFragments());
        if (validList.size() > 0) {
            Fragment fragment = validList.get(0);
            if (fragment.isAdded() && fragment.isVisible()
                && fragment instanceof CounterSmsFragment) {
                return fragment;
            }
        }
        // Clears the local copy only; the manager's list is unaffected.
        validList.clear();
        return null;
    }

    /**
     * 判断栈的个数是否是0个
     *
     */
    public boolean isFragmentEntryCountZero() {

        // Counts PayBaseFragment instances that the manager holds rather than back-stack entries,
        // so a bottom fragment from startFirstFragment makes the result false.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        List<Fragment> validList = selectValidFragments(fragments);
        boolean isZero = validList.size() == 0;
        validList.clear();
        return isZero;
    }

    /**
     * Checks whether the last element is a PayInfoFragment and then clears the list it was given,
     * so callers must pass a copy; an empty list gives false.
     */
    public boolean isLastPayInfoFragment(List<Fragment> fragments){
        boolean isLast = false;
        int size = fragments.size();
        QuanoTorLog.d("isLastPayInfoFragment", "validList size is :"+size);
        if(size>0){
            Fragment f = fragments.get(size-1);
            if(f instanceof PayInfoFragment){
                isLast = true;
                QuanoTorLog.d("isLastPayInfo--> ", isLast+"");
            }else{
                isLast = false;
                QuanoTorLog.e("isLastPayInfo--> ", isLast+" ,name is "+f.getClass().getName());
            }
        }
        fragments.clear();
        return isLast;
    }
    public boolean isLastFragment(){
        // True only when exactly one fragment is counted, for example right after the two-argument
        // backToFragment resets the counter.
        return fragmentNumbers == 1 ? true : false;  
    }
    /**
     * 判断栈中是否存在addcardfragment
     * @return true 是,false非
     */
    public boolean isCardFragmentBefore() {
        // Scans every PayBaseFragment the manager holds and stops at the first AddCardFragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean isCraCard = false;
        List<Fragment> validList = selectValidFragments(fragments);
        for (Fragment fragment : validList) {
            if (fragment instanceof AddCardFragment) {
                isCraCard = true;
                break;
            }
        }
        validList.clear();
        return isCraCard;
    }

    /**
     * 过滤后的Fragment列表
     *
     * @param fragments
     * @return
     */
    public List<Fragment> selectValidFragments(List<Fragment> fragments) {
        // Builds a new list of only the PayBaseFragment entries, in the manager's order; null
        // slots drop out because instanceof is false for null, but the argument list itself must
        // be non-null.
        List<Fragment> list = new ArrayList<Fragment>();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof PayBaseFragment)) {
                continue;
            } else {
                list.add(fragment);
            }
        }
        return list;
    }

    public boolean checkNetWork() {

        boolean result = true;
        // Same network test and toast as the network-checked progress methods, without showing any
        // dialog.
        if (!CoreConstants.isNetworkAvailable()) {
            CPToast.makeDefaultText(getString(R.string.error_net_unconnect)).show();
            result = false;
        } else {
        }
        return result;
    }

    /**
     * Scrolls a view into window.
     *
     * @param view The view to scroll.
     */
    public void scrollToView(View view) {
        // Uses a default delay of 300 ms before measuring.
        scrollToView(view, 300);
    }

    /**
     * Scrolls a view into window.
     *
     * @param view  The view to scroll.
     * @param delay The delay operation millis.
     */
    public void scrollToView(final View view, int delay) {
        // Does nothing until a scroll view is known from onResume or setScrollView, or when view
        // is null.
        if (view == null || mScrollView == null) {
            return;
        }
        mScrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The threshold is the scroll view height minus 10 pixels; if the view's top on
                // screen is below it, the scroll view moves by the view's bottom minus the
                // threshold. With a height of 800 the threshold is 790, so a view at screen y 900
                // with getBottom 950 scrolls by 160.
                final int screenToViewDistance = mScrollView.getHeight() - 10;
                int viewBottom = view.getBottom();
                // 使得最终显示位置再键盘上面
                int[] location = new int[]{-1, -1};
                view.getLocationOnScreen(location);
                if (location[1] > screenToViewDistance) {
                    viewBottom = view.getBottom() - screenToViewDistance;
                    mScrollView.smoothScrollBy(0, viewBottom);
                }// else 正确显示
            }
        }, delay);
    }


    /**
     * 判断当前是否强制重绘base父容器
     * @param fragment
     * @return
     */
    public boolean needRepleaceCurrentFragment(PayBaseFragment fragment){
        // True for the five listed check and splash types and false for everything else, including
        // null.
        boolean replace = false;
        if( fragment instanceof SplashFragment ||
            fragment instanceof CounterSmsFragment ||
            fragment instanceof CheckPasswordFragment ||
            fragment instanceof BirthdayCheckFragment ||
            fragment instanceof CheckPhoneFragment){
            replace = true;
        }
        return replace;
    }

}
