package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x Lua engine. No Lua runs here, so the traceback says so.
 */
public class Cocos2dxLuaEngine {
	public static String nativeGetLuaTraceBack() {
		return "stack traceback:\n\t[no Lua state]";
	}
}
