/*
 * Tells whether the device runs Android 13 (API 33, Tiramisu) or newer. It also accepts
 * pre-release builds that still report API 32 together with a codename.
 */
package device.android;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;

import android.os.ext.SdkExtensions;

import java.util.Locale;

public abstract class AndroidVersions {
    static {
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
        }
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
        }
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
        }
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
        }
    }

    /**
     * API 33 and above returns true at once, and anything below 32 returns false. On API 32, a
     * release build (codename "REL") is false; only a codename can give true.
     */
    public static final boolean isAtLeastTiramisu() {
        Integer currentIndex;
        Integer targetIndex = 0;
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 32) {
            String str = Build.VERSION.CODENAME;
            Intrinsics.checkNotNullExpressionValue(str, "CODENAME");
            // Pre-release builds are compared by codename.
            if (!"REL".equals(str)) {
                Locale locale = Locale.ROOT;
                String upperCase = str.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                // Only the codename BAKLAVA gets an index. "TIRAMISU" never equals it, so the
                // target index is always null, and a BAKLAVA build returns true as the only side
                // with an index.
                if (upperCase.equals("BAKLAVA")) {
                    currentIndex = 0;
                } else {
                    currentIndex = null;
                }
                String upperCase2 = "Tiramisu".toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
                if (!upperCase2.equals("BAKLAVA")) {
                    targetIndex = null;
                }
                if (currentIndex != null || targetIndex != null) {
                    if (currentIndex == null || targetIndex == null) {
                        if (currentIndex != null) {
                            return true;
                        }
                    } else if (currentIndex.intValue() >= targetIndex.intValue()) {
                        return true;
                    }
                } else {
                    // Neither side has an index, so the uppercase codenames are compared as
                    // strings. "TIRAMISU" equals the target and gives true, "UPSIDEDOWNCAKE" sorts
                    // after it and gives true, and "S" sorts before it and gives false.
                    String upperCase3 = str.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase3, "toUpperCase(...)");
                    String upperCase4 = "Tiramisu".toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase4, "toUpperCase(...)");
                    if (upperCase3.compareTo(upperCase4) >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
