/*
 * Serializable callback base: subclasses handle a ReportRecord result or a ByteStreamReader error,
 * and toString returns an empty string.
 */
package ad.sdk.internal;

import java.io.Serializable;

public abstract class BaseCallback implements Serializable {

    public abstract void handleResult(ReportRecord reportRecord);

    public abstract void handleError(ByteStreamReader dataInputHelper);

    @Override
    public String toString() {
        return "";
    }
}
