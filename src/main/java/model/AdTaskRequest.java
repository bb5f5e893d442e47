package model;

import java.util.Map;

/**
 * Body of an ad task report: which ad was watched, how, and the view counters of the current
 * reward case. {@link RewardTaskRequest} claims a reward for it, {@link ActionTaskRequest}
 * reports an action.
 */
public class AdTaskRequest {
    public String requestId;
    public String taskCode;
    public String adPid;
    public String adSlot;
    public int sceneType;
    public String adSubject;
    public long videoDuration;
    public String extraOne;
    public String extraTwo;
    public String extraThree;
    public boolean cvValid;
    public String cvCode;
    public String viewType;
    public int continueViewCount;
    public int commonViewCount;
    public int directViewCount;
    public Map<String, Object> extraParams;
    /** Request signature: "sign", "timestamp" and "nonce". */
    public Map<String, String> verifyInfo;
    public String subAdPid;

    public String getSign() {
        return verifyInfo.get("sign");
    }

    public String getTimestamp() {
        return verifyInfo.get("timestamp");
    }

    public String getNonce() {
        return verifyInfo.get("nonce");
    }

    /** A reward claim, filled while the rewarded video plays. */
    public static class RewardTaskRequest extends AdTaskRequest {
        public int rewardType;
        public long redEnvelope;
        public long baseAmount;
        public int round;
        public String adKey;
        public String source;
        public String unitId;
        public String slotId;
        public String gdtSlotId;
        public String gdtExtra;
        public String amount;
        public long startTime;
        public long endTime;
        public boolean success;
    }

    /** An action on an ad, such as a click. */
    public static class ActionTaskRequest extends AdTaskRequest {
        public int actionType;
        public boolean hasClick;
        public String ctoken;
        public String arpuChannel;
        public long beginTime;
    }
}
