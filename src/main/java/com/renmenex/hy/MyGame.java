/*
 * Hosts the Cocos2d-x game activity. It loads the native cocos2djs library when the class loads
 * and publishes the running instance through the static activity field, which NativeCall reads as
 * its context. It passes lifecycle events to the UC game SDK and TalkingData analytics. The back
 * key goes to the SDK's exit flow instead of the default handling.
 */
package com.renmenex.hy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.uc.gamesdk.jni.UCGameSdk;

import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MyGame extends Cocos2dxActivity
{
	static { 
		// Runs once when the class is first loaded, so the native library is in place before any
		// instance exists.
		System.loadLibrary("cocos2djs");  
	}	
	private static final String TAG = MyGame.class.getSimpleName();
	/**
	 * NativeCall reaches the context through this field. It stays null
	 * until the first onCreate.
	 */
	public static MyGame activity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate, so the field points at an activity whose base setup has
		// run; a new instance overwrites it.
		activity = this;
		UCGameSdk.setCurrentActivity(this);
	}
	public void terminateProcess()
	{
		// Sound is stopped before the process is killed.
		Cocos2dxHelper.stopAllEffects();
		Cocos2dxHelper.stopBackgroundMusic();
		android.os.Process.killProcess(android.os.Process.myPid());  
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // Passes the static field, which is this instance once onCreate has run.
	    TalkingDataGA.onResume(activity);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		TalkingDataGA.onPause(activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 捕捉物理按键返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.d(TAG, "按下退出键"); 
			UCGameSdk.exitSDK();
		      // Returning true consumes the key, so the default back handling never runs for it.
		      return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UCGameSdk.destroyFloatButton();//在activity的onDestroy方法中调用悬浮按钮移除
		UCGameSdk.exitSDK();
	}
	
}
