/*
 * Main Cocos2d-x game activity. It loads the native libraries, sets up push, platform, message
 * box, Bugly crash reporting and the channel SDK in onCreate, and relays start, resume, pause,
 * stop, destroy and activity results to ChannelManager. It also controls a full-screen launch
 * image over the game view. Once enabled, the image is shown one second after a pause if
 * s_clickHome is 1 at that moment. It is hidden 12 seconds after a resume, or earlier through
 * setLaunchImageVisible(false). The static field ac points at the instance so static entry points
 * can reach it, and they post their work to the UI thread.
 */
package com.lanrato.zs;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brarorio.channel.ChannelManager;
import com.brarorio.common.platform.PlatformManager;
import com.brarorio.helper.MessageBox;
import com.brarorio.push.PushManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaEngine;

@SuppressLint("InlinedApi")
public class jslr extends Cocos2dxActivity{

	/**
	 * Off by default, so no launch image appears until _setCanShowLaunchImage(true) runs.
	 */
	private boolean m_bCanShouLaunchImage = false;
	private ImageView m_launchImage;
	/**
	 * Created along with the activity on the main thread, so its tasks run on the same looper that
	 * runOnUiThread uses.
	 */
	private Handler			m_handler = new Handler();
	/**
	 * The pending auto-hide task, or null; kept so that resume and an explicit hide can cancel it
	 * before it fires.
	 */
	private Runnable		m_runnable;
	private HomeWatcherReceiver mHomeKeyReceiver;
	private long			m_autoHideLaunchImageTime = 12000;//12s
	private long			m_delayShowLaunchImageTime = 1000;//1s
	
	/**
	 * Set in onCreate and never cleared here, so the static setters and the auto-hide task reach
	 * whichever instance was created last.
	 */
	public static jslr ac;
	/**
	 * Only the value 1 lets the delayed task in onPause show the launch image; onResume resets it
	 * to 0.
	 */
	public static int s_clickHome = 0;
	
