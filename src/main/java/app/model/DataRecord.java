/*
 * Plain holder for a title, description, index, level and rank, with no logic.
 */
package app.model;

public final class DataRecord {
    public String description;
    public int index;
    public int level;
    public int rank;
    public String title;
}
