/*
 * Reports a cancelled CaptchaDialog to the dialog's listener as error 1001, with the message from
 * ErrorMessages; with no listener nothing happens.
 */
package ad.sdk.internal;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final CaptchaDialog host;

    public DialogCancelListener(CaptchaDialog host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (host.listener != null) {
            host.listener.onError(1001, ErrorMessages.getMessage(1001));
        }
    }
}