	static {
        System.out.println("加载库时搜索的路径列表:\n" + System.getProperty("java.library.path"));
        // Loaded when the class initialises, before onCreate, so native calls such as the Lua
        // traceback in the crash callback can resolve.
        System.loadLibrary("cocos2dlua");
        System.loadLibrary("Bugly");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { // 初始化方法
		super.onCreate(savedInstanceState);
		System.out.println("============jslr onCreate=============");
		PushManager.initPushManager(getApplicationContext());
		
		ac = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//Common
		PlatformManager.getInstance().init(this);
		
		//MessageBox
		MessageBox.setContext(getContext());
		MessageBox.setActivity(this);
		
		final CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getContext());
		CrashReport.CrashHandleCallback crashHandleCallback = new CrashReport.CrashHandleCallback(){
			@Override
			public synchronized Map<String, String> onCrashHandleStart(
					int crashType, String errorType, String errorMessage,
					String errorStack) {
				// Runs on the crashing thread when a report starts. The player id and Lua
				// traceback go into the Bugly log between marker lines, then the thread sleeps 100
				// ms before the default handling continues.
				String luaStack = Cocos2dxLuaEngine.nativeGetLuaTraceBack();
				BuglyLog.e("CrashReport","playerId begin");
				BuglyLog.e("CrashReport", Integer.toString(ChannelManager.getInstance().getPlayerId()));
				BuglyLog.e("CrashReport","playerId end");
				BuglyLog.e("CrashReport","lua stack begin");
				BuglyLog.e("CrashReport", luaStack);
				BuglyLog.e("CrashReport","lua stack end");
				SystemClock.sleep(100);
				return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
			}
		};
		strategy.setCrashHandleCallback(crashHandleCallback);
		CrashReport.initCrashReport(getContext(), "YOUR_BUGLY_APP_ID", false, strategy);
		
		//初始化渠道SDK
		ChannelManager.getInstance().initChannelManager(this, this.getContext());


		//监听HOME键
		mHomeKeyReceiver = new HomeWatcherReceiver();
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, including on
		// a Home press; onDestroy unregisters this receiver.
		getContext().registerReceiver(mHomeKeyReceiver, homeFilter);
		
		//创建splash image
		m_launchImage = new ImageView(this);
		m_launchImage.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		m_launchImage.setImageResource(R.drawable.load);
		// Starts invisible; only _setLaunchImageVisible or the delayed check in onPause make it
		// visible.
		m_launchImage.setVisibility(View.INVISIBLE);
		m_launchImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Added after the GL view to mFrameLayout, so it sits above the game and covers it when
		// visible.
		mFrameLayout.addView(m_launchImage);
		
		class OnTouchListenerTest implements View.OnTouchListener{

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				//屏蔽触摸
				return true;
			}
		}
		final View.OnTouchListener listener = new OnTouchListenerTest();
		// Returning true consumes every touch, so taps never reach the game underneath while the
		// image is visible.
		m_launchImage.setOnTouchListener(listener);
	
	}
	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
	}
	
    @Override
    protected void onDestroy() {
    	System.out.println("============jslr onDestroy=============");
        ChannelManager.getInstance().destorySDK();
        unregisterReceiver(mHomeKeyReceiver);
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	System.out.println("============jslr onResume=============");
        super.onResume();
        ChannelManager.getInstance().onResume();
        // Resetting here makes a still-pending onPause task skip showing the image. For example, a
        // pause at 0 s and a resume at 0.5 s leave the image hidden, while a resume at 3 s finds
        // it shown since 1 s.
        s_clickHome = 0;
        
        if(m_bCanShouLaunchImage)
        {
        	// Cancels any earlier auto-hide so that only one is pending; the new one hides the
        	// image 12000 ms after this resume.
        	if (m_runnable != null) {
        		m_handler.removeCallbacks(m_runnable);
        		m_runnable = null;
        	}
        	
        	m_runnable = new Runnable() {
				@Override
				public void run() {
					if (jslr.ac != null) {
						jslr.ac._setLaunchImageVisible(false);
						// Cleared after running, so m_runnable is null whenever no hide is
						// pending.
						jslr.ac.m_runnable = null;
					}
				}
        	};
        	
        	m_handler.postDelayed(m_runnable, m_autoHideLaunchImageTime);
        }
    }

    @Override
    protected void onPause() {
    	System.out.println("============jslr onPause=============");
        super.onPause();
        ChannelManager.getInstance().onPause();
        
        // The flag and s_clickHome are read when the task runs one second later, not at pause
        // time.
        m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (m_bCanShouLaunchImage) {
					if (s_clickHome == 1) {
						m_launchImage.setVisibility(View.VISIBLE);
					}
				}
			}
		}, m_delayShowLaunchImageTime);
     
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        ChannelManager.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelManager.getInstance().onStop();
    }
   
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Cocos2dxActivity calls this to build its GL view; here it returns the Lua subclass.
     */
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        return new LuaGLSurfaceView(this);
    }
    
    /**
     * Showing schedules no auto-hide; hiding also cancels any pending auto-hide so it cannot fire
     * later.
     */
    public void _setLaunchImageVisible(boolean isVisible) {
        if (m_launchImage != null) {
        	if (isVisible) {
        		m_launchImage.setVisibility(View.VISIBLE);
			}else{
				m_launchImage.setVisibility(View.INVISIBLE);
				if (m_runnable != null) {
					m_handler.removeCallbacks(m_runnable);
					m_runnable = null;
				}
			}
        }
    }
    
    public void _setCanShowLaunchImage(boolean canShow) {
    	m_bCanShouLaunchImage = canShow;
    }
    
    /**
     * No-op until onCreate has set ac; otherwise the change is posted to the UI thread, where the
     * handler tasks read the same field.
     */
    public static void setCanShowLaunchImage(final boolean canShow) {
    	if (ac != null) {
			ac.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ac._setCanShowLaunchImage(canShow);
				}
			});
    	}
    }
    
    /**
     * Same pattern as setCanShowLaunchImage, so calls made before onCreate are dropped.
     */
    public static void setLaunchImageVisible(final boolean isVisible) {
    	if (ac != null) {
    		ac.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ac._setLaunchImageVisible(isVisible);
				}
			});
    	}
    }
    
    /**
     * Writes directly without posting to the UI thread; the value matters only when the delayed
     * task from onPause runs.
     */
    public static void setClickHomeState(int state) {
    	jslr.s_clickHome = state;
    }
}
