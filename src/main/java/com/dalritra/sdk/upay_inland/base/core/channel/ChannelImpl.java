/*
 * Simulates a payment channel for testing: each SDK entry point (init, login, account binding,
 * real-name registration, anti-addiction, pay, logout, exit) shows a non-cancelable AlertDialog,
 * and the button pressed decides which callback result the game receives. Login and bindLogin fill
 * the shared userId and token fields and set isLogin, which pay and the onResume/onPause float
 * toggling read. initActivity prepares the WindowManager and the layout parameters that showFloat
 * later uses to add one draggable FloatView, and tapping that view opens a simulated
 * account-switch dialog. Payment builds the order on a worker thread and hands the result back
 * through handler.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.upay.interfaceUpay.ThirdBindCallback;
import com.google.gson.Gson;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.core.BaseSdkAdapter;
import com.dalritra.sdk.upay_inland.base.core.GameStatistics;
import com.dalritra.sdk.upay_inland.base.core.UPayGameApplication;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.util.TimeZone;

/*
 * 测试渠道实现：各控制点通过弹框模拟渠道返回的结果。
 */
public class ChannelImpl extends BaseSdkAdapter{
	/**
	 * Stays null until initApplication runs, so submmitChannelData must come after it or
	 * setGameOrientation passes null to getOrientation.
	 */
	private Context context;
	/**
	 * Set only by the success branches of Login and bindLogin, cleared by a failed Login or a
	 * successful logout; pay, logout and the float show/hide logic check it.
	 */
	private boolean isLogin = false; //当前渠道是否登入
	
	public ChannelImpl(){
	}

	@Override
	public void initApplication(Context context) {
		this.context = context;
	}

	@Override
	public void destoryApplication(Context context) {
		super.destoryApplication(context);
		out("ChannelImpl>---Test>---destoryApplication>--- ","  run");
	}

	@Override
	public void onCreate(Activity activity) {
		out("ChannelImpl>---Test>---onCreate>--","");
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		out("ChannelImpl>---Test>---onResume>---","  run");
		
		if (this.isLogin) {
			showFloat();
		}
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		out("ChannelImpl>---Test>---onPause>---","  run");
		
		if (this.isLogin) {
			hideFloat();
		}
	}

	@Override
	public void onStop(Activity activity) {
		out("ChannelImpl>---Test>---onStop>---","  run");
		super.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		out("ChannelImpl>---Test>---onDestroy>---","  run");
		super.onDestroy(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		out("ChannelImpl>---Test>---onRestart>---","  run");
		super.onRestart(activity);
	}
	
	/**
	 * 测试渠道传递数据，输出渠道参数
	 */
	@Override
	public void submmitChannelData(ChannelBean channelBean) {
		super.submmitChannelData(channelBean);
		LogHelper.out("ChannelImpl>---Test>---submmitChannelData>---渠道参数：",new Gson().toJson(channelBean));
		setGameOrientation();
	}
	
	public void setGameOrientation() {
		Object obj = UPayGameChannelHelper.getOrientation(context);
		out("ChannelImpl>---Test>---setGameOrientation>---","orientation="+obj);
	}
	
	/**
	 * 登入操作 ---- Test：弹框选择登录结果
	 */
	@Override
	public void Login(final Activity activity, final UPayGameLogin upayGameLogin) {
		// Kept even when the login fails; logout goes by isLogin instead.
		this.login = upayGameLogin;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("Login");
        dialog.setMessage("请选择登陆结果");
        
        dialog.setPositiveButton("登录成功", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
				 	
            		// The MAC address from GameStatistics and the IMEI are concatenated with fixed
            		// prefixes, so the simulated userId and token differ from device to device.
            		String macAddress = GameStatistics.getInstance().getMacAddress();
            		String imei = GameStatistics.getInstance().getImei(activity);
		        	userId = "10001"+macAddress+imei;
		        	token ="abc01"+macAddress+imei;
			 
				 	LoginResult result = new LoginResult();
					result.setChannelId("10000");
					result.setUserId(userId);
					result.setToken(token);
					result.setChannelAction("test");
					result.setExtInfo("");
					
					upayGameLogin.onLoginSuccess(result);
						
					// isLogin is set only after onLoginSuccess returns, so the game's success
					// callback still sees the state from before the login.
					isLogin = true;
					loginTime = UPayGameChannelHelper.getTime();
					// targetTime is the start point logout uses to compute the session length in
					// seconds.
					targetTime = loginTime;
					statistics.reportLogin(token, userId,"2",activity);
					
					//打开浮点按钮
					Message msg = new Message();
					msg.what = SHOW_FLOAT;
					// Calls handleMessage directly instead of sending the message, so the float is
					// shown at once on the click thread rather than queued.
					handler.handleMessage(msg);
					
                }

               
            });
        
