/*
 * Shows a notice page in a WebView, on a window that back presses and outside touches cannot
 * close; the page URL comes from the launching Intent. The WebViewClient clears state when a page
 * starts, schedules a TimeoutTask on the shared timer, records errors, and on finish sets the
 * button label through mHandler. If the page is still unfinished after 30 seconds, the task posts
 * a runnable to the main thread that stops loading and marks the load failed. RefreshClickListener
 * reads loadFailed to either close or reload, and closeNotice cancels the timer before finishing.
 */
package com.dalritra.sdk.upay_inland.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NoticeBoardActivity extends Activity{
	private Button confirmButton;
	private ImageView closeButton;
	private ProgressBar progressBar;
	WebView webView;
	private TextView refreshTip;

	String billboardUrl;
	/**
	 * Tag used by every LogHelper call here, and also read by RefreshClickListener.
	 */
	String logTag = "公告";
	/**
	 * Set by onReceivedError or by the timeout runnable, and cleared on each page start;
	 * RefreshClickListener reloads when it is true and closes otherwise.
	 */
	boolean loadFailed = false;
	/**
	 * Read from the timer thread by TimeoutTask to decide whether the current load counts as timed
	 * out.
	 */
	boolean pageFinished = false;
	Timer timer = new Timer();
	/**
	 * Every task scheduled by onPageStarted is appended here; cancelLastTimeout only ever reaches
	 * the newest one.
	 */
	private List<TimeoutTask> timeoutTasks = new LinkedList<TimeoutTask>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The notice URL is kept in a field so a refresh can reload the same address.
		billboardUrl = intent.getStringExtra("URL_BILLBOARD");
		LogHelper.out(logTag, "url:" + billboardUrl);


		// 加载布局
		setContentView(getResources().getIdentifier("usdk_notice_board", "layout", getPackageName()));
		// The layout and view ids are resolved by name in the running app's package, so those
		// resources must exist there. Together with the empty onBackPressed, this keeps the notice
		// open until one of its buttons is used.
		setFinishOnTouchOutside(false);
		
		// 找到背景控件
		LinearLayout backgroundLayout = (LinearLayout) findViewById(getResources().getIdentifier("usdk_noticeboard_background", "id", getPackageName()));

		// 按屏幕方向设置外边距
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		int smallMargin = dpToPx(NoticeBoardActivity.this, 20);
		int largeMargin = dpToPx(NoticeBoardActivity.this, 120);
		String orientation = UPayGameChannelHelper.getOrientation(NoticeBoardActivity.this);
		
		// In landscape every side gets the 20 dp margin. In portrait the sides keep 20 dp while
		// top and bottom get 120 dp. Any other value leaves the new params at zero margins. At
		// density 2.0 these are 40 px and 240 px.
		if (orientation.equals("landscape")) {
			layoutParams.setMargins(smallMargin, smallMargin, smallMargin,smallMargin);
		} else if (orientation.equals("portrait")) {
			layoutParams.setMargins(smallMargin, largeMargin, smallMargin,largeMargin);
		}
		backgroundLayout.setLayoutParams(layoutParams);
		
		confirmButton = (Button) findViewById(getResources().getIdentifier("usdk_noticeboard_confirm", "id", getPackageName()));
		progressBar = (ProgressBar) findViewById(getResources().getIdentifier("usdk_loadprogressBar", "id", getPackageName()));
		closeButton = (ImageView) findViewById(getResources().getIdentifier("usdk_notice_close", "id", getPackageName()));
		refreshTip = (TextView) findViewById(getResources().getIdentifier("usdk_refresh_tip", "id", getPackageName()));

		// The refresh hint stays hidden until a timeout shows it.
		refreshTip.setVisibility(View.INVISIBLE);

		webView = (WebView) findViewById(getResources().getIdentifier("usdk_web_noticeboard", "id", getPackageName()));
		// The client is attached before loadUrl so the very first load already drives the start,
		// error and finish callbacks.
		webView.setWebViewClient(webViewClient);
		// 打开javascript支持
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 取消滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// 设置Web视图
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);

		//加载url
		webView.loadUrl(billboardUrl);

		// Both listeners receive the activity itself so they can read loadFailed and call
		// closeNotice or reload.
		confirmButton.setOnClickListener(new RefreshClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	private void initViews() {
		LinearLayout backgroundLayout = (LinearLayout) findViewById(getResources().getIdentifier("usdk_noticeboard_background", "id", getPackageName()));

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		int smallMargin = dpToPx(NoticeBoardActivity.this, 20);
		int largeMargin = dpToPx(NoticeBoardActivity.this, 120);
		String orientation = UPayGameChannelHelper.getOrientation(NoticeBoardActivity.this);

		if (orientation.equals("landscape")) {
			layoutParams.setMargins(smallMargin, smallMargin, smallMargin,smallMargin);
		} else if (orientation.equals("portrait")) {
			layoutParams.setMargins(smallMargin, largeMargin, smallMargin,largeMargin);
		}
		backgroundLayout.setLayoutParams(layoutParams);

		confirmButton = (Button) findViewById(getResources().getIdentifier("usdk_noticeboard_confirm", "id", getPackageName()));
		progressBar = (ProgressBar) findViewById(getResources().getIdentifier("usdk_loadprogressBar", "id", getPackageName()));
		closeButton = (ImageView) findViewById(getResources().getIdentifier("usdk_notice_close", "id", getPackageName()));
		refreshTip = (TextView) findViewById(getResources().getIdentifier("usdk_refresh_tip", "id", getPackageName()));

		refreshTip.setVisibility(View.INVISIBLE);

		webView = (WebView) findViewById(getResources().getIdentifier("usdk_web_noticeboard", "id", getPackageName()));
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);

		webView.loadUrl(billboardUrl);
	}

	private void setClickListeners() {
		confirmButton.setOnClickListener(new RefreshClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	// dp 转像素（四舍五入）
	private static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 20 dp at density 1.33 gives
		// 26.6 + 0.5 = 27.1, so 27 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * Back presses are swallowed, so only the close icon or the confirm button ends the notice.
	 */
	@Override
	public void onBackPressed()
	{	
	}

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogHelper.out(logTag, "加载失败");
			// Only records the failure; the label switch waits until onPageFinished reads this
			// flag.
			loadFailed = true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogHelper.out(logTag, "开始加载");

			progressBar.setVisibility(View.VISIBLE);
			// Each new load, including a refresh, clears both flags, hides the hint and disables
			// the button. The button stays disabled until the finish or timeout path re-enables
			// it.
			loadFailed = false;
			pageFinished = false;
			refreshTip.setVisibility(View.INVISIBLE);
			confirmButton.setClickable(false);
			LogHelper.out(logTag, "可见：" + refreshTip.getVisibility());

			super.onPageStarted(view, url, favicon);

			//发送超时任务，先取消上一次开始时的任务
			cancelLastTimeout();
			TimeoutTask task = new TimeoutTask();
			timeoutTasks.add(task);
			// The first check runs 30000 ms after the start, then repeats every 1000 ms until
			// cancelled.
			timer.schedule(task, 30000, 1000);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogHelper.out(logTag, "加载结束");
			pageFinished = true;

			progressBar.setVisibility(View.GONE);
			Message message = new Message();
			// what 0 selects the refresh label and 1 the confirm label. handleMessage is called
			// directly, so the button changes within this callback.
			if (loadFailed) {
				message.what = 0;
			} else {
				message.what = 1;
			}
			mHandler.handleMessage(message);

			// Cancels the timeout for this load so it does not stop a page that has already
			// finished.
			cancelLastTimeout();
		}

		/*
		 * 拦截页面内的链接，含 HyperlinkClick 的链接交给外部应用打开并关闭公告
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Because the method always returns true, the WebView never follows a clicked link
            // itself.
            if(url.contains("HyperlinkClick")) {
                LogHelper.out(logTag, "超链接打开：" + url);
                String[] urls = url.split("HyperlinkClick=");
                // Only a URL with exactly one marker and text after it is acted on; that text is
                // sent out as an ACTION_VIEW intent. With two markers the split gives three parts.
                // A marker at the very end gives one part, since trailing empty strings are
                // dropped. In both cases nothing opens.
                if(urls.length==2) {
                    String openURL = urls[1];
                    LogHelper.out(logTag, "即将打开：" + openURL);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri contentUrl = Uri.parse(openURL);
                    intent.setData(contentUrl);
                    startActivity(intent);
                    closeNotice();
                }
            }

			return true;
		}
	};

	/**
	 * Cancels just the newest scheduled task, which belongs to the most recent page start; an
	 * empty list makes this a no-op.
	 */
	private void cancelLastTimeout(){
		int size = timeoutTasks.size();
		if (size>0){
			timeoutTasks.get(size-1).cancel();
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// This runs on the main thread through mHandler.post, where the WebView and other
			// views must be touched.
			webView.stopLoading();
			webView.pauseTimers();
			// Setting loadFailed makes the next button tap reload the page instead of closing.
			loadFailed = true;
			refreshTip.setVisibility(View.VISIBLE);
			LogHelper.out(logTag, "可见：" + refreshTip.getVisibility());

			Message message = new Message();
			message.what = 0;
			mHandler.handleMessage(message);
		}
	};

	/**
	 * 更新确认/刷新按钮状态。
	 */
	private Handler mHandler = new Handler() {
		// Any what other than 0 or 1 is ignored. Both cases re-enable the button that
		// onPageStarted disabled.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//界面修改：刷新按钮
				confirmButton.setClickable(true);
				confirmButton.setText(getResources().getIdentifier("usdk_noticeboard_refresh", "string", getPackageName()));
				break;
			case 1:
				//界面修改：确认按钮
				confirmButton.setClickable(true);
				confirmButton.setText(getResources().getIdentifier("usdk_noticeboard_confirm", "string", getPackageName()));
				break;
			}
		};
	};

	public final void closeNotice() {
		System.out.println("退出公告");
		// Cancelling the timer drops every pending TimeoutTask, so none fires after finish; purge
		// clears the cancelled tasks from its queue. Timers a timeout paused are resumed.
		timer.cancel();
		timer.purge();
		webView.resumeTimers();
		NoticeBoardActivity.this.finish();
	}

	final class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			// While the page is unfinished, the task cancels the newest scheduled task before
			// posting the timeout runnable. After the page finishes it only logs.
			if(!pageFinished) {
				LogHelper.out(logTag, "链接超时");
				cancelLastTimeout();
				mHandler.post(runnable);
			}else {
				LogHelper.out(logTag, "链接没超时");
			}
		}

	}
}
