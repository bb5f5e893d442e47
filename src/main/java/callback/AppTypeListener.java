package callback;

import model.AppType;
import model.StatusType;

/** Hears the app type and status that the server decides. */
public interface AppTypeListener {
    void onAppType(AppType appType);

    void onStatus(StatusType statusType);
}
