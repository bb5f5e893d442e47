package ad.sdk.internal;

import android.content.Context;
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
                .getSystemService("layout_inflater");

        root = inf.inflate(LayoutIds.layout, this);

        int rad = ServerConfig.attempts;

        float fr = (float) rad;

        float[] radii = new float[]{fr, fr, fr, fr, fr, fr, fr, fr};

        GradientDrawable card = new GradientDrawable();

        card.setCornerRadii(radii);

        card.setColor(-1);

        card.setStroke(0, 0);

        root.setBackground(card);

        ImageView iv = root.findViewById(ViewIds.icon);

        this.icon = iv;
    }

    public View root;
    public ImageView icon;
}
