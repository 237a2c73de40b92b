/*
 * The pack entries of one api/ball/get_title reply.
 */
package app.model;

import java.util.ArrayList;

public final class ItemList {
    public ArrayList<DataRecord> items;
}
