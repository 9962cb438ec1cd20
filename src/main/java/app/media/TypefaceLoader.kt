/*
 * Loads typefaces from font resources or streams by copying them to a temporary file, and picks
 * the closest font to a requested style. A static companion holds unrelated helpers. They describe
 * decoders and device or display state as string-keyed maps, turn arbitrary values into JSON
 * values, and compare and hash nested values so that -0.0 and 0.0 count as equal and NaN equals
 * NaN. Other helpers cache inflated colour state lists per resources, theme and configuration, and
 * build a live-stream load control from a buffer profile. Most helpers are independent; the codec
 * helpers share `isHardwareCodec`, and the equality helpers share `doublesEqual` and
 * `floatsEqual`.
 */
package app.media

import androidx.media3.datasource.DataSpec

import androidx.media3.exoplayer.DefaultLoadControl

import androidx.media3.common.C
import androidx.media3.common.util.Util
import androidx.media3.common.ColorInfo

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import app.media2.copyRawResource
import app.media2.copyStreamToFile
import app.media2.createTempFontFile
import app.media2.isHighEndDevice

import metadata.ImageMetadata

import app.live.LiveBufferDurations
import app.live.BufferProfile

import androidx.core.content.ContextCompat

import java.io.InputStream
import java.lang.reflect.Array as ReflectArray
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.RoundingMode
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import androidx.media3.exoplayer.analytics.PlayerId

import org.json.JSONArray
import org.json.JSONObject

import android.content.res.Configuration

import io.flutter.util.ViewUtils

import androidx.core.view.WindowInsetsCompat
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.provider.FontsContractCompat

/**
 * Base loader: subclasses supply the font-family and font-variation builders and the abstract
 * hooks at the end; the temporary-file builders and `findBestFont` are shared defaults that
 * subclasses may override.
 */
abstract class TypefaceLoader {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    /**
     * Subclasses build a typeface from a parsed font-family resource entry; null means the
     * typeface could not be made.
     */
    abstract fun createFromFontFamily(context: Context, entry: FontResourcesParserCompat.FontFamilyFilesResourceEntry, resources: Resources, style: Int): Typeface?

    abstract fun createFromFontVariations(context: Context, fonts: Array<FontsContractCompat.FontInfo>, style: Int): Typeface?

    open fun createTypefaceFromResource(context: Context, resources: Resources, resId: Int, path: String?, style: Int): Typeface? {
        // If no temporary file can be created, nothing is loaded and the result is null.
        val tempFontFile = createTempFontFile(context) ?: return null
        try {
            return try {
                // A failed copy returns null at once, but the outer `finally` still deletes the
                // temporary file.
                if (!copyRawResource(tempFontFile, resources, resId)) {
                    return null
                }
                // The typeface is read from the copied file's path; a `RuntimeException` from
                // reading is turned into a null result rather than thrown.
                Typeface.createFromFile(tempFontFile.getPath())
            } catch (e: RuntimeException) {
                null
            }
        } finally {
            // Runs on every exit path, including the early null returns and the success path, so
            // no temporary font file is left behind by this method.
            tempFontFile.delete()
        }
    }

    open fun createTypefaceWithFallback(context: Context, list: List<*>?, style: Int): Typeface? {
        // The default always throws, so callers reach this only through a subclass that overrides
        // it.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    open fun createTypefaceFromStream(context: Context, stream: InputStream): Typeface? {
        // Same flow as `createTypefaceFromResource`, but the bytes come from the given stream
        // instead of a raw resource.
        val tempFontFile = createTempFontFile(context) ?: return null
        try {
            return try {
                if (!copyStreamToFile(tempFontFile, stream)) {
                    return null
                }
                Typeface.createFromFile(tempFontFile.getPath())
            } catch (e: RuntimeException) {
                null
            }
        } finally {
            tempFontFile.delete()
        }
    }

    /**
     * Empty default; subclasses may react to the enabled flag.
     */
    open fun onEnabledChanged(enabled: Boolean) {
    }

    // Picks the font closest to the requested weight (bold bit) and italic bit.
    open fun findBestFont(fonts: Array<FontsContractCompat.FontInfo>, style: Int): FontsContractCompat.FontInfo? {
        // Style bit 1 selects weight 700, otherwise 400; bit 2 selects italic. For style 3 the
        // target is weight 700, italic.
        val targetWeight = if ((style and 1) == 0) 400 else 700
        val italic = (style and 2) != 0
        var bestScore = Integer.MAX_VALUE
        var best: FontsContractCompat.FontInfo? = null
        for (font in fonts) {
            // Weight distance counts twice and an italic mismatch adds 1. For target 700 italic, a
            // normal font of weight 700 scores 1 and an italic font of weight 600 scores 200, so
            // the first wins.
            val score = (if (font.isItalic == italic) 0 else 1) + (Math.abs(font.weight - targetWeight) * 2)
            // The strict comparison keeps the earlier font on a tie, so array order breaks ties.
            if (best == null || bestScore > score) {
                bestScore = score
                best = font
            }
        }
        // An empty array leaves `best` null, so the result is null.
        return best
    }

