/*
 * Wraps a raw ArrayList, so element types are unchecked.
 */
package app.model;

import java.util.ArrayList;

public final class ItemList {
    public ArrayList items;
}
