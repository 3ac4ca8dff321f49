/*
 * Stand-in for the cocos2d-x engine's Lua bridge: with no Lua state here, it logs what the Lua
 * function would receive (tag "Lua").
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Lua", "function " + luaFunctionId + " <- " + value);
        // Always 0; no Lua function's result.
        return 0;
    }
}
