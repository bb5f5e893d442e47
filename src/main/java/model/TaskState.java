package model;

import org.json.JSONObject;

import java.util.List;

/** The withdrawal goods on offer, each with its stock and conditions. */
public class TaskState {
    public List<AmountMapper> goods;

    public static TaskState fromJson(JSONObject json) {
        TaskState state = new TaskState();
        state.goods = AmountMapper.listFromJson(json.optJSONArray("goods"));
        return state;
    }
}
