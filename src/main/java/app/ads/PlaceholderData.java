/*
 * Empty type used as the value type of AdConfig's source map.
 */
package app.ads;

public class PlaceholderData {
}
