package ad.sdk.internal;

import com.ralbevik.balls.R;

/**
 * Layout resource ids, each the {@code R} constant of its resource.
 */
public final class LayoutIds {

    public static final int layout = R.layout.rounded_card;

    private LayoutIds() {
    }
}
