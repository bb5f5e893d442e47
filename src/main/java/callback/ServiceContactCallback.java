package callback;

/** Receives the customer-service contact, or an empty string when none could be read. */
public interface ServiceContactCallback {
    void onResult(String contact);
}
