/*
 * Builds its layout in code rather than from a layout file: a vertical column with one button per
 * coin pack. The dialog can be dismissed with back, and each button closes it before handing its
 * pack id to PayUtil.goPay.
 */
package com.mellevex.grannysmith.mi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** Offers the three coin packs; a choice starts its store payment and closes the dialog. */
public class BuyCoinsDialog extends Dialog {
    /**
     * Parallel to LABELS: button i shows LABELS[i] and pays for PACKS[i], so index 1 pays
     * Coins8000. Both arrays must keep the same length and order.
     */
    private static final String[] PACKS = {"Coins2000", "Coins8000", "Coins50000"};
    private static final String[] LABELS = {"2000金币 ¥2", "8000金币 ¥6", "50000金币 ¥20"};

    public BuyCoinsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("购买金币");
        setCancelable(true);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < PACKS.length; i++) {
            // Copied to a final local so that each listener keeps its own pack id and not the loop
            // index.
            final String pack = PACKS[i];
            Button button = new Button(getContext());
            button.setText(LABELS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the dialog is gone whatever goPay does next.
                    dismiss();
                    PayUtil.goPay(pack);
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
