/*
 * Wraps a web view in a FrameLayout that adds a progress bar, a tap-to-reload error view and
 * listener hooks for the page title, load errors and page progress. initView inflates the layout
 * and configures the settings. It also extends the user agent with channel, client-version and
 * SDK-version tags, installs the page and chrome clients, and exposes a CommonJsFunction to
 * scripts under the name "android". The page client records a failing URL in onReceivedError and
 * checks it in onPageFinished to decide whether the error view replaces the page. Across state
 * saves, the CommonJsFunction cache travels as a JSON string inside SavedState.
 */
package com.quanotor.payment.generalflow.widget.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "NewApi", "InflateParams" })
public class CPWebView extends FrameLayout {
	private ProgressBar m_progressBar;
	private OriginalTitleListener m_titleListener;
	private Context mContext = null;
	private LoadingErrorListener m_loadlistener;
	// URL reported by the last onReceivedError. It is cleared when that same URL finishes or when
	// shouldOverrideUrlLoading runs; null means no failure is pending.
	private String m_loadingfailedurl;
	private PageLoadingListener pageLoadingListener = null;
    private CPScrollWebView mWebView;
    private View m_errorview;
    // Created in initView and kept so its cache can be written to and restored from SavedState.
    private CommonJsFunction jsFunction = null;

	public CPWebView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	public CPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	public CPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		initView(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(Context context) {
		// Inflating with attachToRoot true returns this view, so the children below are looked up
		// inside this FrameLayout.
		View rootView = LayoutInflater.from(context).inflate(R.layout.jdpay_general_webview, this, true);
        this.mWebView = (CPScrollWebView) rootView.findViewById(R.id.jdpay_web_internal);
        this.m_progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_internal);
		this.m_errorview = rootView.findViewById(R.id.webview_errorview);
		// Tapping the error view reloads the current page; onPageFinished then decides again
		// whether the error view stays.
		this.m_errorview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		WebSettings settings = mWebView.getSettings();

		settings.e(false);
		settings.f(false);
		settings.setCacheMode(2);
		settings.setDefaultTextEncodingName("utf-8");
		settings.h(false);
		settings.d(true);
		settings.k(true);
		settings.g(true);
		settings.a(true);
		settings.b(true);
		String app_cacheDir = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();

		// 应用版本名,取不到时使用默认值
		String client_version="1.0.0_default" ;
		// If the package lookup throws, the default version string set above is kept.
		try {
			client_version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// 获取SDK版本号
		String sdk_version = SdkEnvironment.sAppContext.getString(R.string.general_version_internal);
		// Both this and the SDK version come from SdkEnvironment statics, so they must be set
		// before any CPWebView is constructed.
		String channelInfo = SdkEnvironment.imsi;
		// The existing agent string is kept and the tag block is appended after it, with the same
		// marker text at both ends of the block.
		settings.setUserAgentString(settings.getUserAgentString() + "*#@jdPaySDK*#@jdPayChannel=" + channelInfo + "&jdPayChannelVersion=" + client_version + "&quanoTorVersion=" + sdk_version + "&jdPayClientName=Android*#@jdPaySDK*#@");
		settings.i(false);
		settings.j(false);
		settings.n(true);
		settings.setAppCachePath(app_cacheDir);
		settings.o(true);
		settings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
		settings.q(true);
		settings.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
		settings.p(true);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			settings.c(false);
		}
		settings.m(false);
		settings.l(false);

		// webViewClient is a field initializer, which runs before the constructor body calls
		// initView, so it is already non-null here.
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(new ChromeClient());
        jsFunction = new CommonJsFunction(this);
		mWebView.addJavascriptInterface(jsFunction, "android");

	}

