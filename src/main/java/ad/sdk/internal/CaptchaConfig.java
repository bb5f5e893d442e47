package ad.sdk.internal;

import android.text.TextUtils;

/**
 * What the captcha page asks for with get: the request id of the claim it verifies. ready once
 * there is one, answered once the page has it.
 */
public class CaptchaConfig {
    public boolean ready;
    public boolean answered;
    private final String answer;

    public CaptchaConfig(String answer) {
        this.answer = answer;
        this.ready = !TextUtils.isEmpty(answer);
    }

    public String getAnswer() {
        return answer;
    }
}
