package app.sdk.api;

/**
 * Outcomes of the SDK's start that its callers see.
 */
public final class InitStatus {
   public enum ErrorType {
      INIT_SANITY_CHECK_FAIL,
      INVALID_ARGUMENT
   }
}