        dialog.setNegativeButton("登录失败", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                	upayGameLogin.onLoginFailed();
                	isLogin = false;
                }

               
            });
        
        dialog.setCancelable(false);
        dialog.show();
	}
	
	/**
	 * 绑定到USDK账号，成功时按当前时区确定所属区域
	 */
	@Override
	public void bindLogin(final Activity activity, final UPayGameLogin upayGameLogin, LoginRequest loginRequest) {
		super.bindLogin(activity, upayGameLogin, loginRequest);
		this.login = upayGameLogin;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("绑定到USDK账号");
        dialog.setMessage("请选择绑定结果");
        
        dialog.setPositiveButton("绑定登录成功", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                	// Stays 0 if the parsed sign or tens digit matches none of the branches below,
                	// which then maps the user to region "eu".
                	int timeZone = 0;
            		String macAddress = GameStatistics.getInstance().getMacAddress();
            		String imei = GameStatistics.getInstance().getImei(activity);
		        	userId = "10001"+macAddress+imei;
		        	token ="abc01"+macAddress+imei;
			 
				 	LoginResult result = new LoginResult();
					result.setChannelId("10000");
					result.setUserId(userId);
					result.setToken(token);
					result.setChannelAction("test");
					result.setExtInfo("");
					
					String zoneText = "USDK**时区    "
							+ TimeZoneHelper.createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset())
							+ "  USDK**时区";
					LogHelper.out("当前时间=", zoneText);
					//取"GMT"之后的符号和两位小时数
					String[] parts = zoneText.split("GMT");
					String sign = parts[1].substring(0, 1);
					String tens = parts[1].substring(1, 2);
					String units = parts[1].substring(2, 3);
					// A negative offset keeps its sign inside the parsed string, so "-05" becomes
					// -5 and "-12" becomes -12.
					if (sign.equals("-")) {
						timeZone = Integer.parseInt(sign + tens + units);
						LogHelper.out("当前时区=", timeZone);
					}
					// Positive offsets drop a leading zero tens digit: "+08" gives 8, "+10" gives
					// 10.
					if (sign.equals("+")) {
						if (tens.equals("0")) {
							timeZone = Integer.parseInt(units);
							LogHelper.out("当前时区=", timeZone);
						}
						if (tens.equals("1")) {
							timeZone = Integer.parseInt(tens + units);
							LogHelper.out("当前时区=", timeZone);
						}
					}
					
					// Worked mapping: -5 gives "en", 1 gives "eu", 0 gives "eu", 8 gives "others".
					String region;
					if (timeZone >= -9 && timeZone <= -3) {
						region = "en";
					} else if (timeZone >= -2 && timeZone <= 4) {
						region = "eu";
					} else {
						region = "others";
					}
					LogHelper.out("当前时区=", region + ":" + timeZone);
					result.setRegion(region);
					
					upayGameLogin.onLoginSuccess(result);
						
					// Unlike Login, this success path does not show the float button.
					isLogin = true;
					loginTime = UPayGameChannelHelper.getTime();
					targetTime = loginTime;
					statistics.reportLogin(token, userId,"2",activity);
                }

               
            });
        
        dialog.setNegativeButton("绑定登录失败", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                	upayGameLogin.onLoginFailed();
                }

               
            });
        
        dialog.setCancelable(false);
        dialog.show();
	}
	
	/**
     * 游客账号绑定，弹框选择结果，不回调结果
	 */
	@Override
	public void visitorBind2Thrid(final Activity activity, final ThirdBindCallback thirdBindCallback,final LoginRequest loginRequest) {
		super.visitorBind2Thrid(activity, thirdBindCallback, loginRequest);
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("游客账号绑定到GP+");
        dialog.setMessage("请选择绑定结果");
        
        // Neither button invokes thirdBindCallback; pressing either only closes the dialog.
        dialog.setPositiveButton("绑定成功", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
			 }
        });
        
        dialog.setNegativeButton("绑定失败", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
            }

           
        });
        
        dialog.setCancelable(false);
        dialog.show();
	
	}

	/**
     * 绑定账户
	 * @param activity
	 * @param userName
	 * @param secrete
	 * @param bindUQCallback
	 */
	@Override
	public void bindUQ(final Activity activity,String userName, String secrete,final UPayGameBindUQ bindUQCallback) {
		super.bindUQ(activity, userName, secrete,bindUQCallback);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("绑定星河账号");
        dialog.setMessage("请选择绑定结果");
        
        dialog.setPositiveButton("绑定成功", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
			 	
			 		// The userName and secrete arguments play no part in the result; only the
			 		// button choice does.
			 		bindUQCallback.onBindSuccess();
			 	
			 	
			 }

               
            });
        
        dialog.setNegativeButton("绑定失败", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                	bindUQCallback.onBindFailed("bind error");
                }

               
            });
        
        dialog.setCancelable(false);
        dialog.show();
	
	}
	
	/**
	 * 实名注册，弹框选择注册结果
	 * @param param
	 * @param activity
	 * @param registrationCallback
	 */
	@Override
	public void realNameRegistration(final String param,final Activity activity,final UPayGameRealNameRegistration registrationCallback) {
		// The param argument is not read; the toast only confirms that the entry point was
		// reached.
		Toast.makeText(activity, "实名注册接口成功激活", Toast.LENGTH_LONG).show();
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("实名注册");
        dialog.setMessage("请选择实名注册结果");
        out("activity渠道实现=====", activity);
        
        dialog.setPositiveButton("注册完成", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
			 	
                	registrationCallback.onSuccess("Success");

			 }

               
            });
        
        dialog.setNegativeButton("注册失败", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                	registrationCallback.onError();
                }

               
            });
        
        dialog.setCancelable(false);
        dialog.show();
	
	}
	
	/**
	 * 防沉迷查询，弹框选择成年或未成年
	 * @param param
	 * @param activity
	 * @param antiAddictionCallback
	 */
	@Override
	public void antiAddiction(final String param,final Activity activity,final UPayGameAntiAddiction antiAddictionCallback) {
		// As with real-name registration, param is ignored and the result comes solely from the
		// button pressed.
		Toast.makeText(activity, "防沉迷查询接口成功激活", Toast.LENGTH_LONG).show();
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("防沉迷查询");
        dialog.setMessage("请选择防沉迷查询结果");
        out("activity渠道实现=====", activity);
        
        dialog.setPositiveButton("成年", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
			 	
			 		antiAddictionCallback.onAdult();
			 	
			 }

               
            });
        
        dialog.setNegativeButton("未成年", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                	antiAddictionCallback.onMinors();
                }

               
            });
        
        dialog.setCancelable(false);
        dialog.show();

	}
	
	/**
	 * 退出：游戏内自定义退出或渠道提供退出
	 */
	@Override
	public void exit(Activity activity,final UPayGameExit upayGameExit) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("游戏退出");
        dialog.setMessage("请选择游戏退出方式");
        out("ChannelImpl>---Test>---exit>---activity渠道实现=====", activity);
        out("ChannelImpl>---Test>---exit>---渠道实现=====", upayGameExit);
        dialog.setPositiveButton("游戏内自定义退出", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
			 	
			 		// onShowExit hands exit handling back to the game, while the negative button
			 		// reports an exit handled by the channel.
			 		upayGameExit.onShowExit();
			 	
			 }


            });

        dialog.setNegativeButton("渠道提供退出", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                	upayGameExit.onExit();
                }


            });

        dialog.setCancelable(false);
        dialog.show();
	}
	
	/**
	 * 弹框选择初始化结果，并准备悬浮窗参数
	 */
	@Override
	public void initActivity(final Activity activity,final UPayGameInit upayGameInit) {
		super.initActivity(activity, upayGameInit);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("Init");
        dialog.setMessage("请选择初始化结果");
        
        dialog.setPositiveButton("初始化成功", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
            	upayGameInit.onInitSuccess();
            }

           
        });

        dialog.setNegativeButton("初始化失败", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
            	upayGameInit.onInitFailed();
            }

           
        });
        
        dialog.setCancelable(false);
        // show does not block, so the window parameters below are filled in right away, before the
        // user has picked an init result.
        dialog.show();
        
        // mWindowManager and param must be set here before showFloat runs, because showFloat adds
        // the view with both of them.
        mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // This is the same LayoutParams object FloatView reads through getMywmParams, so the x and
        // y written by dragging update this instance too.
        param = ((UPayGameApplication) activity.getApplicationContext()).getMywmParams();
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        param.format = PixelFormat.RGBA_8888;
		param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		param.alpha = 1.0f;

		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, which moveWindow
		// relies on when it sets them from raw screen coordinates.
		param.gravity = Gravity.LEFT|Gravity.TOP;   //调整悬浮窗口至左上角
		//以屏幕左上角为原点，设置x、y初始值
		param.x=0;
		param.y=0;

		//设置悬浮窗口长宽数据    
		param.width=140;
		param.height=140;
	}
	
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams param = null;
	private final static int PAY_SUCCESS = 1;
	private final static int PAY_FAILED = 2;
	private final static int SHOW_FLOAT = 3;
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that built this object, and pay results reach the game on that thread.
	 */
	Handler handler = new Handler()
	{
    	
        @Override
        public final void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case PAY_SUCCESS:
                    // PAY_SUCCESS carries an Object[] of {callback, orderId}; the sender in pay
                    // must keep this shape and order.
                    Object[] params = (Object[]) msg.obj;
                    UPayGamePay payCallback = (UPayGamePay) params[0];
                    String data = (String) params[1];
                    payCallback.onPaySuccess(data);
                    break;
                case PAY_FAILED:
                    // PAY_FAILED carries the callback alone as msg.obj, unlike PAY_SUCCESS.
                    UPayGamePay paycall = (UPayGamePay) msg.obj;
                    paycall.onPayFail();
                    break;
                case SHOW_FLOAT:
                	//显示悬浮按钮
                	showFloat();
                	break;
                default:
                    break;
            }
        }
    };
    
	private UPayGameLogin login;
	private String token;
	private String userId;
	private String token_key,token_secret;
	
	@Override
	public void pay(final Activity activity,final UserOrder userOrder,final UPayGamePay upayGamePay) {
		
		// When no login has succeeded, no dialog is shown and the payment fails at once.
		if (this.isLogin) {
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("Pay");
            dialog.setMessage("请选择支付结果");
            
            dialog.setPositiveButton("支付成功", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                	// The order's current userId is passed through UPayGameChannelHelper.getUserId
                	// and the returned value replaces it before the order is built.
				 	userOrder.setUserId(UPayGameChannelHelper.getUserId(activity, userOrder.getUserId()));
				 	
				 	
				 	// getTransId runs off the click thread; its result goes back through handler
				 	// rather than by calling the callback from this thread.
				 	new Thread(){

				 		public void run(){
	        	
				 			userOrder.setCurrency("CNY");        
				 	        userOrder.setChannelTransId("");
								
				 	        String orderId = statistics.getTransId(userOrder , activity.getApplicationContext());
				 	       
				 	        // A null or empty orderId counts as failure and sends PAY_FAILED
				 	        // instead.
				 	        if(null!=orderId&&!"".equals(orderId)){

				 	        	Message msg = Message.obtain();
				 	        	msg.what = PAY_SUCCESS;
				 	        	msg.obj = new Object[]{upayGamePay,orderId};
				 	        	// The success message is sent before submitOrder runs, so the game
				 	        	// may be told of success before the order is submitted.
				 	        	handler.sendMessage(msg);

				 	        	
				 	        	//提交订单
				 	        	GameStatistics.getInstance().submitOrder(userOrder, activity);
						 	                      
				 	        }
			            
				 	        else
				 	        {
				 	        	
				 	        	Message msg = Message.obtain();
				 	        	msg.what = PAY_FAILED;
				 	        	msg.obj = upayGamePay;
				 	        	handler.sendMessage(msg);
				 		        
				 	        }

				 	        	
				 		}
			
				 	}.start();
				 	
            }

        });
                
       dialog.setNegativeButton("支付失败", new DialogInterface.OnClickListener()
       {

           public void onClick(DialogInterface dialog, int which)
           {
               upayGamePay.onPayFail();
           }

          
       });
       
       dialog.setNeutralButton("支付取消", new DialogInterface.OnClickListener()
       {

           public void onClick(DialogInterface dialog, int which)
           {
               // The neutral button offers a third outcome, so cancel can be told apart from
               // failure.
               upayGamePay.onPayCancel();
           }

          
       });
      
       dialog.setCancelable(false);
       dialog.show();
		}
		else
		{
			upayGamePay.onPayFail();
		}
		
				
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		out("ChannelImpl>---Test>---onActivityResult>---","  run");
	}


	/**
	 * 弹框选择注销结果，未登录时提示先登录
	 */
	@Override
	public void logout(final Activity activity,final UPayGameLogout upayGameLogout) {
		// The super call runs before the dialog appears, whichever button is pressed later.
		super.logout(activity, upayGameLogout);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("Logout");
        dialog.setMessage("请选择登出方式");
        
        dialog.setPositiveButton("注销成功", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
            	// Taken only while a login has succeeded; before one, or after a failed one or a
            	// logout, only a toast appears and no callback fires.
            	if(isLogin){
			 		// Integer division truncates: an elapsed value of 90500 gives 90.
			 		long time = (UPayGameChannelHelper.getTime()  - targetTime) / 1000;
			 		statistics.reportLogout(token, userId, "13", time+"",activity);
			 		upayGameLogout.onLogoutSuccessAndDoReleaseUser();
			 		
			 		// Clearing isLogin makes later pay calls fail at once, and onResume and
			 		// onPause stop toggling the float, so it is hidden here.
			 		hideFloat();
			 		isLogin = false;
            	}else{
            		Toast.makeText(activity, "请先登录", Toast.LENGTH_LONG).show();
		 	}
            	
            			 	
			 }

           
        });
        
        dialog.setNegativeButton("注销失败", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
            	upayGameLogout.onLogoutFail();
            }

           
        });
        
        dialog.setCancelable(false);
        dialog.show();
	
	}
	
	/**
	 * A draggable overlay view that moves its own window by updating the shared LayoutParams; it
	 * uses the outer class's activity, floatView and iFloatViewClick.
	 */
	public final class FloatView extends View{

		/**
		 * 用于更新小悬浮窗的位置
		 */
		private WindowManager windowManager = null;

		/**
		 * 小悬浮窗的参数
		 */
		private WindowManager.LayoutParams wmParams = null;

		/**
		 * 记录当前手指位置在屏幕上的横坐标值
		 */
		private float xInScreen;

		/**
		 * 记录当前手指位置在屏幕上的纵坐标值
		 */
		private float yInScreen;
		/**
		 * 用于判断点击与移动事件
		 */
		private float downInScreenX;
		/**
		 * 用于判断点击与移动事件
		 */
		private float downInScreenY;
		/**
		 * 记录手指按下时在小悬浮窗的View上的横坐标的值
		 */
		private float xInView;

		/**
		 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
		 */
		private float yInView;
		
		/**
		 * Read once in the constructor, so a later rotation does not update these bounds.
		 */
		private float screenHeight;
		private float screenWidth;

		public FloatView(Context context) {
			super(context);
			
			windowManager = (WindowManager) context.getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);
			// The same params object initActivity configured, so moving the view updates the
			// window layout the outer class added it with.
			this.wmParams = ((UPayGameApplication) context.getApplicationContext()).getMywmParams();
			this.screenHeight = windowManager.getDefaultDisplay().getHeight();
			this.screenWidth = windowManager.getDefaultDisplay().getWidth();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// 获取相对屏幕的坐标，即以屏幕左上角为原点，纵坐标减去固定的状态栏高度
			xInScreen = event.getRawX();
			// 25 pixels are subtracted from the raw Y so window coordinates line up with the
			// screen below the status bar.
			yInScreen = event.getRawY() - 25;

			switch (event.getAction()) {
			// On press, the raw position marks the start of a drag and the in-view offset keeps
			// the finger's grab point under the finger while moving.
			case MotionEvent.ACTION_DOWN:
				// 手指按下时记录必要数据
				downInScreenX = event.getRawX();
				downInScreenY = event.getRawY();
				yInView = event.getY();
				xInView = event.getX();

				break;
			case MotionEvent.ACTION_MOVE:
				// 手指移动的时候更新小悬浮窗的位置
				moveWindow();
				break;
			case MotionEvent.ACTION_UP:
				// 手指抬起的时候判断是否为单击事件，单击时弹出切换账号对话框
				if (Math.abs(xInScreen - downInScreenX) < 30
						&& Math.abs(yInScreen - downInScreenY) < 30) {
					LogHelper.out("demo","悬浮窗点击了？");
					// iFloatViewClick prevents a second switch dialog from opening while one is
					// already shown; both buttons reset it.
					if (!iFloatViewClick) {
						iFloatViewClick = true;
						// The float is hidden while the dialog is open and shown again by either
						// button.
						floatView.setVisibility(View.INVISIBLE);
						AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				        dialog.setTitle("模拟悬浮窗切换账号");
				        dialog.setPositiveButton("切换成功", new DialogInterface.OnClickListener()
				        {

				            public void onClick(DialogInterface dialog, int which)
				            {
				            	// setAction receives a fixed code and an empty string when a
				            	// switch succeeds.
				            	setAction(ACTION_LOGOUT, "");
				            	iFloatViewClick = false;
				            	floatView.setVisibility(View.VISIBLE);
				            }

				           
				        });
				        
				        dialog.setNegativeButton("切换取消", new DialogInterface.OnClickListener()
				        {

				            public void onClick(DialogInterface dialog, int which)
				            {
				            	iFloatViewClick = false;
				            	floatView.setVisibility(View.VISIBLE);
				            }

				           
				        });
				        
				        dialog.setCancelable(false);
				        dialog.show();
					}
					
					
					
				}
				// The in-view offsets are reset at release so the next press records fresh ones.
				yInView = 0;
				xInView = 0;
				break;
			default:
				break;
			}
			return super.onTouchEvent(event);
		}

		/** 
		* 更新小浮窗在屏幕中的位置。 
		*/
		private void moveWindow() {
			//边缘检测
			if ((Math.abs(xInScreen-downInScreenX) < 30 
					&& Math.abs(yInScreen-downInScreenY) < 30)
					|| (xInScreen < 60 && xInScreen-downInScreenX < 0)
					|| (xInScreen-downInScreenX>0 && (screenWidth-xInScreen) < scaleForDensity(100))
					|| (yInScreen < 90 && yInScreen-downInScreenY < 0)
					|| (yInScreen-downInScreenY>0 && (screenHeight-yInScreen) < scaleForDensity(100))) {
				// The window stays put when the finger has moved less than 30 pixels on both axes, or when it
				// is heading into a margin near any screen edge, with the right and bottom margins
				// scaled by density.
				return;
			}
			// Subtracting the in-view offset keeps the grab point under the finger: a finger at
			// raw X 300 that touched 40 pixels into the view gives x = 260.
			wmParams.x = (int) (xInScreen - xInView);
			wmParams.y = (int) (yInScreen - yInView);
			// 手指移动的时候更新小悬浮窗的位置
			windowManager.updateViewLayout(this, wmParams);
		}

		/**
		 * Scales a size given for a 480 dpi screen to the current density; 100 becomes 50 at 240
		 * dpi. Multiplying before dividing keeps integer precision.
		 */
		private int scaleForDensity(int px){
			DisplayMetrics dm = new DisplayMetrics();   
			windowManager.getDefaultDisplay().getMetrics(dm);   
			int density = dm.densityDpi;
			return (density*px)/480;
		}
	}
	/**
	 * Blocks a second switch dialog from opening while one is already shown.
	 */
	private boolean iFloatViewClick = false;
	/**
	 * Needs initActivity to have set mWindowManager and param first, since the view is added with
	 * both.
	 */
	private void showFloat() {
		// The view is created and added to the window only once; later calls just make it visible
		// again.
		if (null == floatView) {
			floatView = new FloatView(activity.getApplicationContext());
			// The drawable is found by name at runtime, so a missing "uqdemo_float" resource
			// yields id 0 rather than a compile error.
			floatView.setBackgroundResource(activity.getResources().getIdentifier(
					"uqdemo_float", "drawable", activity.getPackageName()));
			
			mWindowManager.addView(floatView, param);
		}
		floatView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Only hides the view and never removes it from the window, so showFloat can show it again
	 * without adding it a second time.
	 */
	private void hideFloat(){
		if (null != floatView) {
			floatView.setVisibility(View.INVISIBLE);
    	}
	}
	/**
	 * Static, so one float view is shared by every ChannelImpl instance and outlives any single
	 * one.
	 */
	private static FloatView floatView = null;
}
