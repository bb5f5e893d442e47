package ad.sdk.internal;

import com.ralbevik.balls.R;

/**
 * View ids, each the {@code R} constant of its resource.
 */
public final class ViewIds {

    public static final int icon = R.id.icon;

    private ViewIds() {
    }
}
