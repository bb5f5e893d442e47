/*
 * Supplies an object's data as an org.json JSONObject.
 */
package app.ads;

import org.json.JSONObject;

public interface JsonProvider {
   JSONObject getJsonData();
}
