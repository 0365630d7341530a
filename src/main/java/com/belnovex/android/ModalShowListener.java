/*
 * Lays out the modal popup's dialog window once it is shown: at the bottom of the screen, as wide
 * as the screen, as tall as its content, over a transparent background. It reads the window from
 * the popup, not from the dialog argument, and does nothing when that window is null.
 */
package com.belnovex.android;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Puts the modal popup's window at the bottom of the screen, full width, on a clear background.
 */
public final class ModalShowListener implements DialogInterface.OnShowListener {
    public final FPModalStylePopup popup;

    public ModalShowListener(FPModalStylePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Window window = popup.requireDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
