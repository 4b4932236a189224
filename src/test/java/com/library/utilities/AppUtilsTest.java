/*
 * Checks the props bundle that AppUtils builds from the device, with the manufacturer and current
 * WebView package faked through Robolectric shadows and the density fixed by the xhdpi qualifier.
 */
package com.library.utilities;

import static org.junit.Assert.*;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AppUtilsTest {

    @Test
    public void initBaseAppPropsAddsTheDeviceValues() {
        // Both shadows must be set before initBaseAppProps reads them.
        ShadowBuild.setManufacturer("Amazon");
        PackageInfo webview = new PackageInfo();
        webview.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webview);

        Bundle props = AppUtils.initBaseAppProps(RuntimeEnvironment.getApplication());

        // The xhdpi qualifier means 320 dpi; delta 0 requires an exact match.
        assertEquals(320.0, props.getDouble("densityDPI"), 0);
        assertTrue(props.getBoolean("isKindle"));
        assertFalse(props.getBoolean("debugMode"));
        assertEquals("com.android.webview", props.getString("webviewPackageName"));
        assertEquals("sampleapp_rn_3516", props.getString("pSetup"));
    }
}
