/*
 * Lists the value kinds a setting may take: array, boolean or integer.
 */
package app.settings;

public enum ValueType {
    ARRAY,
    BOOL,
    INT
}
