/*
 * Creates web views on top of the Unity activity and keeps each in a static map under a string id
 * taken from a counter. CreateU3DWebView sets up the view, its clients and a JavaScript bridge,
 * places it by margins, loads the URL and returns the new id. Every later call builds a
 * WebviewCall, which looks the view up by id and hands it to with() only when it exists. All of
 * this runs through onUiThread, which blocks the calling thread until the UI thread has finished
 * and then returns the callable's result. Removing a view destroys it and drops its id, and the
 * counter only grows, so a removed id is never handed out again.
 */
package net.galrania.u3dnative;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import net.galrania.u3dnative.webviewjs.JavascriptBridge;
import net.galrania.u3dnative.webviewjs.JavascriptBridgeUtil;
import net.galrania.u3dnative.webviewjs.TestObjcCallbackJavascriptHandler;
import net.galrania.u3dnative.webviewjs.U3DWebChromeClient;
import net.galrania.u3dnative.webviewjs.U3DWebViewClient;

import org.json.JSONObject;

// Web view overlays for Unity, kept by id. Unity calls from its own thread; every web view call
// runs on the UI thread and what it returns is read there. An unknown id gives null, so that
// U3DNative4Android answers "NULL".
public class U3DNative4AndroidImpl {
	private static String TAG = "U3DNative4AndroidImpl";
	/**
	 * Every read and write of this HashMap happens inside a callable passed to onUiThread, so all
	 * access is on the main thread and the map needs no locking.
	 */
	private static Map<String, U3DWebview> webviews = new HashMap<String, U3DWebview>();
	/**
	 * Incremented before use, so the first id is "1".
	 */
	private static int lastWebviewId = 0;