	// Does nothing when obj is null or the name is null or empty.
	public void addJsInterface(Object obj, String interfaceName) {
		if (obj != null && !TextUtils.isEmpty(interfaceName)) {
			mWebView.addJavascriptInterface(obj, interfaceName);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setTransParent(boolean transParent) {
		// Both this frame and the inner web view are recolored so no background shows through
		// either layer; on HONEYCOMB and later the web view also switches to a software layer.
		if (transParent) {
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			setBackgroundColor(Color.TRANSPARENT);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} else
		{
			mWebView.setBackgroundColor(getResources().getColor(R.color.general_common_bg));
			setBackgroundColor(getResources().getColor(R.color.general_common_bg));
		}
	}

	public void loadUrl(String loadUrl) {
        mWebView.loadUrl(loadUrl);
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public void goBack() {
		mWebView.goBack();
	}

	// Base URL and history URL are both null, and the markup is declared as UTF-8 HTML.
	public void loadHtml(String swfLayoutData) {
        mWebView.loadDataWithBaseURL(null, swfLayoutData, "text/html", "utf-8",
						null);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			if (pageLoadingListener != null) {
				pageLoadingListener.onPageFinished(view, url);
			}
			if (m_loadingfailedurl == null) {
				super.onPageFinished(view, url);
				setErrorVisible(false);
			}
			else
			{
				if (m_loadingfailedurl.equals(url)) {
					setErrorVisible(true);
					m_loadingfailedurl = null;
				}
				super.onPageFinished(view, url);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			m_loadingfailedurl = null;
			// Any non-null URL not starting with "http" (for example a "tel:" link) is handed to
			// another app through ACTION_VIEW; returning true stops the web view from loading it.
			// Null and http/https URLs go to the default handling.
			if (!(url == null || url.startsWith("http"))) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing the component and the selector leaves the target app to be chosen from
				// the URI.
				intent.setComponent(null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					intent.setSelector(null);
				}
				mContext.startActivity(intent);
                return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Stored before the listener runs, so the following onPageFinished for this URL shows
			// the error view.
			m_loadingfailedurl = failingUrl;
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (m_loadlistener != null) {
				m_loadlistener.onLoadingError();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (pageLoadingListener != null) {
				pageLoadingListener.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		private void setErrorVisible(boolean isErrorVisible) {
			// Exactly one of the error view and the web view is visible at any time after this
			// runs.
			if (isErrorVisible) {
				m_errorview.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			} else {
				m_errorview.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}
		}
	};

    // Passes alerts and prompts to the default handling, denies geolocation, and forwards progress
    // and title to this view's bar and listeners.
    public class ChromeClient extends WebChromeClient {

		@Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
			// Answers at once with allow and retain both false, so every geolocation request from
			// a page is refused.
			callback.invoke(origin, false, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
        public void onProgressChanged(WebView view, int newProgress) {
			m_progressBar.setProgress(newProgress);
			// The bar is hidden only at exactly 100; any other value shows it again, so a new load
			// brings it back.
			if (newProgress == 100) {
                m_progressBar.setVisibility(View.GONE);
			} else {
                m_progressBar.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
			if (pageLoadingListener != null) {
				pageLoadingListener.onProgressChanged(newProgress);
			}
		}

		@Override
        public void onReceivedTitle(WebView view, String title) {
			// Titles are dropped when no listener is set.
			if (null != m_titleListener) {
				m_titleListener.doSet(title);

			}
		}
	}

	public void setOriginalTitleListener(OriginalTitleListener titlelistener) {
		this.m_titleListener = titlelistener;
	}
	public void setLoadingErrorListener(LoadingErrorListener onLoadingError) {
		m_loadlistener = onLoadingError;
	}
	public void setLoadingListener(PageLoadingListener callback) {
        this.pageLoadingListener = callback;
	}
    public WebView getWebView() {
        return this.mWebView;
    }
	public static interface LoadingErrorListener {
		public void onLoadingError();
	}

	public static interface OriginalTitleListener {
		public void doSet(String originalTitle);
	}

	// Keeps its own loading flag. Subclasses that override onPageStarted or onPageFinished must
	// call super, or isLoading stops changing.
	public static abstract class PageLoadingListener {
		private boolean isLoading = false;

		protected void onPageFinished(WebView view, String url) {
			isLoading = false;
		}

		protected void onPageStarted(WebView view, String url, Bitmap favicon) {
			isLoading = true;
		}

        protected void onProgressChanged(int progress) {
		}

		public boolean isLoading() {
			return isLoading;
		}
	}

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        SavedState myState = (SavedState) state;
        if (null != jsFunction) {
            // Gson returns null for a null cacheJson, which happens when the save step threw; the
            // null check then skips the restore.
            HashMap<String, String> cache = new Gson().fromJson(myState.cacheJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
            if (null != cache) {
                for (Map.Entry<String, String> entry : cache.entrySet()) {
                    jsFunction.putCache(entry.getKey(), entry.getValue());
                }
            }
        }
        // Superclass state is restored after the cache, from the state that SavedState wrapped.
        super.onRestoreInstanceState(myState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        if (null != jsFunction) {
            try {
                // A serialization failure leaves cacheJson null rather than failing the save; the
                // restore step then puts nothing back into the cache.
                ss.cacheJson = new Gson().toJson(jsFunction.getCacheMap());
            } catch (Exception e) {
                /* ignore */
            }
        }

        return ss;
    }

    // Adds the JSON form of the script cache to the FrameLayout's saved state.
    public static class SavedState extends BaseSavedState {
        String cacheJson = null;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor used when reading from a parcel.
         */
        private SavedState(Parcel in) {
            super(in);
            // Reads in the same order that writeToParcel writes: superclass state first, then
            // cacheJson.
            cacheJson = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(cacheJson);
        }

        /**
         * Parcelable needs this static creator to rebuild SavedState from a parcel through the
         * private constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
        };

    }
}
