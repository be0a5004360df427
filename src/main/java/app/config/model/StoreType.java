/*
 * Three store type constants, CAFE, MOOT and NNG, that carry no data.
 */
package app.config.model;

public enum StoreType {
    CAFE, MOOT, NNG
}
