/*
 * Pairs a response code with an ItemList; both start at their defaults.
 */
package app.model;

public final class ItemListResponse {
    public int code;
    public ItemList itemList;
}
