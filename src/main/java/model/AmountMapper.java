/*
 * Builds withdrawal items from server JSON field by field using the opt readers. A missing or
 * mistyped field therefore gives 0, or an empty string for code, instead of an exception.
 */
package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One withdrawal item: its code, the amount in cents, the coins it costs, stock and the
 * conditions that must be met before it can be withdrawn.
 */
public class AmountMapper {
    public String code;
    public long amount;
    public long price;
    public long requiredCoins;
    public long minAmount;
    public int stock;
    public int sortOrder;
    public int status;
    public int amountType;
    public int remainTimes;
    public int requiredCount;
    public int currentCount;
    public int doneCount;
    public int totalCount;

    public static AmountMapper fromJson(JSONObject json) {
        AmountMapper item = new AmountMapper();
        item.code = json.optString("code");
        // amount is in cents, so 50 means 0.50 yuan.
        item.amount = json.optLong("amount");
        item.price = json.optLong("price");
        item.requiredCoins = json.optLong("requiredCoins");
        item.minAmount = json.optLong("minAmount");
        item.stock = json.optInt("stock");
        item.sortOrder = json.optInt("sortOrder");
        item.status = json.optInt("status");
        item.amountType = json.optInt("amountType");
        item.remainTimes = json.optInt("remainTimes");
        item.requiredCount = json.optInt("requiredCount");
        item.currentCount = json.optInt("currentCount");
        item.doneCount = json.optInt("doneCount");
        item.totalCount = json.optInt("totalCount");
        return item;
    }

    /**
     * The list keeps the array's order, and nothing here sorts by sortOrder.
     */
    public static List<AmountMapper> listFromJson(JSONArray array) {
        List<AmountMapper> list = new ArrayList<>();
        // A null array gives an empty list instead of failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }
}
