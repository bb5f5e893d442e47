package app.ads;

/**
 * The per-config event tracker. Events go to the AdEventAdapter given to ForbiddenRegistry.init,
 * so it holds nothing of its own.
 */
public class EventTracker {
}
