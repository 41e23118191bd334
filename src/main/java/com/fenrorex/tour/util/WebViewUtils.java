package com.fenrorex.tour.util;

import android.os.Process;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Lets a WebView be created when the host runs this module in a privileged process.
 */
public class WebViewUtils {

    /**
     * WebViewFactory refuses the root, system, phone, bluetooth and nfc uids. In such a process
     * the WebView provider is made here and stored where the factory looks first; in any other
     * process, or once a provider exists, nothing is done. Call it before inflating a WebView.
     */
    public static void hookWebView() {
        int uid = Process.myUid();
        // Returns at once unless the uid is one of the five refused ones listed above.
        if (uid != 0 && uid != Process.SYSTEM_UID && uid != Process.PHONE_UID && uid != 1002 && uid != 1027) {
            return;
        }
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field providerField = factoryClass.getDeclaredField("sProviderInstance");
            providerField.setAccessible(true);
            // A provider that is already set is kept, so a second call does nothing.
            if (providerField.get(null) != null) {
                return;
            }
            // Takes the factory's own choice of provider class rather than naming one.
            Method getProviderClass = factoryClass.getDeclaredMethod("getProviderClass");
            getProviderClass.setAccessible(true);
            Class<?> providerClass = (Class<?>) getProviderClass.invoke(null);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            Object delegate = delegateConstructor.newInstance();
            Object provider;
            try {
                // Android 8.0 and later build the provider through a static create(WebViewDelegate).
                provider = providerClass.getMethod("create", delegateClass).invoke(null, delegate);
            } catch (NoSuchMethodException e) {
                // Releases without the static create take the delegate through a public
                // constructor instead.
                Constructor<?> providerConstructor = providerClass.getConstructor(delegateClass);
                provider = providerConstructor.newInstance(delegate);
            }
            providerField.set(null, provider);
        } catch (Throwable e) {
            // Any failure is only logged, and the provider field stays as it was.
            Log.e("WebViewUtils", "hookWebView failed", e);
        }
    }
}
