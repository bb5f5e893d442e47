/*
 * Inflates a layout into this view and keeps a reference to its icon view. The inflated root gets
 * a white background, every corner rounded by the server-configured radius, and a zero-width
 * border.
 */
package ad.sdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RoundedCardLayout  extends LinearLayout {
    public RoundedCardLayout(Context c) {
        super(c);

        this.init(c);
    }

    public void init(Context ctx) {
        LayoutInflater inf = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Because this is passed as the parent, inflate attaches the layout and returns this view,
        // so root is this layout itself.
        root = inf.inflate(LayoutIds.layout, this);

        float radius = ServerConfig.cornerRadius;

        // setCornerRadii takes eight values, an x and a y radius for each of the four corners, so
        // repeating one radius rounds all corners equally.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        GradientDrawable card = new GradientDrawable();

        card.setCornerRadii(radii);

        card.setColor(Color.WHITE);

        card.setStroke(0, 0);

        root.setBackground(card);

        this.icon = root.findViewById(ViewIds.icon);
    }

    public View root;
    public ImageView icon;
}
