package ad.sdk.internal;

import net.ResponseListener;

import org.json.JSONObject;

import java.util.Map;

/** Posts a map of report parameters as a JSON object. */
public class ReportSender {

    public static void send(String url, Map<String, String> params, ResponseListener listener) {
        new ApiRequest(url, new JSONObject(params), listener).send();
    }
}
