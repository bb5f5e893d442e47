package app.sdk.api;

/**
 * Told when the SDK could not start.
 */
public interface InitCallback {
   void onInitError(InitStatus.ErrorType errorType, String message);
}
