/*
 * Receives the OAID from the identifier listener and hands it both to the CoinSdk singleton and to
 * OaidStore, which persists it with the captured context.
 */
package ad.sdk.internal;

import android.content.Context;

import com.fun.openid.sdk.OnGetOaidListener;

import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.OaidStore;

public class OaidCallback implements OnGetOaidListener {
    public final Context context;

    public OaidCallback(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void onGetOaid(String oaid) {
        CoinSdk.getInstance().setOaid(oaid);
        OaidStore.saveOaid(this.context, oaid);
    }
}
