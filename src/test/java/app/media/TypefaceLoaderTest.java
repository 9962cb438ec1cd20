/*
 * Robolectric tests for TypefaceLoader. They cover creating a typeface from a stream or a
 * resource, and choosing the closest font by weight and italic flag. They also cover the codec,
 * device and display maps, JSON conversion and value equality, resource lookup with caching,
 * display metric callbacks and HEIF rotation. Each test builds its own inputs: a font file on the
 * host, MediaCodecInfo builders, a shadowed package manager feature and a shadow MediaExtractor
 * track. The font tests need an instance, so they use an anonymous subclass. The other tests call
 * static methods and share only the application context.
 */
package app.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import androidx.core.provider.FontsContractCompat.FontInfo;
import org.robolectric.RuntimeEnvironment;
import java.io.FileInputStream;
import java.util.*;
import metadata.ImageMetadata;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TypefaceLoaderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The abstract instance half has no subclass in the tree; the font members are open. */
    private static TypefaceLoader loader() {
        // Each abstract member is stubbed with a no-op, null, false or the loader itself, so the
        // anonymous class compiles without giving those members any behavior.
        return new TypefaceLoader() {
            public Typeface createFromFontFamily(Context c, androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry e, Resources r, int s) { return null; }
            public Typeface createFromFontVariations(Context c, FontInfo[] f, int s) { return null; }
            public boolean canCombine(Object g, Object a, Object b) { return false; }
            public boolean canMerge(Object g, Object a, Object b) { return false; }
            public boolean compareValues(Object g, Object a, Object b) { return false; }
            public Object createState() { return null; }
            public void setEntries(ArrayList<?> e) {}
            public void onBindPair(Object a, Object b) {}
            public void onThreadFailure(Object s, Thread t) {}
            public TypefaceLoader withCallback(String n, kotlin.jvm.functions.Function1<?, ?> c) { return this; }
            public void setActive(boolean a) {}
            public void onReset() {}
            public void onClose() {}
        };
    }

    @Test
    public void fontFromStreamOrResourceAndBestStyle() throws Exception {
        TypefaceLoader loader = loader();
        // Reads a real TrueType font from the host file system, so the test depends on that file
        // being present at this path; try-with-resources closes the stream.
        try (FileInputStream font = new FileInputStream("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")) {
            assertNotNull(loader.createTypefaceFromStream(ctx, font));
        }
        // The id has the app's package prefix but no resource behind it, so creation returns null
        // instead of throwing.
        assertNull(loader.createTypefaceFromResource(ctx, ctx.getResources(), 0x7f0f0fff, null, Typeface.NORMAL)); // no such resource
        // Checked after both calls, so neither the stream path nor the failed resource path may
        // leave a file in the cache directory.
        assertEquals(0, ctx.getCacheDir().list().length); // temp font files are removed
        // The two candidates share URI and index and differ only in weight (400 against 700) and
        // the italic flag, so the choice rests on style alone.
        FontInfo regular = new FontInfo(Uri.EMPTY, 0, 400, false, 0), boldItalic = new FontInfo(Uri.EMPTY, 0, 700, true, 0);
        // BOLD_ITALIC asks for weight 700 and italic, an exact match for the second entry; NORMAL
        // asks for 400 upright, matching the first; assertSame requires the array element itself
        // to come back.
        assertSame(boldItalic, loader.findBestFont(new FontInfo[] {regular, boldItalic}, Typeface.BOLD_ITALIC));
        assertSame(regular, loader.findBestFont(new FontInfo[] {regular, boldItalic}, Typeface.NORMAL));
    }

    @Test
    public void codecDetailsAndType() {
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        // The Robolectric builder describes one hardware-accelerated decoder whose capabilities
        // hold the 1920x1080 format and a single color format.
        android.media.MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName("c2.vendor.avc.decoder").setIsHardwareAccelerated(true).setCapabilities(MediaCodecInfoBuilder
                .CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setColorFormats(new int[] {android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build()).build();
        Map<String, Object> map = TypefaceLoader.buildCodecInfoMap(info, "video/avc");
        assertEquals("c2.vendor.avc.decoder", map.get("name"));
        assertEquals(true, map.get("hardwareAccelerated"));
        // Only positivity is checked, because the maximum width comes from the capabilities built
        // above rather than from a fixed value.
        assertTrue((Integer) map.get("maxSupportedWidth") > 0);
        // A name with the OMX.google. prefix is classed as SOFTWARE, while a name matching no
        // rule, such as "-", gives UNKNOWN.
        assertEquals("SOFTWARE", TypefaceLoader.getCodecType("OMX.google.h264.decoder"));
        assertEquals("UNKNOWN", TypefaceLoader.getCodecType("-"));
    }

    @Test
    public void deviceAndDisplayInfo() {
        // Before the feature is declared, the TV flag is false.
        assertEquals(false, TypefaceLoader.deviceInfo(ctx).get("isAndroidTv"));
        // Declaring the leanback feature on the shadow package manager is what turns the TV flag
        // to true in the next map.
        shadowOf(ctx.getPackageManager()).setSystemFeature("android.software.leanback", true);
        Map<String, Object> device = TypefaceLoader.getDeviceInfo(ctx);
        assertEquals(true, device.get("isAndroidTv"));
        // The model string joins manufacturer and model with one space.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, device.get("deviceModel"));
        Map<String, Object> display = TypefaceLoader.displayInfo(ctx);
        assertEquals(ctx.getResources().getDisplayMetrics().widthPixels, display.get("displayWidth"));
        assertTrue((Float) display.get("refreshRate") > 0);
    }

    @Test
    public void jsonValuesAndEquality() {
        // A LinkedHashMap keeps "a" before "b", so the JSON text can be compared as a string.
        Map<String, Object> map = new LinkedHashMap<>();
        // The nested list holds a null, showing that lists convert recursively and that null
        // becomes JSON null.
        map.put("a", Arrays.asList(1, Arrays.asList("x", null)));
        // A primitive int array converts like a list, to [2].
        map.put("b", new int[] {2});
        assertEquals("{\"a\":[1,[\"x\",null]],\"b\":[2]}", TypefaceLoader.toJsonValue(map).toString());
        // One non-string key makes the whole conversion return null rather than skipping that
        // entry.
        assertNull(TypefaceLoader.toJsonValue(Collections.singletonMap(1, 2))); // keys must be strings
        assertNull(TypefaceLoader.toJsonValue(new ImageMetadata())); // not a java.* value
        // The two lists differ only in the sign of zero, and both end in NaN.
        List<Object> zero = Arrays.asList(0.0, Double.NaN), negZero = Arrays.asList(-0.0, Double.NaN);
        // valuesEqual treats 0.0 and -0.0 as equal and NaN as equal to itself, whereas
        // Double.equals tells the two zeros apart.
        assertTrue(TypefaceLoader.valuesEqual(zero, negZero));
        // The hash agrees with that equality, so such lists can serve as map keys.
        assertEquals(TypefaceLoader.valueHashCode(zero), TypefaceLoader.valueHashCode(negZero));
        // Equal leading elements are not enough: a shorter list is unequal.
        assertFalse(TypefaceLoader.valuesEqual(zero, Arrays.asList(0.0)));
        // The copy is shallow, so both maps hold the same nested list and array objects.
        assertTrue(TypefaceLoader.deepEquals(map, new LinkedHashMap<>(map)));
    }

    @Test
    public void resourcesAndDisplayMetrics() {
        assertNotNull(TypefaceLoader.getDrawable(ctx, click.pfast.pfast.R.drawable.hud_chip_bg));
        android.content.res.ColorStateList list = TypefaceLoader.getColorStateList(ctx, android.R.color.primary_text_dark);
        assertNotNull(list);
        // assertSame proves that the second lookup returns the very instance from the first.
        assertSame(list, TypefaceLoader.getColorStateList(ctx, android.R.color.primary_text_dark)); // cached
        // An unknown id throws here, unlike createTypefaceFromResource, which returned null.
        assertThrows(Resources.NotFoundException.class, () -> TypefaceLoader.getColorStateList(ctx, 0x7f0f0fff));
        // The callback writes into this array because a lambda cannot assign local variables.
        float[] got = new float[3];
        // A set-up activity supplies a window whose metrics can be measured.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TypefaceLoader.updateMaximumDisplayMetrics(activity, (w, h, d) -> { got[0] = w; got[1] = h; got[2] = d; });
        // Width and height only need to be positive, but density must equal the resources' density
        // exactly.
        assertTrue(got[0] > 0 && got[1] > 0 && got[2] == ctx.getResources().getDisplayMetrics().density);
        // Cleared so that any write by the next call would show.
        got[0] = 0;
        TypefaceLoader.updateMaximumDisplayMetrics(ctx, (w, h, d) -> got[0] = w); // no activity: nothing
        assertEquals(0f, got[0], 0f);
    }

    @Test
    public void heifRotationSwapsDisplaySize() throws Exception {
        MediaFormat image = new MediaFormat();
        image.setString(MediaFormat.KEY_MIME, "image/heic");
        image.setInteger("rotation-degrees", 90);
        // The shadow extractor serves this single track for the path "photo.heic"; the empty array
        // is its sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("photo.heic"), image, new byte[0]);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource("photo.heic");
        ImageMetadata meta = new ImageMetadata();
        // Stored size 100x50; a 90 degree rotation should swap it for display.
        meta.width = 100;
        meta.height = 50;
        TypefaceLoader.applyHeifRotation(meta, extractor);
        // Display width takes the stored height, 50, and display height takes the stored width,
        // 100.
        assertEquals(50, meta.displayWidth);
        assertEquals(100, meta.displayHeight);
        assertEquals(90, meta.rotationDegrees);
        ImageMetadata untouched = new ImageMetadata();
        TypefaceLoader.applyHeifRotation(untouched, new MediaExtractor()); // no source: logged, left as is
        // The display width keeps the default 0 because no track could be read.
        assertEquals(0, untouched.displayWidth);
    }
}
