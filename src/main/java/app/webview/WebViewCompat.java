/*
 * Static entry points for optional WebView features. Each feature method tests a d() call on one
 * w_2 field and throws w_2.a() when it returns false. Otherwise it gets a provider through
 * x_2.c(): per-view calls wrap the provider in a new y_2, and isMultiProcessEnabled asks the
 * factory's statics instead. getCurrentWebViewPackage does no such test.
 */
package app.webview;

import a2.g_2;
import a2.w_2;
import a2.x_2;
import a2.y_2;
import a2.z_2;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class WebViewCompat {
    private static final Uri wildcardUri = Uri.parse("*");
    private static final Uri emptyUri = Uri.parse("");

    public interface PostMessageListener {
        void onPostMessage(WebView webView, c_2 webMessageCompat, Uri uri, boolean flag, a_2 jsReplyProxy);
    }

    private static z_2 getProviderFactory() {
        return x_2.c();
    }

    public static PackageInfo getCurrentWebViewPackage() {
        // From API 26 the package comes from g_2.a(). Older releases call the hidden
        // WebViewFactory.getLoadedPackageInfo through reflection, and any of the four reflection
        // failures returns null.
        if (Build.VERSION.SDK_INT >= 26) {
            return g_2.a();
        }
        try {
            return findLoadedPackageInfo();
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            return null;
        }
    }

    private static PackageInfo findLoadedPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Invoked with a null receiver and no arguments because the method is static and takes no
        // parameters.
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo", new Class[0]).invoke(null, new Object[0]);
    }

    public static void setOffscreenPreRaster(WebView webView, boolean enabled) {
        if (!w_2.f0.d()) {
            throw w_2.a();
        }
        getWebViewAdapter(webView).c(enabled);
    }

    public static boolean isMultiProcessEnabled() {
        if (w_2.R.d()) {
            return getProviderFactory().getStatics().isMultiProcessEnabled();
        }
        throw w_2.a();
    }

    public static void addWebMessageListener(WebView webView, String str, Set set, PostMessageListener postMessageListener) {
        if (w_2.U.d()) {
            // The set is copied into a String[] before the adapter call.
            getWebViewAdapter(webView).a(str, (String[]) set.toArray(new String[0]), postMessageListener);
            return;
        }
        throw w_2.a();
    }

    public static void removeWebMessageListener(WebView webView, String str) {
        if (w_2.U.d()) {
            getWebViewAdapter(webView).b(str);
            return;
        }
        throw w_2.a();
    }

    private static WebViewProviderBoundaryInterface createProvider(WebView webView) {
        return getProviderFactory().createWebView(webView);
    }

    /**
     * Builds a new provider and wrapper on every call; nothing is kept between calls.
     */
    private static y_2 getWebViewAdapter(WebView webView) {
        return new y_2(createProvider(webView));
    }
}
