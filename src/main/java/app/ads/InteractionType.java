package app.ads;

/**
 * What a click on a native ad does. Any other value opens the ad's page.
 */
public final class InteractionType {
   public static final int TYPE_DOWNLOAD = 1;
   public static final int TYPE_DIAL = 2;

   private InteractionType() {
   }
}
