/*
 * A country or region name and its calling code.
 */
package model;

public final class AreaCode {
    public final String name;
    public final String code;

    public AreaCode(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
