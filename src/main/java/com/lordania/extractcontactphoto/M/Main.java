package com.lordania.extractcontactphoto.M;

import android.view.View;

/**
 * View helpers of the screens.
 */
public class Main {

    /**
     * Shows the view, then runs onShown when it is not null.
     */
    public static void showView(View view, Runnable onShown) {
        view.setVisibility(View.VISIBLE);
        if (onShown != null) {
            onShown.run();
        }
    }

    /**
     * Hides the view (GONE), then runs onHidden when it is not null.
     */
    public static void hideView(View view, Runnable onHidden) {
        view.setVisibility(View.GONE);
        if (onHidden != null) {
            onHidden.run();
        }
    }
}
