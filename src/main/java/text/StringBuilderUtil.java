/*
 * Appends the last value and the closing text, and returns the whole string.
 */
package text;

public final class StringBuilderUtil {

    public static String finish(StringBuilder sb, String value, String tail) {
        return sb.append(value).append(tail).toString();
    }
}
