/*
 * Throws ClassCastException whenever the given object is not null; null passes.
 */
package com.zenvono.pay;

public abstract class NullCheck {
    public static void ensureNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }
}