	/**
	 * Runs the callable inline when already on the main looper, because posting it and then
	 * waiting in task.get() would block the UI thread on itself. Otherwise the FutureTask is
	 * posted with runOnUiThread, and get() waits for it; an exception from the callable comes back
	 * wrapped in an ExecutionException.
	 */
	private static <T> T onUiThread(Callable<T> call) throws Exception {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return call.call();
		}
		FutureTask<T> task = new FutureTask<T>(call);
		UnityPlayer.currentActivity.runOnUiThread(task);
		return task.get();
	}

	/**
	 * Holds the shared lookup for all per-id calls, so subclasses only write with() and never
	 * handle a missing view themselves.
	 */
	private static abstract class WebviewCall<T> implements Callable<T> {
		private final String webviewId;

		WebviewCall(String webviewId) {
			this.webviewId = webviewId;
		}

		@Override
		public T call() {
			U3DWebview webview = webviews.get(webviewId);
			if (webview == null) {
				Log.w(TAG, "no webview for id " + webviewId);
				return null;
			}
			return with(webview);
		}

		abstract T with(U3DWebview webview);
	}

	/**
	 * Returns the new id, which later calls need to reach this view.
	 */
	public static String CreateU3DWebView(final int x, final int y, final int width, final int height, final String url) throws Exception {
		return onUiThread(new Callable<String>() {
			@Override
			public String call() {
				Activity activity = UnityPlayer.currentActivity;
				U3DWebview webview = new U3DWebview(activity);
				webview.getSettings().setJavaScriptEnabled(true);
				webview.setWebViewClient(new U3DWebViewClient(activity));
				webview.setWebChromeClient(new U3DWebChromeClient());
				JavascriptBridge javascriptBridge = new JavascriptBridge(webview);
				JavascriptBridgeUtil.addJavascriptHandler(javascriptBridge, new TestObjcCallbackJavascriptHandler());

				// With LEFT|TOP gravity the margins put the view's top-left corner at (x, y) in
				// pixels; for example x=100, y=50, width=400, height=300 covers columns 100 to 499
				// and rows 50 to 349.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
				params.leftMargin = x;
				params.topMargin = y;
				activity.addContentView(webview, params);
				webview.loadUrl(url);

				// The id is taken only after addContentView and loadUrl return, so if either
				// throws, no id is used up and nothing is stored.
				String webviewId = String.valueOf(++lastWebviewId);
				webviews.put(webviewId, webview);
				Log.v(TAG, "CreateU3DWebView|" + webviewId + "|" + url);
				return webviewId;
			}
		});
	}

	public static String hideU3DWebViewView(final String webviewId) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				// GONE hides the view and gives up its layout space, but the view stays in the map
				// and can be shown again.
				webview.setVisibility(View.GONE);
				return webviewId;
			}
		});
	}

	public static String showU3DWebViewView(final String webviewId) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				webview.setVisibility(View.VISIBLE);
				return webviewId;
			}
		});
	}

	public static String removeU3DWebViewView(final String webviewId) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				((ViewGroup) webview.getParent()).removeView(webview);
				webview.destroy();
				// After this, the id matches nothing, so later calls with it return null.
				webviews.remove(webviewId);
				return webviewId;
			}
		});
	}

	public static String U3DWebViewLoadUrl(final String webviewId, final String url) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				webview.loadUrl(url);
				return webviewId;
			}
		});
	}

	public static String setU3DWebViewPosition(final String webviewId, final int x, final int y) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				// The cast holds because CreateU3DWebView gave the view FrameLayout.LayoutParams.
				// Changing the margins alone does not trigger a new layout, so setLayoutParams is
				// called again.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webview.getLayoutParams();
				params.leftMargin = x;
				params.topMargin = y;
				webview.setLayoutParams(params);
				return webviewId;
			}
		});
	}

	public static String setU3DWebViewWidth(final String webviewId, final int width) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				// Only the width changes; the margins and gravity of the same params object stay
				// as they were.
				ViewGroup.LayoutParams params = webview.getLayoutParams();
				params.width = width;
				webview.setLayoutParams(params);
				return webviewId;
			}
		});
	}

	public static String setU3DWebViewHeight(final String webviewId, final int height) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				ViewGroup.LayoutParams params = webview.getLayoutParams();
				params.height = height;
				webview.setLayoutParams(params);
				return webviewId;
			}
		});
	}

	public static String U3DWebViewSetVisible(final String webviewId, final boolean bVisible) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				// false gives GONE, the same state hideU3DWebViewView sets, not INVISIBLE.
				webview.setVisibility(bVisible ? View.VISIBLE : View.GONE);
				return webviewId;
			}
		});
	}

	/**
	 * Returns a boxed Boolean, so an unknown id yields null rather than false.
	 */
	public static Boolean U3DWebViewcanGoBack(final String webviewId) throws Exception {
		return onUiThread(new WebviewCall<Boolean>(webviewId) {
			@Override
			Boolean with(U3DWebview webview) {
				return webview.canGoBack();
			}
		});
	}

	public static Boolean U3DWebViewcanGoForward(final String webviewId) throws Exception {
		return onUiThread(new WebviewCall<Boolean>(webviewId) {
			@Override
			Boolean with(U3DWebview webview) {
				return webview.canGoForward();
			}
		});
	}

	public static String U3DWebViewgoBack(final String webviewId) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				webview.goBack();
				return webviewId;
			}
		});
	}

	public static String U3DWebViewgoForward(final String webviewId) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				webview.goForward();
				return webviewId;
			}
		});
	}

	/**
	 * Does not switch threads or use the map, and returns its argument unchanged.
	 */
	public static String printLog(String logstr) {
		Log.i(TAG, logstr);
		return logstr;
	}

	// Unity's answer to a page's call: loaded into the page as WebViewJavascriptBridge._handleMessageFromObjC(...)
	public static String U3DWebViewjsCallBack(final String webviewId, final String callbackId, final String handlerName, final JSONObject jsonObjResp) throws Exception {
		return onUiThread(new WebviewCall<String>(webviewId) {
			@Override
			String with(U3DWebview webview) {
				// The callbackId and handlerName go into the built URL with the response, so the
				// page can match this answer to its request.
				webview.loadUrl(JavascriptBridgeUtil.jsonObj2jsRespUrl(jsonObjResp, callbackId, handlerName));
				return webviewId;
			}
		});
	}
}
