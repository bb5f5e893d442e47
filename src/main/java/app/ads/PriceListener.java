/*
 * Receives a price reported for a placement id.
 */
package app.ads;

public interface PriceListener {
   void onPrice(String placementId, double price);
}
