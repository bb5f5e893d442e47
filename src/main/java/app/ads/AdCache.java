package app.ads;

/**
 * The per-config cache of loaded ads. The ad networks keep the loaded ads themselves, so it holds
 * nothing of its own.
 */
public class AdCache {
}
