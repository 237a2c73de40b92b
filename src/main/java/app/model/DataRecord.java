/*
 * Plain holder for one pack entry (title, description, index, level, rank, title id and time),
 * with no logic.
 */
package app.model;

public final class DataRecord {
    public String description;
    public int index;
    public int level;
    public int rank;
    public String title;
    public String titleId;
    public String time;
}
