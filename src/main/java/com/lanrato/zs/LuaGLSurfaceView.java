/*
 * GL surface view that jslr returns from onCreateGLSurfaceView; it adds nothing to
 * Cocos2dxGLSurfaceView.
 */
package com.lanrato.zs;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView{
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
