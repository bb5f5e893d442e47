package callback;

/**
 * The host's asynchronous API callback. It is a {@link ResponseCallback}, so the host's callbacks
 * are handed straight to the SDK's request handlers.
 */
public interface ApiCallback<T> extends ResponseCallback<T> {
}
