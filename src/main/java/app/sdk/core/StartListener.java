package app.sdk.core;

/**
 * Told when SdkCore.start fails.
 */
public interface StartListener {
   void onError(SdkCore.ErrorType errorType, String message);
}
