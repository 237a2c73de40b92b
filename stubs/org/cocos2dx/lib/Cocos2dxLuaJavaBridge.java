// Stand-in for the Cocos2d-x engine's Cocos2dxLuaJavaBridge: prints each value handed to Lua and keeps the last ones.
package org.cocos2dx.lib;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {

    /** Last value handed to each callback handle (read by tests; kept after release). */
    public static final Map<Integer, String> lastByHandle = Collections.synchronizedMap(new HashMap<Integer, String>());
    /** Last value handed to each Lua global function (read by tests). */
    public static final Map<String, String> lastByGlobal = Collections.synchronizedMap(new HashMap<String, String>());
    /** Handles released so far: a released handle is dead, as in luaj. */
    public static final Set<Integer> released = Collections.synchronizedSet(new HashSet<Integer>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (released.contains(luaFunctionId)) {
            System.out.println("[stand-in Cocos2dxLuaJavaBridge] call on released handle " + luaFunctionId + ": " + value);
            return -1;
        }
        System.out.println("lua " + luaFunctionId + " <- " + value);
        lastByHandle.put(luaFunctionId, value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("lua global " + luaFunctionName + "(" + value + ")");
        lastByGlobal.put(luaFunctionName, value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        System.out.println("[stand-in Cocos2dxLuaJavaBridge] releaseLuaFunction " + luaFunctionId);
        return released.add(luaFunctionId) ? 0 : -1;
    }
}
