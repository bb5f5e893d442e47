package model;

/** App type decided by the server; its ordinal is stored. */
public enum AppType {
    UNKNOWN, N, Y
}
