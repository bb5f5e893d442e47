/*
 * Single-method contract for objects that report whether they are ready.
 */
package ad.sdk.internal;

public interface ReadyCheck {
    boolean isReady();
}
