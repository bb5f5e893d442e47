package com.fun.report.sdk;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import report.ReportConfig;

/**
 * Stand-in for the event and attribution report SDK, an outside service that is not rebuilt here.
 * It keeps in memory the events and revenues it is given, and uploads nothing. After
 * {@link #pause()} it takes no more events.
 */
public class ReportManager {

    public enum Currency {
        CNY
    }

    private static final ReportManager INSTANCE = new ReportManager();

    /** Each kept event as "name" or, for a revenue, "name amount currency", oldest first. */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private boolean paused;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ReportConfig reportConfig) {
    }

    /**
     * The signed-in user's id, "" when signed out.
     */
    public void setUserId(String userId) {
    }

    public void report(String event) {
        if (!paused) {
            events.add(event);
        }
    }

    public void reportEvent(String event) {
        report(event);
    }

    public void onEvent(String event) {
        report(event);
    }

    public void reportRevenue(String event, double amount, Currency currency, Map<String, Object> extras) {
        report(event + " " + amount + " " + currency);
    }

    /**
     * Whether the install came from a paid ad; with no attribution service behind it, none did.
     */
    public boolean isIbu() {
        return false;
    }

    /**
     * Stops reporting (the game asks for it through gamePassLevel).
     */
    public void pause() {
        paused = true;
    }

    public void onPermissionGranted() {
    }

    public List<String> getEvents() {
        return events;
    }
}
