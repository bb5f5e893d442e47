package model;

/** App status decided by the server; its ordinal is stored. */
public enum StatusType {
    UNKNOWN, Y
}
