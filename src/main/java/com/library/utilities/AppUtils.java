/*
 * Builds the Bundle of startup properties for the app, mostly fixed constants plus a few values
 * read from the device: a debug flag, the screen density, a device-family check and the active
 * system WebView package. The device check and the WebView lookup both fall back quietly instead
 * of throwing, so neither can stop the Bundle from being built.
 */
package com.library.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class AppUtils {
    
    /**
     * Manufacturer and model strings are checked first. If none match, finding the ADM class on
     * the classpath also counts as a match, and a missing or broken class (ClassNotFoundException
     * or LinkageError) simply leaves the result false.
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

    public static Bundle initBaseAppProps(Context context) {
        Bundle appProps = new Bundle();

        appProps.putString("pSetup", "sampleapp_rn_3516");
        appProps.putString("machine", "https://sample-app.example");
        appProps.putString("language", "en");
        appProps.putString("splashBgColor", "#ffffff");
        appProps.putString("loadingColor", "#000000");
        appProps.putString("androidVersionName", "");
        appProps.putString("appName", "Sample News App");
        appProps.putString("appVersionName", "3.5.16");
        appProps.putString("appVersionCode", "2022020136");
        appProps.putString("amazonIapDeveloperSecret", "");
        appProps.putString("iosIapSharedSecret", "");
        appProps.putString("androidAppId", "com.example.droid.newsapp");
        appProps.putString("pushService", "firebase");
        appProps.putString("pushChannel", "PUSH_NOTIFICATION_QUADEVIA_CHANNEL");
        appProps.putString("pushChannelSilent", "PUSH_NOTIFICATION_QUADEVIA_SILENT_CHANNEL");
        appProps.putString("oneSignalAppId", "");
        appProps.putString("masAppId", "");
        appProps.putString("facebookAppId", "");
        appProps.putBoolean("isQuadeviaHelperApp", false);
        appProps.putBoolean("debugMode", AppUtils.isDebug());
        appProps.putDouble("densityDPI", Utils.getDensityDpi(context));
        appProps.putBoolean("isKindle", AppUtils.isKindle());
        appProps.putString("webviewPackageName", AppUtils.getSystemWebView());
        
        return appProps;
    }

    /**
     * From API 26 (O) the public WebView.getCurrentWebViewPackage is used, and earlier releases
     * reach the hidden WebViewFactory.getLoadedPackageInfo by reflection, invoked as a static
     * method with a null receiver.
     */
    private static String getSystemWebView() {
        String webviewPackageName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webviewPackageName = WebView.getCurrentWebViewPackage().packageName;
            } else {
                Class<?> webviewFactory = Class.forName("android.webkit.WebViewFactory");
                Method getLoadedPackageInfo = webviewFactory.getMethod("getLoadedPackageInfo");
                PackageInfo packageInfo = (PackageInfo) getLoadedPackageInfo.invoke(null);
                webviewPackageName = packageInfo.packageName;
            }
        } catch (Exception e) { 
            // Any failure, including a null package info on either path causing a
            // NullPointerException, leaves the empty string as the result instead of propagating.
            e.printStackTrace(); 
        }
        return webviewPackageName;
    }

    /**
     * Returns a fixed ID instead of reading the package name from a context.
     */
    public static String getApplicationId() {
        return "com.example.droid.newsapp";
    }

    /**
     * Fixed to false, so the debugMode entry in initBaseAppProps is always false.
     */
    public static boolean isDebug() {
        return false;
    }
    
}
