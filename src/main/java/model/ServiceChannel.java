package model;

/** Which customer-service contact list to read. */
public enum ServiceChannel {
    DEFAULT, OUT
}