    companion object {
        @JvmField
        var cachedFlag: Boolean? = null
        @JvmField
        var cachedTimestamp: Long = 0
        @JvmField
        var cachedPrimaryMethod: Method? = null
        @JvmField
        var cachedSecondaryMethod: Method? = null
        @JvmField
        var cachedTertiaryMethod: Method? = null

        // The colour state list cache of ResourcesCompat, kept here for getColorStateList
        private data class ColorStateListCacheKey(val resources: Resources, val theme: Resources.Theme?)
        /**
         * A null theme is stored as hash 0, which is what the lookup compares against when the
         * theme is null.
         */
        private class ColorStateListCacheEntry(val value: ColorStateList, val configuration: Configuration, theme: Resources.Theme?) {
            val themeHash = theme?.hashCode() ?: 0
        }
        /**
         * Not thread-safe by itself, so every read and write below happens inside
         * `synchronized(colorStateCaches)`.
         */
        private val colorStateCaches = java.util.WeakHashMap<ColorStateListCacheKey, SparseArray<ColorStateListCacheEntry>>(0)
        /**
         * One reusable `TypedValue` per thread, so concurrent lookups never share it.
         */
        private val tempTypedValue = ThreadLocal<TypedValue>()

        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? {
            // Delegates to `ContextCompat`, which resolves the drawable with the context's theme.
            return ContextCompat.getDrawable(context, resId)
        }

        @JvmStatic
        fun advanceTimestamp(startTime: Long, sampleTime: Long, firstTime: Long, scaleFactor: Int): Long {
            // The masked difference is read as an unsigned 32-bit counter, so a wrap is handled:
            // sampleTime 5 after firstTime 0xFFFFFFFF gives 6, not a negative value.
            val durationDiff = (sampleTime - firstTime) and 0xFFFFFFFFL
            // Scales ticks to microseconds, rounding down: a difference of 90000 ticks at
            // scaleFactor 90000 adds 1000000 µs to startTime.
            return startTime + Util.scaleLargeValue(durationDiff, C.MICROS_PER_SECOND, scaleFactor.toLong(), RoundingMode.DOWN)
        }

        @JvmStatic
        fun truncateTo127(text: String): String {
            // Strings of up to 127 characters are returned unchanged; longer ones keep their first
            // 127 characters.
            if (text.length <= 127) return text
            return text.substring(0, 127)
        }

        @JvmStatic
        fun createResourceSpec(resourceId: Int): DataSpec {
            // The URI is just the resource id written as decimal text; the spec reads from
            // position 0 with an unset length and no cache key.
            val uri = Uri.parse("" + resourceId)
            return DataSpec.Builder().setUri(uri).setHttpMethod(DataSpec.HTTP_METHOD_GET).setHttpBody(null).setHttpRequestHeaders(Collections.emptyMap())
                .setPosition(0L).setLength(C.LENGTH_UNSET.toLong()).setKey(null).setFlags(0).build()
        }

        @JvmStatic
        fun extractCodecSubtype(mime: String?, codecName: String?): String {
            // A null or blank codec name gives "-" without looking at the mime type.
            if (codecName == null || codecName.isBlank()) return "-"
            val parts = codecName.split(*charArrayOf())
            val mime = mime ?: ""
            val lowerCase = mime.lowercase(Locale.ROOT)
            if (lowerCase.contains("hevc") || lowerCase.contains("")) {
                // Falls back from the fourth part to the first part, then to "-".
                return parts.getOrNull(3) ?: parts.firstOrNull() ?: "-"
            } else if (!lowerCase.contains("") && !lowerCase.contains("")) {
                return parts.firstOrNull() ?: "-"
            } else {
                val profileStr = parts.getOrNull(1)
                // Only a second part of at least four characters yields its last two characters,
                // e.g. "abcd" gives "cd"; shorter parts fall back to the first part.
                val lastTwoDigits = if (profileStr != null && profileStr.length >= 4) {
                    val length = profileStr.length
                    profileStr.substring(length - 2.coerceAtMost(length))
                } else {
                    null
                }
                return lastTwoDigits ?: parts.firstOrNull() ?: "-"
            }
        }

        @JvmStatic
        fun parseProfileName(mime: String?, c2Name: String?): String {
            // A null or blank name gives "-" without looking at the mime type.
            if (c2Name == null || c2Name.isBlank()) return "-"
            val mime = mime ?: ""
            val lowerCase = mime.lowercase(Locale.ROOT)
            val parts = c2Name.split(*charArrayOf())
            if (lowerCase.contains("hevc") || lowerCase.contains("")) {
                // The HEVC branch maps the second part's number to a profile name; any other value
                // is returned as it stands, e.g. "7" gives "7".
                return when (parts.getOrNull(1)) {
                    "1" -> "Main"
                    "2" -> "Main10"
                    "3" -> "MainStill"
                    "4" -> "Rext"
                    else -> parts.getOrNull(1) ?: "-"
                }
            } else if (!lowerCase.contains("") && !lowerCase.contains("")) {
                return parts.getOrNull(1) ?: "-"
            } else {
                val profileStr = parts.getOrNull(1)
                // Keeps at most the first two characters, so "640028" becomes "64", which maps to
                // "High" below.
                val twoDigits = profileStr?.substring(0, 2.coerceAtMost(profileStr.length))
                val upper = twoDigits?.uppercase(Locale.ROOT)
                // Profile codes are matched by hash code first, then by value
                when (upper?.hashCode()) {
                    // The `hashCode` of the two-character string selects the case and the equality
                    // check confirms it, e.g. "42".hashCode() is 1662, mapped to "Baseline".
                    1662 -> if (upper == "42") return "Baseline"
                    1680 -> if (upper == "") return "Main"
                    1699 -> if (upper == "58") return "Extended"
                    1726 -> if (upper == "64") return "High"
                    1743 -> if (upper == "") return "High10"
                }
                // Codes that match no case are returned as their first two characters, or "-" when
                // there is no second part.
                return twoDigits ?: "-"
            }
        }

        @JvmStatic
        fun getColorSpaceName(colorSpace: ColorInfo?): String {
            if (colorSpace == null) return "-"
            // Known transfer values map to fixed names; any other value is returned as its number
            // in text, e.g. 5 gives "5".
            return when (colorSpace.colorTransfer) {
                2 -> "sRGB"
                3 -> ""
                6 -> ""
                7 -> ""
                10 -> ""
                else -> "" + colorSpace.colorTransfer
            }
        }

        @JvmStatic
        fun hasMatchingDescendant(root: View?, predicate: ViewUtils.ViewVisitor): Boolean {
            // A null root never matches.
            if (root == null) return false
            // Checks the node before its children, so the walk is depth-first pre-order and stops
            // at the first match.
            if (predicate.run(root)) return true
            if (root !is ViewGroup) return false
            for (i in 0 until root.childCount) {
                // Recurses into each child in index order and returns true as soon as any subtree
                // matches.
                if (hasMatchingDescendant(root.getChildAt(i), predicate)) return true
            }
            return false
        }

        @JvmStatic
        fun toJsonValue(value: Any?): Any? {
            try {
                // Null becomes `JSONObject.NULL`, so a JSON container keeps the slot instead of
                // dropping it.
                if (value == null) return JSONObject.NULL
                return when (value) {
                    // Values JSON already accepts are passed through unchanged.
                    JSONObject.NULL,
                    is JSONObject,
                    is JSONArray,
                    is Boolean,
                    is Byte,
                    is Char,
                    is Double,
                    is Float,
                    is Int,
                    is Long,
                    is Short,
                    is String -> value
                    is Collection<*> -> {
                        // Each element is converted recursively, keeping collection iteration
                        // order.
                        JSONArray().apply { value.forEach { put(toJsonValue(it)) } }
                    }
                    is Map<*, *> -> {
                        // Keys are cast to String; a non-String key throws, and the catch below
                        // turns the whole conversion into null.
                        JSONObject().apply { value.forEach { (key, mapValue) -> put(key as String, toJsonValue(mapValue)) } }
                    }
                    else -> {
                        // Arrays of any component type, primitive ones included, are read element
                        // by element through reflection and converted recursively.
                        if (value.javaClass.isArray) {
                            JSONArray().apply {
                                val length = ReflectArray.getLength(value)
                                for (i in 0 until length) {
                                    put(toJsonValue(ReflectArray.get(value, i)))
                                }
                            }
                        } else if (value.javaClass.getPackage()!!.name.startsWith("java.")) {
                            value.toString()
                        } else {
                            null
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a class with no package, makes the whole value null, not
                // just the failing part.
                return null
            }
        }

        @JvmStatic
        fun singletonListOf(item: Any?): List<Any?> {
            // Returns a read-only list holding the single item, which may be null.
            return listOf(item)
        }

        @JvmStatic
        fun logVideoEvent(message: String, fields: Map<*, *>) {
            // Each map entry is rendered by its own `toString()` and joined with single spaces.
            val details = fields.entries.joinToString(" ")
            // With an empty map only the message is logged, without a trailing space.
            Log.i("PFAST_VIDEO", if (details.length != 0) "$message $details" else message)
        }

        @JvmStatic
        fun logCapabilities(message: String, fields: Map<*, *>) = logVideoEvent(message, fields)

        @JvmStatic
        fun applyHeifRotation(metadata: ImageMetadata, extractor: MediaExtractor) {
            try {
                // Only the first track whose mime type starts with "image/" is used; if there is
                // none, the metadata is left unchanged.
                val trackCount = extractor.trackCount
                var rotation = 0
                for (track in 0 until trackCount) {
                    val format = extractor.getTrackFormat(track)
                    val mime = format.getString("mime")
                    if (mime != null && mime.startsWith("image/")) {
                        if (format.containsKey("rotation-degrees")) {
                            // Without a "rotation-degrees" key the rotation stays 0 and the
                            // display size equals the stored size.
                            rotation = format.getInteger("rotation-degrees")
                        }
                        // Width and height trade places for a quarter turn
                        val rotated = rotation == 90 || rotation == 270
                        val width = metadata.width
                        val height = metadata.height
                        metadata.displayWidth = if (rotated) height else width
                        metadata.displayHeight = if (rotated) width else height
                        metadata.rotationDegrees = rotation
                        // For width 4000, height 3000 and rotation 90, the display size becomes
                        // 3000 by 4000 and the method stops at this track.
                        return
                    }
                }
            } catch (e: Exception) {
                // Extractor failures are logged and swallowed, leaving whatever metadata fields
                // were already set.
                Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e)
            }
        }

        @JvmStatic
        fun setOfItems(vararg items: Any?): Set<Any?> {
            // Duplicates collapse into one entry, and iteration keeps the order of first
            // occurrence.
            return items.toSet()
        }

        @JvmStatic
        fun addSuppressedCompat(target: Throwable, exception: Throwable) {
            // `addSuppressed` rejects a throwable suppressing itself, so that case is skipped
            // instead of throwing.
            if (target !== exception) {
                target.addSuppressed(exception)
            }
        }

        @JvmStatic
        fun createLoadControl(profile: BufferProfile): DefaultLoadControl {
            val highEnd = isHighEndDevice
            // The profile's ordinal picks one of three duration sets; any other ordinal throws
            // `NoWhenBranchMatchedException`.
            val durations = when (profile.ordinal) {
                // High-end devices get larger buffers; for ordinal 0 on a high-end device the four
                // durations are 2500, 12000, 600 and 2000 ms.
                0 -> if (highEnd) LiveBufferDurations(2500, 12000, 600, 2000) else LiveBufferDurations(1200, 8000, 400, 1000)
                1 -> if (highEnd) LiveBufferDurations(20000, 35000, 3000, 10000) else LiveBufferDurations(15000, 35000, 2500, 8000)
                2 -> if (highEnd) LiveBufferDurations(20000, 35000, 3500, 10000) else LiveBufferDurations(15000, 35000, 3000, 8000)
                else -> throw NoWhenBranchMatchedException()
            }
            // Byte targets keyed by player name; here only the unset player id is given an entry.
            val targetBufferBytes = HashMap<String, Int>()
            targetBufferBytes[PlayerId.UNSET.name] = 144179200
            // The builder checks each duration against the ones it must not undercut
            val builder = DefaultLoadControl.Builder().setPrioritizeTimeOverSizeThresholds(true)
                .setBufferDurationsMs(durations.minMs, durations.maxMs, durations.forPlaybackMs, durations.afterRebufferMs)
            // Each byte target is applied to the builder before `build()`, so it is part of the
            // built control.
            targetBufferBytes.forEach { (name, bytes) -> builder.setPlayerTargetBufferBytes(name, bytes) }
            // A new control is built on each call; nothing is cached.
            return builder.build()
        }

        @JvmStatic
        fun updateMaximumDisplayMetrics(context: Context?, updater: ViewUtils.DisplayUpdater) {
            // Without an Activity reachable through the context wrappers, the updater is not
            // called at all.
            val activity = getActivity(context) ?: return
            val sdk = Build.VERSION.SDK_INT
            // API 30+ reads the largest window bounds the activity can have; older versions use
            // the display's full real size from origin 0,0.
            val bounds: Rect = if (sdk >= 30) {
                activity.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics.bounds
            } else {
                val display = (activity.getSystemService("window") as WindowManager).defaultDisplay
                val point = Point()
                display.getRealSize(point)
                Rect(0, 0, point.x, point.y)
            }
            val insets: WindowInsetsCompat = if (sdk >= 30) {
                if (sdk < 30) {
                    throw Exception("Incompatible SDK version")
                }
                WindowInsetsCompat.toWindowInsetsCompat(activity.getSystemService(WindowManager::class.java)!!.currentWindowMetrics.windowInsets)
            } else {
                WindowInsetsCompat.Builder().build()
            }
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val bottom = bounds.bottom
            // The bounds must be ordered; reversed edges throw `IllegalArgumentException` before
            // the updater is called.
            if (left > right) {
                throw IllegalArgumentException("Left must be less than or equal to right, left: $left, right: $right")
            }
            if (top > bottom) {
                throw IllegalArgumentException("top must be less than or equal to bottom, top: $top, bottom: $bottom")
            }
            // Width and height come straight from the bounds: 0,0,1920,1080 gives 1920 by 1080.
            val width = Rect(left, top, right, bottom).width().toFloat()
            val height = Rect(left, top, right, bottom).height().toFloat()
            // A non-null activity was found from this context, so it is not null here
            val density = context!!.resources.displayMetrics.density
            // The updater gets pixel sizes plus the context's display density.
            updater.updateDisplayMetrics(width, height, density)
        }

        @JvmStatic
        fun describeValue(value: Any, label: String?): String {
            // A null label is written as "null", e.g. "null value: 3".
            return label + " value: " + value
        }

        @JvmStatic
        fun buildCodecInfoMap(info: MediaCodecInfo, mime: String): Map<String, Any?> {
            // The capabilities for this mime type feed every field in the returned map.
            val capabilities = info.getCapabilitiesForType(mime)
            val videoCapabilities = capabilities.videoCapabilities
            // Non-video codecs, or reading failures, report 0 for the maximum width; height
            // follows the same rule.
            val maxWidth = if (videoCapabilities != null) {
                try {
                    videoCapabilities.supportedWidths?.upper ?: 0
                } catch (e: Exception) {
                    0
                }
            } else {
                0
            }
            val maxHeight = if (videoCapabilities != null) {
                try {
                    videoCapabilities.supportedHeights?.upper ?: 0
                } catch (e: Exception) {
                    0
                }
            } else {
                0
            }
            // Frame rate is queried only at the maximum size, and only when both sides are
            // positive; otherwise or on failure it stays 0.
            var maxFps = 0.0
            if (maxWidth > 0 && maxHeight > 0 && videoCapabilities != null) {
                try {
                    val upper = videoCapabilities.getSupportedFrameRatesFor(maxWidth, maxHeight)?.upper
                    if (upper != null) {
                        maxFps = upper
                    }
                } catch (e: Exception) {
                }
            }
            // Each profile level is written as "profile/level", joined with commas, e.g.
            // "1/256,2/512".
            val profiles = capabilities.profileLevels.joinToString(",") { "${it.profile}/${it.level}" }
            var adaptivePlayback = false
            try {
                // Stays false when the feature query throws.
                adaptivePlayback = capabilities.isFeatureSupported("adaptive-playback")
            } catch (e: Exception) {
            }
            val name = info.name
            val lowerName = name.lowercase(Locale.ROOT)
            // Matches vendor name fragments in the order listed, so the first match wins.
            val vendor = when {
                lowerName.contains("amlogic") -> "amlogic"
                lowerName.contains("realtek") -> "realtek"
                lowerName.contains("broadcom") -> "broadcom"
                lowerName.contains("nvidia") -> "nvidia"
                lowerName.contains("qcom") || lowerName.contains("qualcomm") -> "qualcomm"
                lowerName.contains("") || lowerName.contains("mediatek") -> "mediatek"
                lowerName.contains("google") || lowerName.contains("c2.android") -> "google"
                lowerName.contains("ffmpeg") -> "ffmpeg"
                else -> name.substringBefore('.').ifEmpty { "unknown" }
            }
            // Several keys repeat the same values under other names; frame rate is truncated to an
            // int, so 59.94 becomes 59.
            return mapOf(
                "mime" to mime,
                "name" to info.name,
                "" to isHardwareCodec(info),
                "" to (if (Build.VERSION.SDK_INT >= 29) info.isSoftwareOnly else !isHardwareCodec(info)),
                "vendor" to vendor,
                "hardwareAccelerated" to isHardwareCodec(info),
                "adaptivePlayback" to adaptivePlayback,
                "maxW" to maxWidth,
                "maxH" to maxHeight,
                "maxFps" to maxFps.toInt(),
                "maxSupportedWidth" to maxWidth,
                "maxSupportedHeight" to maxHeight,
                "maxSupportedFrameRate" to maxFps.toInt(),
                "profiles" to profiles,
                "supportedProfileLevel" to profiles,
                "codecInfo" to info.name
            )
        }

        @JvmStatic
        fun getCodecType(codecName: String): String {
            val codecLower = codecName.lowercase(Locale.ROOT)
            // Blank names and the "-" placeholder from the other helpers are reported as
            // "UNKNOWN".
            if (codecLower.isBlank() || codecLower == "-") return "UNKNOWN"
            // Name checks run before any platform lookup; "OMX.google.h264.decoder" contains
            // "omx.google" and is "SOFTWARE" at once.
            if (codecLower.contains("omx.google") || codecLower.contains("c2.android") ||
                codecLower.contains("") || codecLower.contains("software") ||
                codecLower.contains("ffmpeg")) {
                return "SOFTWARE"
            }
            // Known hardware vendor fragments give "HARDWARE" without querying the codec list.
            if (codecLower.contains("amlogic") || codecLower.contains("realtek") ||
                codecLower.contains("qcom") || codecLower.contains("qualcomm") ||
                codecLower.contains("exynos") || codecLower.contains("") ||
                codecLower.contains("mediatek") || codecLower.contains("nvidia") ||
                codecLower.contains("hisi") || codecLower.contains("rockchip") ||
                codecLower.contains("broadcom") || codecLower.startsWith("") ||
                codecLower.startsWith("")) {
                return "HARDWARE"
            }
            try {
                // Only decoders are searched, with the name compared case-insensitively; no match
                // gives "UNKNOWN".
                val info = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
                    .firstOrNull { !it.isEncoder && it.name?.equals(codecName, ignoreCase = true) == true }
                    ?: return "UNKNOWN"
                if (isHardwareCodec(info)) return "HARDWARE"
                // On API 29+ the platform's software-only flag decides; below that, a codec that
                // is not hardware counts as software.
                return if (if (Build.VERSION.SDK_INT >= 29) info.isSoftwareOnly else !isHardwareCodec(info)) "SOFTWARE" else "UNKNOWN"
            } catch (e: Exception) {
                // Errors while listing codecs give "UNKNOWN" instead of being thrown.
                return "UNKNOWN"
            }
        }

        // Deep equality where -0.0 equals 0.0 and NaN equals NaN.
        @JvmStatic
        fun valuesEqual(first: Any?, second: Any?): Boolean {
            // The same reference, or two nulls, is equal at once.
            if (first === second) return true
            if (first == null || second == null) return false
            // Integer-type arrays compare element by element with `Arrays.equals`, where exact
            // equality is already right.
            if (first is ByteArray && second is ByteArray) return Arrays.equals(first, second)
            if (first is IntArray && second is IntArray) return Arrays.equals(first, second)
            if (first is LongArray && second is LongArray) return Arrays.equals(first, second)
            // Element-wise with `doublesEqual`, so doubleArrayOf(-0.0) equals doubleArrayOf(0.0),
            // which `Arrays.equals` would reject.
            if (first is DoubleArray && second is DoubleArray) {
                if (first.size != second.size) return false
                for (i in first.indices) {
                    if (!doublesEqual(first[i], second[i])) return false
                }
                return true
            }
            if (first is FloatArray && second is FloatArray) {
                if (first.size != second.size) return false
                for (i in first.indices) {
                    if (!floatsEqual(first[i], second[i])) return false
                }
                return true
            }
            // Object arrays recurse, so nested arrays and lists inside them use the same rules.
            if (first is Array<*> && second is Array<*>) {
                if (first.size != second.size) return false
                for (i in first.indices) {
                    if (!valuesEqual(first[i], second[i])) return false
                }
                return true
            }
            // Lists are compared in order after a size check; a list never equals an array with
            // the same elements.
            if (first is List<*> && second is List<*>) {
                if (first.size != second.size) return false
                val firstIterator = first.iterator()
                val secondIterator = second.iterator()
                while (firstIterator.hasNext() && secondIterator.hasNext()) {
                    if (!valuesEqual(firstIterator.next(), secondIterator.next())) return false
                }
                return true
            }
            // For each key a matching key is found in the second map by this same equality, a
            // linear scan per key, so the cost grows with the square of the map size.
            if (first is Map<*, *> && second is Map<*, *>) {
                if (first.size != second.size) return false
                for ((key, value) in first) {
                    val match = second.entries.firstOrNull { valuesEqual(key, it.key) } ?: return false
                    if (!valuesEqual(value, match.value)) return false
                }
                return true
            }
            // Boxed doubles and floats use the same zero and NaN rules as the arrays.
            if (first is Double && second is Double) return doublesEqual(first.toDouble(), second.toDouble())
            if (first is Float && second is Float) return floatsEqual(first.toFloat(), second.toFloat())
            return first == second
        }

        @JvmStatic
        fun deepEquals(first: Any?, second: Any?): Boolean {
            // Unlike `valuesEqual`, double arrays use `Arrays.equals`, which separates -0.0 from
            // 0.0.
            if (first is ByteArray && second is ByteArray) return Arrays.equals(first, second)
            if (first is IntArray && second is IntArray) return Arrays.equals(first, second)
            if (first is LongArray && second is LongArray) return Arrays.equals(first, second)
            if (first is DoubleArray && second is DoubleArray) return Arrays.equals(first, second)
            if (first is Array<*> && second is Array<*>) {
                if (first.size != second.size) return false
                return first.indices.all { deepEquals(first[it], second[it]) }
            }
            if (first is List<*> && second is List<*>) {
                if (first.size != second.size) return false
                return first.indices.all { deepEquals(first[it], second[it]) }
            }
            if (first is Map<*, *> && second is Map<*, *>) {
                if (first.size != second.size) return false
                // Keys are looked up with the map's own `containsKey`, so keys must match by their
                // normal equality; values recurse.
                return first.all { (key, value) -> second.containsKey(key) && deepEquals(value, second[key]) }
            }
            return first == second
        }

        // Hash code consistent with valuesEqual.
        @JvmStatic
        fun valueHashCode(value: Any?): Int {
            // Null hashes to 0, like `Objects.hashCode`.
            if (value == null) return 0
            if (value is ByteArray) return Arrays.hashCode(value)
            if (value is IntArray) return Arrays.hashCode(value)
            if (value is LongArray) return Arrays.hashCode(value)
            if (value is DoubleArray) {
                var result = 1
                for (element in value) {
                    // Maps -0.0 to 0.0 before hashing, so doubleArrayOf(-0.0) and
                    // doubleArrayOf(0.0) both hash to 31 (1 * 31 + 0), matching `valuesEqual`.
                    val normalized = if (element == 0.0) 0.0 else element
                    val bits = normalized.toBits()
                    // Folds the 64 bits into an int the same way `Double.hashCode` does.
                    result = result * 31 + (bits xor (bits ushr 32)).toInt()
                }
                return result
            }
            if (value is FloatArray) {
                var result = 1
                for (element in value) {
                    val normalized = if (element == 0.0F) 0.0F else element
                    result = result * 31 + normalized.toBits()
                }
                return result
            }
            if (value is Array<*>) {
                var result = 1
                for (element in value) {
                    result = result * 31 + valueHashCode(element)
                }
                return result
            }
            if (value is List<*>) {
                var result = 1
                for (element in value) {
                    result = result * 31 + valueHashCode(element)
                }
                return result
            }
            // Entries are summed, so the result does not depend on iteration order, matching the
            // order-free map comparison in `valuesEqual`.
            if (value is Map<*, *>) {
                var result = 0
                for ((key, mapValue) in value) {
                    result += valueHashCode(mapValue) xor (valueHashCode(key) * 31)
                }
                return result
            }
            if (value is Double) {
                val doubleValue = value.toDouble()
                // `toBits` gives one canonical bit pattern for NaN, so all NaNs hash alike, and
                // -0.0 is mapped to 0.0 first.
                val bits = (if (doubleValue != 0.0) doubleValue else 0.0).toBits()
                return (bits xor (bits ushr 32)).toInt()
            }
            if (value is Float) {
                val floatValue = value.toFloat()
                return (if (floatValue != 0.0F) floatValue else 0.0F).toBits()
            }
            return value.hashCode()
        }

        @JvmStatic
        fun doublesEqual(first: Double, second: Double): Boolean {
            // Both sides turn -0.0 into 0.0 before comparing, so doublesEqual(-0.0, 0.0) is true,
            // and two NaNs are equal through `isNaN`.
            return (if (first == 0.0) 0.0 else first) == (if (second != 0.0) second else 0.0) ||
                first.isNaN() && second.isNaN()
        }

        @JvmStatic
        fun floatsEqual(first: Float, second: Float): Boolean {
            // Same rules as `doublesEqual` for floats.
            return (if (first == 0.0F) 0.0F else first) == (if (second != 0.0F) second else 0.0F) ||
                first.isNaN() && second.isNaN()
        }

        @JvmStatic
        fun getActivity(context: Context?): Activity? {
            // Unwraps `ContextWrapper` layers recursively until an Activity is found; a context
            // that is neither gives null.
            if (context == null) return null
            if (context is Activity) return context
            if (context is ContextWrapper) return getActivity(context.baseContext)
            return null
        }

        @JvmStatic
        fun getColorStateList(context: Context, resId: Int): ColorStateList? {
            // The cache key pairs resources with the current theme; the configuration is checked
            // per entry.
            val resources = context.resources
            val theme = context.theme
            val key = ColorStateListCacheKey(resources, theme)
            // Lookup and removal of stale entries happen under the map lock; the inflation below
            // runs outside it.
            val cached: ColorStateList? = synchronized(colorStateCaches) {
                var found: ColorStateList? = null
                val entries = colorStateCaches.get(key)
                if (entries != null && entries.size() > 0) {
                    val entry = entries.get(resId)
                    if (entry != null) {
                        // An entry is reused only if the configuration still matches and the theme
                        // hash matches, with hash 0 standing for no theme.
                        if (entry.configuration == resources.configuration &&
                            (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                            found = entry.value
                        } else {
                            // A stale entry is dropped so it is rebuilt and stored again below.
                            entries.remove(resId)
                        }
                    }
                }
                found
            }
            // A cache hit skips resource lookup entirely.
            if (cached != null) return cached
            val tempValues = tempTypedValue
            // Creates the per-thread `TypedValue` on first use and reuses it afterwards.
            var typedValue = tempValues.get() as TypedValue?
            if (typedValue == null) {
                typedValue = TypedValue()
                tempValues.set(typedValue)
            }
            // The `true` flag follows references, so the type checked next is that of the final
            // value.
            resources.getValue(resId, typedValue, true)
            var list: ColorStateList? = null
            val type = typedValue.type
            // Plain color values are left to the framework
            if (type < 28 || type > 31) {
                // Non-colour values are parsed as a colour state list XML with the current theme.
                val parser: XmlResourceParser = resources.getXml(resId)
                try {
                    list = ColorStateList.createFromXml(resources, parser, theme)
                } catch (e: Exception) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e)
                } finally {
                    // The parser is closed whether inflation succeeds or fails.
                    parser.close()
                }
            }
            if (list != null) {
                // Only lists inflated here are cached; framework results are not stored.
                synchronized(colorStateCaches) {
                    val cache = colorStateCaches
                    var entries = cache.get(key)
                    if (entries == null) {
                        entries = SparseArray()
                        cache.put(key, entries)
                    }
                    // Stores the configuration that was current at inflation, which later lookups
                    // compare against.
                    entries.append(resId, ColorStateListCacheEntry(list, key.resources.configuration, theme))
                }
            } else {
                // Covers plain colours and failed inflation by asking the framework with the same
                // theme.
                list = resources.getColorStateList(resId, theme)
            }
            return list
        }

        @JvmStatic
        fun createExceptionInfo(throwable: Throwable): ArrayList<String> {
            // Returns the throwable's text, its simple class name, and its cause followed by the
            // full stack trace, in that order.
            return arrayListOf(
                throwable.toString(),
                throwable.javaClass.getSimpleName(),
                "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable)
            )
        }

        @JvmStatic
        fun getDeviceInfo(context: Context): Map<String, Any?> {
            val packageManager = context.getPackageManager()
            // The device counts as a TV if it reports either the leanback feature or the
            // television feature.
            val isTv = packageManager.hasSystemFeature("android.software.leanback") || packageManager.hasSystemFeature("android.hardware.type.television")
            // The TV flag appears under two keys; "deviceModel" joins manufacturer and model with
            // a space.
            return mapOf(
                "manufacturer" to Build.MANUFACTURER,
                "model" to Build.MODEL,
                "androidVersion" to Build.VERSION.RELEASE,
                "sdk" to Build.VERSION.SDK_INT,
                "" to Build.SUPPORTED_ABIS.joinToString(","),
                "" to isTv,
                "isAndroidTv" to isTv,
                "deviceModel" to (Build.MANUFACTURER + " " + Build.MODEL)
            )
        }

        /**
         * Alias that returns the same map as `getDeviceInfo`.
         */
        @JvmStatic
        fun deviceInfo(context: Context) = getDeviceInfo(context)

        /**
         * Alias that returns the same map as `getDisplayInfo`.
         */
        @JvmStatic
        fun displayInfo(context: Context) = getDisplayInfo(context)

        @JvmStatic
        fun getDisplayInfo(context: Context): Map<String, Any?> {
            val displayMetrics = context.getResources().getDisplayMetrics()
            var refreshRate = 0.0f
            var modeStr = "-"
            try {
                // Reads the current display mode; any failure leaves refresh rate 0 and mode "-".
                val mode = (context.getSystemService("window") as WindowManager).defaultDisplay.getMode()
                refreshRate = mode.getRefreshRate()
                modeStr = mode.getPhysicalWidth().toString() + "" + mode.getPhysicalHeight() + "@" + mode.getRefreshRate()
            } catch (e: Exception) {
            }
            // Sizes and density come from the resources' display metrics, not from the mode, so
            // they can differ from the physical mode size.
            return mapOf(
                "displayWidth" to displayMetrics.widthPixels,
                "displayHeight" to displayMetrics.heightPixels,
                "refreshRate" to refreshRate,
                "displayRefreshRate" to refreshRate,
                "currentDisplayMode" to modeStr,
                "density" to displayMetrics.density,
                "densityDpi" to displayMetrics.densityDpi
            )
        }

        @JvmStatic
        fun isHardwareCodec(info: MediaCodecInfo): Boolean {
            // API 29+ trusts the platform's hardware-acceleration flag; earlier versions decide by
            // name fragments.
            if (Build.VERSION.SDK_INT >= 29) return info.isHardwareAccelerated
            val name = info.name.lowercase(Locale.ROOT)
            return !name.contains("omx.google") && !name.contains("c2.android") &&
                   !name.contains("") && !name.contains("software")
        }

        @JvmStatic
        fun handleReflectionException(methodName: String, exception: Exception) {
            // Reflective calls wrap the target's own exception; it is unwrapped so callers see the
            // real failure.
            if (exception is InvocationTargetException) {
                val target = exception.cause
                // A runtime cause is rethrown as is; any other cause is wrapped in
                // `RuntimeException`.
                if (target is RuntimeException) throw target
                throw RuntimeException(target)
            }
            // Other reflection failures, such as a missing method, are only logged at verbose
            // level and the method returns normally.
            Log.v("Trace", "Unable to call $methodName via reflection", exception)
        }
    }

    /**
     * Subclasses define these hooks; none of the members above call them.
     */
    abstract fun canCombine(group: Any?, first: Any?, second: Any?): Boolean

    abstract fun createState(): Any?

    abstract fun canMerge(group: Any?, entry: Any?, candidate: Any?): Boolean

    abstract fun setEntries(entries: ArrayList<*>?)

    abstract fun compareValues(group: Any?, expected: Any?, value: Any?): Boolean

    abstract fun onBindPair(waiter: Any?, next: Any?)

    abstract fun onThreadFailure(state: Any?, thread: Thread?)

    /**
     * Subclasses return a `TypefaceLoader` for the given name and callback.
     */
    abstract fun withCallback(name: String?, callback: Function1<*, *>?): TypefaceLoader

    abstract fun setActive(active: Boolean)

    abstract fun onReset()

    abstract fun onClose()
}
