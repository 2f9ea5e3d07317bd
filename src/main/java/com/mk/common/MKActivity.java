/*
 * Cocos2d-x host activity that keeps its most recently created instance in a static field;
 * getInstance returns null before the first onCreate.
 */
package com.mk.common;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MKActivity extends Cocos2dxActivity {
	
	private static Activity mInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mInstance = this;
	}
	
	public static Activity getInstance() {
		return mInstance;
	}
	
}
