package com.library.utilities;

import android.content.Context;

public class Utils {

    /**
     * The screen's density in dots per inch, as a double for the props bundle.
     */
    public static double getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
