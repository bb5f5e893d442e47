/*
 * Turns a JSON array of withdrawal records into items in array order. When a field is absent, text
 * fields default to empty strings and amount to 0. A null array gives an empty list.
 */
package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One withdrawal record. */
public class TxRecordItem {
    public String id;
    public String method;
    /**
     * money is kept as the server's text, while amount is a separate numeric field read with
     * optLong.
     */
    public String money;
    public String taskState;
    public String time;
    public String remark;
    public String note;
    public long amount;

    public static List<TxRecordItem> listFromJson(JSONArray array) {
        List<TxRecordItem> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            TxRecordItem item = new TxRecordItem();
            item.id = json.optString("id");
            item.method = json.optString("method");
            item.money = json.optString("money");
            item.taskState = json.optString("taskState");
            item.time = json.optString("time");
            item.remark = json.optString("remark");
            item.note = json.optString("note");
            item.amount = json.optLong("amount");
            list.add(item);
        }
        return list;
    }
}
