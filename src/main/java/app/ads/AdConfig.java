/*
 * Builds the ad settings object in two steps. A Builder is created from a Context and configured
 * through chained setters, then build() passes it to the AdConfig constructor, which reads each
 * value through the Builder's static getters into final fields. Every built config gets its own
 * new EventTracker and AdCache. The keyword set and the source map are not copied, so they stay
 * linked to the Builder that made them.
 */
package app.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AdConfig {
   public final Map<String, PlaceholderData> adSources;
   public final String appId;
   public final AdCache cache;
   public final String channelId;
   public final Context context;
   public final boolean debug;
   public final EventTracker eventTracker;
   public final boolean personalized;
   public final boolean sandbox;
   public final Set<String> keywords;
   public final String userAgent;
   public final boolean logEnabled;
   public final boolean autoInit;

   /**
    * Scalar and String values are copied here, so setter calls on the builder after build() leave
    * this config unchanged.
    */
   public AdConfig(AdConfig.Builder builder) {
      this.context = AdConfig.Builder.getContext(builder);
      this.appId = AdConfig.Builder.getAppId(builder);
      this.channelId = AdConfig.Builder.getChannelId(builder);
      this.debug = AdConfig.Builder.getDebug(builder);
      this.logEnabled = AdConfig.Builder.getLogEnabled(builder);
      this.autoInit = AdConfig.Builder.getAutoInit(builder);
      this.personalized = AdConfig.Builder.getPersonalized(builder);
      this.sandbox = AdConfig.Builder.getSandbox(builder);
      this.userAgent = AdConfig.Builder.getUserAgent(builder);
      // The wrapper rejects writes through this field, but it is a view of the builder's set, so
      // keywords added later with addKeyword still show up here.
      this.keywords = Collections.unmodifiableSet(AdConfig.Builder.getKeywords(builder));
      // This is the same map object as builder.adSources, and the builder has no setter for it, so
      // entries are put into the map itself.
      this.adSources = builder.adSources;
      this.eventTracker = new EventTracker();
      this.cache = new AdCache();
   }

   public static class Builder {
      public String appId;
      public String channelId;
      public final Context context;
      public boolean debug;
      public final Map<String, PlaceholderData> adSources;
      public boolean autoInit;
      public final Set<String> keywords;
      public boolean logEnabled;
      public boolean personalized;
      public boolean sandbox;
      public String userAgent;

      /**
       * All flags default to false except sandbox, which starts true; appId, channelId and
       * userAgent stay null until set.
       */
      public Builder(@NonNull Context context) {
         this.debug = false;
         this.logEnabled = false;
         this.autoInit = false;
         this.personalized = false;
         this.sandbox = true;
         this.keywords = new HashSet();
         this.adSources = new HashMap();
         // Keeps the application context rather than the one passed in, so a config built from an
         // Activity does not hold that Activity.
         this.context = context.getApplicationContext();
      }

      /**
       * Static accessors read by the AdConfig constructor; each returns the builder field as it
       * stands.
       */
      public static Context getContext(AdConfig.Builder builder) {
         return builder.context;
      }

      public static Set getKeywords(AdConfig.Builder builder) {
         return builder.keywords;
      }

      public static String getAppId(AdConfig.Builder builder) {
         return builder.appId;
      }

      public static String getChannelId(AdConfig.Builder builder) {
         return builder.channelId;
      }

      public static boolean getDebug(AdConfig.Builder builder) {
         return builder.debug;
      }

      public static boolean getLogEnabled(AdConfig.Builder builder) {
         return builder.logEnabled;
      }

      public static boolean getAutoInit(AdConfig.Builder builder) {
         return builder.autoInit;
      }

      public static boolean getPersonalized(AdConfig.Builder builder) {
         return builder.personalized;
      }

      public static boolean getSandbox(AdConfig.Builder builder) {
         return builder.sandbox;
      }

      public static String getUserAgent(AdConfig.Builder builder) {
         return builder.userAgent;
      }

      public AdConfig build() {
         return new AdConfig(this);
      }

      /**
       * The set is a HashSet, so adding the same keyword twice keeps one copy.
       */
      public AdConfig.Builder addKeyword(String keyword) {
         this.keywords.add(keyword);
         return this;
      }

      public AdConfig.Builder setChannelId(@NonNull String channelId) {
         this.channelId = channelId;
         return this;
      }

      public AdConfig.Builder setAppId(@NonNull String appId) {
         this.appId = appId;
         return this;
      }

      public AdConfig.Builder setPersonalized(boolean personalized) {
         this.personalized = personalized;
         return this;
      }

      public AdConfig.Builder setSandbox(boolean sandbox) {
         this.sandbox = sandbox;
         return this;
      }

      public AdConfig.Builder setDebug(boolean debug) {
         this.debug = debug;
         return this;
      }

      public AdConfig.Builder setUserAgent(String userAgent) {
         this.userAgent = userAgent;
         return this;
      }

      public AdConfig.Builder setLogEnabled(boolean logEnabled) {
         this.logEnabled = logEnabled;
         return this;
      }
   }
}
