package com.library.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class AppUtils {
    
    /**
     * True when the build strings match, or, failing that, when the device messaging class can be
     * loaded.
     */
    public static boolean isKindle() {
        boolean isKindle = false;
        if(
            Build.MANUFACTURER.contains("Amazon") || 
            (Build.MODEL.contains("Kindle") && Build.MODEL.contains("Fire")) ||
            Build.MODEL.startsWith("KF")
        ) {
            isKindle = true;
        } else {
            try {
                Class.forName("com.amazon.device.messaging.ADM");
                isKindle = true;
            } catch(ClassNotFoundException | LinkageError e) {}
        }
        return isKindle;
    }

    /**
     * Builds a new Bundle on every call. Only densityDPI, isKindle, debugMode and
     * webviewPackageName are computed at runtime; the rest are fixed.
     */
    public static Bundle initBaseAppProps(Context context) {
        Bundle appAppBundle = new Bundle();

        appAppBundle.putString("pSetup", "sampleapp_rn_3516");
        appAppBundle.putString("machine", "https://sample-app.example");
        appAppBundle.putString("language", "en");
        appAppBundle.putString("splashBgColor", "#ffffff");
        appAppBundle.putString("loadingColor", "#000000");
        appAppBundle.putString("androidVersionName", "");
        appAppBundle.putString("appName", "Sample News App");
        appAppBundle.putString("appVersionName", "3.5.16");
        appAppBundle.putString("appVersionCode", "2022020136");
        appAppBundle.putString("amazonIapDeveloperSecret", "");
        appAppBundle.putString("iosIapSharedSecret", "");
        appAppBundle.putString("androidAppId", "com.example.droid.newsapp");
        appAppBundle.putString("pushService", "firebase");
        appAppBundle.putString("pushChannel", "PUSH_NOTIFICATION_QUADEVIA_CHANNEL");
        appAppBundle.putString("pushChannelSilent", "PUSH_NOTIFICATION_QUADEVIA_SILENT_CHANNEL");
        appAppBundle.putString("oneSignalAppId", "");
        appAppBundle.putString("masAppId", "");
        appAppBundle.putString("facebookAppId", "");
        appAppBundle.putBoolean("isQuadeviaHelperApp", false);
        appAppBundle.putBoolean("debugMode", AppUtils.isDebug());
        // Stored as a double, so readers must use getDouble, not getInt.
        appAppBundle.putDouble("densityDPI", Utils.getDensityDpi(context));
        appAppBundle.putBoolean("isKindle", AppUtils.isKindle());
        // An empty string when the WebView package cannot be determined.
        appAppBundle.putString("webviewPackageName", AppUtils.getSystemWebView());
        
        return appAppBundle;
    }

    /**
     * Returns "" on any failure, including a null PackageInfo on the reflective path.
     */
    private static String getSystemWebView() {
        String webviewPackageName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webviewPackageName = WebView.getCurrentWebViewPackage().packageName;
            } else {
                // Below API 26 there is no public API for this, so the hidden WebViewFactory
                // method is called reflectively as a static method.
                Class<?> webviewFactory = Class.forName("android.webkit.WebViewFactory");
                Method getIfPackage = webviewFactory.getMethod("getLoadedPackageInfo");
                PackageInfo packageInfo = (PackageInfo) getIfPackage.invoke(null);
                webviewPackageName = packageInfo.packageName;
            }
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
        return webviewPackageName;
    }

    public static String getApplicationId() {
        return "com.example.droid.newsapp";
    }

    /**
     * Always false, so debugMode in the props bundle is always false.
     */
    public static boolean isDebug() {
        return false;
    }
    
}
