/*
 * Builds a two-entry HashMap; if both keys are equal, the second value wins.
 */
package com.zenvono.pay;

import java.util.HashMap;

public abstract class ParamMaps {
	public static HashMap createParamMap(String key1, String value1, String key2, String value2) {
		HashMap map = new HashMap();
		map.put(key1, value1);
		map.put(key2, value2);
		return map;
	}
}
