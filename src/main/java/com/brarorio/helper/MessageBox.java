/*
 * Shows an exit confirmation dialog from static state: setContext and setActivity must be called
 * first, since ShowExitConfirm dereferences both. Confirming shuts down the channel SDK and then
 * calls the native exit hook.
 */
package com.brarorio.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.brarorio.channel.ChannelManager;

public class MessageBox
{
	private static Context context;
	private static Activity activity;
	private static Handler mHandler;
	
	public static void setContext(Context ctx)
	{
		context = ctx;
	}
	
	public static void setActivity(Activity act)
	{
		activity = act;
	}
	
	public static void ShowExitConfirm(String msg , String yyy)
	{
	    Log.e("zzsf_helper" , "log from java : "+msg+"\t"+yyy);
		
		// The dialog is posted to the UI thread; msg and yyy are only logged, and the dialog text
		// is fixed.
		activity.runOnUiThread(
				new Runnable(){
	 				public void run(){
	 					new AlertDialog.Builder(context)    
	 				    .setTitle("提示")
	 				    .setMessage("你确定退出游戏吗？")    
	 				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	 				                        
	 				                        public void onClick(DialogInterface dialog, int which) {
	 				                        	// Tears down the channel SDK before handing exit to
	 				                        	// native code.
	 				                        	ChannelManager.getInstance().destorySDK();
	 				                        	MessageBox.nativeExitApp();
	 				                        }
	 				                    })
	 				     .setNegativeButton("取消" , null)
	 				     .show();
	 				}
	 				
	 			});
		
	}
	
	public static native void nativeExitApp();
	
}
