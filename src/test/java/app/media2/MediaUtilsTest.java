/*
 * Robolectric tests for the MediaUtils static helpers. They cover bitmap EXIF orientation, finding
 * a heic ftyp box in an extractor input, temp font files, stream copying and memory mapping, and
 * device class checks. They also cover engine name mapping, version parsing, CMCD query stripping,
 * tooltips, reflection guards, failure wrapping and RecyclerView scrollbar math. Each test builds
 * its own inputs in memory or in the app's files, so the tests do not depend on each other.
 */
package app.media2;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import androidx.media3.common.C;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.player2.EngineType;
import java.io.*;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Lets a lambda that declares no checked exceptions throw a checked one: the cast to T is
     * erased, so the throwable leaves unchanged, and the RuntimeException return type lets callers
     * write "throw sneaky(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }

    @Test
    public void imageOrientationAndHeifAtom() throws IOException {
        Bitmap source = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        // For ROTATE_90 the helper hands back the source bitmap itself.
        assertSame(source, MediaUtils.applyExifOrientation(source, ExifInterface.ORIENTATION_ROTATE_90));
        // A horizontal flip makes a new bitmap and recycles the source; the width stays 4 because
        // flipping keeps the size.
        Bitmap flipped = MediaUtils.applyExifOrientation(source, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        assertNotSame(source, flipped);
        assertTrue(source.isRecycled());
        assertEquals(4, flipped.getWidth());
        // A 16-byte box: a size field of 16, the type, the major brand, then four zero bytes.
        byte[] heic = ByteBuffer.allocate(16).putInt(16).putInt(0x66747970).putInt(0x68656963).array(); // ftyp heic
        assertTrue(MediaUtils.seekAtom(input(heic), false));
        byte[] mp4 = heic.clone();
        // Byte 11 is the last byte of the brand field (bytes 8 to 11), so changing it gives a
        // different brand and the search fails.
        mp4[11] = 'x';
        assertFalse(MediaUtils.seekAtom(input(mp4), false));
        assertFalse(MediaUtils.seekAtom(input(new byte[0]), false)); // empty input
    }

    private static DefaultExtractorInput input(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // Adapts the stream to media3's reader: a read of -1 at the end becomes
        // RESULT_END_OF_INPUT, and the input starts at position 0 with a known length.
        return new DefaultExtractorInput((b, o, l) -> { int n = in.read(b, o, l); return n < 0 ? C.RESULT_END_OF_INPUT : n; }, 0, data.length);
    }

    @Test
    public void fileCopiesAndMapping() throws IOException {
        // The file exists as soon as it is created, before anything is written to it.
        File font = MediaUtils.createTempFontFile(ctx);
        assertTrue(font.exists());
        assertTrue(MediaUtils.copyStreamToFile(font, new ByteArrayInputStream("abc".getBytes())));
        // Mapping through a file URI yields exactly the three copied bytes, positioned at the
        // start.
        ByteBuffer mapped = MediaUtils.mapUriToBuffer(ctx, Uri.fromFile(font));
        assertEquals(3, mapped.remaining());
        assertEquals('a', mapped.get());
        // A missing file gives null, not an exception.
        assertNull(MediaUtils.mapUriToBuffer(ctx, Uri.fromFile(new File(font + ".missing"))));
        // An unknown raw resource id lets NotFoundException propagate out of the copy.
        assertThrows(android.content.res.Resources.NotFoundException.class, () -> MediaUtils.copyRawResource(font, ctx.getResources(), 0x7f0f0fff));
        // An IOException thrown on close is swallowed, but a runtime exception, as in the next
        // line, propagates.
        MediaUtils.closeQuietly(() -> { throw new IOException("ignored"); });
        assertThrows(IllegalStateException.class, () -> MediaUtils.closeQuietly(() -> { throw new IllegalStateException(); }));
    }

    @Test
    public void deviceClassAndEngineNames() {
        // The default Robolectric environment reports no HDR support.
        assertEquals(false, MediaUtils.supportsHdr(ctx));
        assertEquals(0, MediaUtils.getHardwarePerformanceLevel(false)); // no decoder reports performance points
        // Setting the hardware name to "amlogic" makes the device count as Amlogic, not high-end,
        // and its info map asks for a conservative frame rate.
        ShadowBuild.setHardware("amlogic");
        assertTrue(MediaUtils.isAmlogicDevice());
        assertFalse(MediaUtils.isHighEndDevice());
        assertEquals(true, MediaUtils.getDeviceInfo().get("conservativeFrameRate"));
        assertEquals(EngineType.IJK, MediaUtils.toPlayerBackend("IJK"));
        // A null name falls back to MEDIA3, while the renderer name is the lower-case engine name.
        assertEquals(EngineType.MEDIA3, MediaUtils.toPlayerBackend(null));
        assertEquals("ijk", MediaUtils.toRendererName(EngineType.IJK));
    }

    @Test
    public void versionsAndCmcd() {
        // "1.2.3-beta" splits into major, minor and patch, with the text after the dash as the
        // description.
        assertEquals(new Version(1, 2, 3, "beta"), MediaUtils.parseVersion("1.2.3-beta"));
        // Without a suffix, the description is empty rather than null.
        assertEquals("", MediaUtils.parseVersion("10.0.1").getDescription());
        assertNull(MediaUtils.parseVersion("1.2")); // patch is required
        // A component beyond the int range throws rather than returning null.
        assertThrows(NumberFormatException.class, () -> MediaUtils.parseVersion("99999999999.0.0"));
        Uri uri = Uri.parse("https://127.0.0.1/live.m3u8?a=1&CMCD=br%3D800&a=2");
        // Only the CMCD parameter goes; the repeated "a" parameters keep their order on both sides
        // of it.
        assertEquals("https://127.0.0.1/live.m3u8?a=1&a=2", MediaUtils.stripCmcdParams(uri).toString());
        Uri plain = Uri.parse("https://127.0.0.1/live.m3u8?a=1");
        // With nothing to strip, the same Uri instance comes back.
        assertSame(plain, MediaUtils.stripCmcdParams(plain));
    }

    @Test
    public void viewsReflectionAndResults() {
        View view = new View(ctx);
        MediaUtils.setTooltip(view, "Info");
        assertEquals("Info", view.getTooltipText());
        LinearLayoutManager lm = new LinearLayoutManager(ctx);
        // With an empty state and the same view as first and last, the offset is 0.
        assertEquals(0, MediaUtils.computeScrollOffset(new RecyclerView.State(), OrientationHelper.createVerticalHelper(lm), view, view, lm, true));
        // guardReflection returns the supplier's value, turns a ClassNotFoundException into false,
        // and lets an IllegalStateException through even with a null name.
        assertTrue(MediaUtils.guardReflection("sdk", () -> true));
        assertFalse(MediaUtils.guardReflection("sdk", () -> { throw sneaky(new ClassNotFoundException()); }));
        assertThrows(IllegalStateException.class, () -> MediaUtils.guardReflection(null, () -> { throw new IllegalStateException(); }));
        IOException failure = new IOException("x");
        // toFailure wraps the exception, and throwIfFailure rethrows that same instance; a plain
        // value such as "ok" is not a failure and returns normally.
        assertSame(failure, assertThrows(IOException.class, () -> MediaUtils.throwIfFailure(MediaUtils.toFailure(failure))));
        MediaUtils.throwIfFailure("ok");
    }

    @Test
    public void scrollbarFromLaidOutRows() {
        // Rows 0 to 2 of ten are laid out, 100 px each; the row index stands in the view's tag.
        LinearLayoutManager lm = new LinearLayoutManager(ctx) {
            // The views are never attached, so the child count is fixed at 3 and positions are
            // read from each view's tag.
            @Override public int getChildCount() { return 3; }
            @Override public int getPosition(View view) { return (Integer) view.getTag(); }
        };
        RecyclerView.State state = new RecyclerView.State() {
            @Override public int getItemCount() { return 10; }
        };
        View first = row(0), last = row(2);
        OrientationHelper helper = OrientationHelper.createVerticalHelper(lm);
        // The extent counts rows; the range scales their 300 px up to all ten.
        assertEquals(3, MediaUtils.computeScrollOffset(state, helper, first, last, lm, false));
        // The rows span 300 px, or 100 px per row, and 100 times ten items gives 1000.
        assertEquals(1000, MediaUtils.computeScrollOffsetEnd(state, helper, first, last, lm, true));
    }

    private View row(int index) {
        View row = new View(ctx);
        row.setTag(index);
        row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
        // Row n spans n*100 to n*100+100, so rows 0 and 2 bound a 300 px area.
        row.layout(0, index * 100, 100, index * 100 + 100);
        return row;
    }
}
