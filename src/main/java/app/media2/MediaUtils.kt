/*
 * Gathers standalone helpers for the media player code: bitmap EXIF flips, RecyclerView scroll
 * math, stream-to-file copying, device and codec capability probes, version parsing, URI query
 * cleanup, tooltip setup and a peek-only scan of ISO base media boxes. The functions keep no
 * shared state, and the device probes read Build fields on every call. isHighEndDevice and
 * getDeviceInfo both derive from isAmlogicDevice, which in turn reads boardName. toFailure and
 * throwIfFailure form a pair: a failure returned as Any by the first is rethrown by the second.
 */
@file:JvmName("MediaUtils")

package app.media2

import com.google.common.collect.ImmutableList
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.appcompat.widget.TooltipCompat
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import app.player2.EngineType
import androidx.media3.extractor.ExtractorInput
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.View
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.regex.Pattern
import kotlin.reflect.KClass

/**
 * Runs block and returns its result, logging sdk as the message when the result is false and sdk
 * is non-null. Only ClassNotFoundException and NoSuchMethodException are caught; they are logged
 * with sdk, or an empty string, and turned into false. Any other exception from block propagates
 * to the caller.
 */
inline fun guardReflection(sdk: String?, block: () -> Boolean): Boolean {
  return try {
    val booleanValue = block()
    if (!booleanValue && sdk != null) {
      android.util.Log.e("ReflectionGuard", sdk)
    }
    booleanValue
  } catch (e: ClassNotFoundException) {
    android.util.Log.e("ReflectionGuard", "ClassNotFound: ${sdk.orEmpty()}")
    false
  } catch (e: NoSuchMethodException) {
    android.util.Log.e("ReflectionGuard", "NoSuchMethod: ${sdk.orEmpty()}")
    false
  }

}

/**
 * Returns the receiver unchanged for null, for the normal and rotate orientations and for unknown
 * values, which are logged. For the four flip and transpose values it draws a mirrored copy
 * through a Matrix scaled by -1 on one axis around the centre. For example, a 200x100 bitmap
 * mirrors about (100, 50). When a copy is made the receiver is recycled, so callers must not use
 * the source after a result that is not the same object.
 */
fun Bitmap?.applyExifOrientation(exifOrientation: Int): Bitmap? {
  val out = this
  if (out == null) return out

  val width = out.width
  val height = out.height

  val result = when (exifOrientation) {
    ExifInterface.ORIENTATION_NORMAL,
    ExifInterface.ORIENTATION_ROTATE_90,
    ExifInterface.ORIENTATION_ROTATE_180,
    ExifInterface.ORIENTATION_ROTATE_270 -> return out
    ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
    ExifInterface.ORIENTATION_FLIP_VERTICAL,
    ExifInterface.ORIENTATION_TRANSPOSE,
    ExifInterface.ORIENTATION_TRANSVERSE -> {
      // no rotation, but transforms
      val matrix = Matrix()
      // Each branch mirrors around the centre, so the copy keeps the same width and height and
      // needs no translation.
      when (exifOrientation) {
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
          matrix.setScale(-1f, 1f, width / 2f, height / 2f)
        }

        ExifInterface.ORIENTATION_TRANSPOSE -> {
          matrix.setScale(1f, -1f, width / 2f, height / 2f)
        }

        ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
          matrix.setScale(1f, -1f, width / 2f, height / 2f)
        }

        ExifInterface.ORIENTATION_TRANSVERSE -> {
          matrix.setScale(-1f, 1f, width / 2f, height / 2f)
        }

        // we do not support the following
        else -> return out
      }
      // The source region is the whole bitmap; filter = true smooths the copy.
      Bitmap.createBitmap(out, 0, 0, width, height, matrix, true)
    }
    else -> {
      android.util.Log.e("ImageUtils", "Unknown EXIF orientation: $exifOrientation")
      out
    }
  }

  // Free the source bitmap when a new one was created
  if (result !== out) out.recycle()
  return result
}

/**
 * Throws NullPointerException with message when the receiver is null and otherwise does nothing.
 * It declares no contract, so callers get no smart cast to non-null afterwards.
 */
inline fun Any?.checkNotNull(message: String) {
  if (this == null) throw NullPointerException(message)
}

/**
 * Closes the receiver if it is non-null and swallows only IOException; runtime exceptions from
 * close still propagate.
 */
fun Closeable?.closeQuietly() {
  val closeable = this
  if (closeable != null) try {
    closeable.close()
  } catch (ioe: IOException) {
    // ignore
  }
}

/**
 * Returns the number of items from [view] to [view2] when [z] is false, else their distance as measured
 * by [orientationHelper], capped by its total space.
 */
fun computeScrollOffset(
  state: RecyclerView.State,
  orientationHelper: OrientationHelper,
  view: View?,
  view2: View?,
  layoutManager: RecyclerView.LayoutManager,
  z: Boolean,
): Int {
  // An empty layout, an empty state or a missing edge view all give 0.
  return if (layoutManager.childCount == 0 || state.itemCount == 0 || view == null || view2 == null) {
    0
  } else if (!z) {
    // For example, views at adapter positions 3 and 7 give |3 - 7| + 1 = 5, in either argument
    // order.
    Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(view2)) + 1
  } else {
    // Pixel span from the decorated start of view to the decorated end of view2, which the next
    // line caps at the helper's total space.
    val extent = orientationHelper.getDecoratedEnd(view2) - orientationHelper.getDecoratedStart(view)
    Math.min(orientationHelper.totalSpace, extent)
  }
}

/**
 * Returns the item count of [state] when [z] is false, else the laid-out span scaled up to that count.
 */
fun computeScrollOffsetEnd(
  state: RecyclerView.State,
  orientationHelper: OrientationHelper,
  view: View?,
  view2: View?,
  layoutManager: RecyclerView.LayoutManager,
  z: Boolean,
): Int {
  return if (layoutManager.childCount == 0 || state.itemCount == 0 || view == null || view2 == null) {
    0
  } else if (!z) {
    state.itemCount
  } else {
    // For example, a 500-pixel span across 5 laid-out items with 20 items in state gives 500 / 5 *
    // 20 = 2000.
    val decoratedEnd = orientationHelper.getDecoratedEnd(view2)
    val decoratedStart = orientationHelper.getDecoratedStart(view)
    // Counts the laid-out items between the two views inclusively, giving the average pixels per
    // item.
    val laidOutRange = Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(view2)) + 1
    ((decoratedEnd - decoratedStart).toFloat() / laidOutRange * state.itemCount).toInt()
  }
}

/**
 * Copies the raw resource res over destination and returns copyStreamToFile's result. The stream
 * is closed in every case, while a missing resource throws from openRawResource before any copy
 * starts.
 */
fun copyRawResource(destination: File, resources: Resources, res: Int): Boolean {
  var inputStream: InputStream? = null
  try {
    inputStream = resources.openRawResource(res)
    return copyStreamToFile(destination, inputStream)
  } finally {
    inputStream.closeQuietly()
  }

}

/**
 * Overwrites destination with everything read from inputStream in 1 KB chunks. Any IOException,
 * including failure to open the file, gives false and may leave a partly written file. inputStream
 * is read to its end but not closed; the caller owns it.
 */
fun copyStreamToFile(destination: File, inputStream: InputStream): Boolean {
  // Permits disk writes in the calling thread's StrictMode policy for the copy; finally restores
  // the previous policy even on failure.
  val policy = StrictMode.allowThreadDiskWrites()
  var out: FileOutputStream? = null
  try {
    out = FileOutputStream(destination, false)
    val buffer = ByteArray(1024)
    var count: Int
    while (inputStream.read(buffer).also { count = it } != -1) {
      out.write(buffer, 0, count)
    }
    return true
  } catch (e: IOException) {
    Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
    return false
  } finally {
    out.closeQuietly()
    StrictMode.setThreadPolicy(policy)
  }

}

/**
 * Wraps exception in a failed Result. Returning it as Any boxes the Result, so the is-check in
 * throwIfFailure recognises it and rethrows exception.
 */
fun <T : Throwable> toFailure(exception: T): Any {
  return Result.failure<Nothing>(exception)
}

/**
 * Counts the track indices that isTrackExcluded reports at the current elapsed-realtime clock. It
 * builds FallbackOptions from the constants 1 and 0, the track count and that count.
 */
fun ExoTrackSelection.createFallbackOptions(): LoadErrorHandlingPolicy.FallbackOptions {
  val nowMs = android.os.SystemClock.elapsedRealtime()
  val len = length()
  var available = 0
  var i = 0
  while (i < len) {
    if (isTrackExcluded(i, nowMs)) available++
    i++
  }
  return LoadErrorHandlingPolicy.FallbackOptions(1, 0, len, available)
}

/**
 * Compares structurally. Primitive arrays of the same type compare by contents; object arrays and
 * lists compare element by element with recursion; maps compare by size plus a recursive check of
 * each key's value. Everything else, including arrays with different element types, falls back to
 * ==. For example, two lists each holding byteArrayOf(1) compare equal, which plain == would not
 * report.
 */
fun deepEquals(o1: Any?, o2: Any?): Boolean {
  if (o1 is ByteArray && o2 is ByteArray)
    return o1.contentEquals(o2)
  if (o1 is IntArray && o2 is IntArray)
    return o1.contentEquals(o2)
  if (o1 is LongArray && o2 is LongArray)
    return o1.contentEquals(o2)
  if (o1 is DoubleArray && o2 is DoubleArray)
    return o1.contentEquals(o2)
  if (o1 is Array<*> && o2 is Array<*>) {
    if (o1.size != o2.size) return false
    for (i in o1.indices) {
      if (!deepEquals(o1[i], o2[i])) return false
    }
    return true
  }
  if (o1 is List<*> && o2 is List<*>) {
    if (o1.size != o2.size) return false
    for (i in o1.indices) {
      if (!deepEquals(o1[i], o2[i])) return false
    }
    return true
  }
  if (o1 is Map<*, *> && o2 is Map<*, *>) {
    if (o1.size != o2.size) return false
    for (entry in o1) {
      // containsKey is checked separately so that a key mapped to null in o1 does not match a key
      // absent from o2. Keys themselves use o2's own equality, not deepEquals.
      if (!o2.containsKey(entry.key) || !deepEquals(entry.value, o2[entry.key])) {
        return false
      }
    }
    return true
  }
  return o1 == o2
}

/**
 * Returns true only when the default display reports HDR and lists Dolby Vision among its HDR
 * types. A missing display manager, display or capabilities gives false.
 */
fun supportsHdr(context: Context): Boolean {
  val manager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
  val display = manager?.getDisplay(Display.DEFAULT_DISPLAY) ?: return false
  if (!display.isHdr) return false
  val caps = display.hdrCapabilities ?: return false
  return caps.supportedHdrTypes.any { it == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION }
}

/**
 * Matches the exact class only. Int::class.java is the primitive int class, so Int matches a
 * method returning int but not Integer.
 */
fun Method.returnsType(type: KClass<*>): Boolean {
  return returnType == type.java
}

/**
 * Returns 0 if no decoder reports performance points, or on DecoderQueryException. Returns 1 if points exist but
 * none covers the current point, and 2 if one does. The first decoder with a non-empty list
 * decides the result.
 */
fun getHardwarePerformanceLevel(secureDecoderRequired: Boolean): Int {
  try {
    // The decoder query is always for "video/avc", whatever content will be played.
    val format = Format.Builder().setSampleMimeType(MimeTypes.normalizeMimeType("video/avc")).build()

    val decoderMime = format.sampleMimeType ?: return 0
    val decoderInfos = MediaCodecUtil.getDecoderInfos(decoderMime, secureDecoderRequired, false)
    // Decoders for an alternative MIME type, when the library defines one for this format, are
    // appended after the primary ones, so the primary decoders are checked first.
    val alternativeMime = MediaCodecUtil.getAlternativeCodecMimeType(format)
    val alternativeDecoderInfos = if (alternativeMime == null) {
      ImmutableList.of()
    } else {
      MediaCodecUtil.getDecoderInfos(alternativeMime, secureDecoderRequired, false)
    }
    val combinedDecoderInfos =
      ImmutableList.builder<MediaCodecInfo>().addAll(decoderInfos).addAll(alternativeDecoderInfos).build()

    for (i in 0 until combinedDecoderInfos.size) {
      val decoderInfo = combinedDecoderInfos.get(i)
      decoderInfo.capabilities?.videoCapabilities?.let { caps ->
        val supportedPerformancePoints = caps.supportedPerformancePoints
        if (supportedPerformancePoints != null && supportedPerformancePoints.isNotEmpty()) {
          // Target point: width 1280, height 720, 60 frames per second.
          val actualPerformancePoint = android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60)

          for (j in supportedPerformancePoints.indices) {
            if (supportedPerformancePoints[j].covers(
                actualPerformancePoint
              )
            ) {
              return 2
            }
          }

          // A non-empty list that lacks coverage ends the search, so later decoders are not
          // consulted.
          return 1
        }
      }
    }

    return 0
  } catch (e: MediaCodecUtil.DecoderQueryException) {
    return 0
  }
}

/**
 * Lowercased Build.BOARD, or an empty string when it is null; computed again on each access.
 */
val boardName: String
  get() = (Build.BOARD ?: "").lowercase()

/**
 * Creates an empty file in the cache directory, named from the process id, the thread id and a
 * counter. For example, pid 1234 and tid 1240 give .font1234-1240-0 first. createNewFile returns
 * false when the name exists, so up to 100 names are tried. Null means there is no cache directory
 * or every name is taken.
 */
fun createTempFontFile(context: Context): File? {
  val baseDir = context.cacheDir ?: return null
  val prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-"
  for (i in 0..99) {
    val f = File(baseDir, prefix + i)
    try {
      if (f.createNewFile()) return f
    } catch (_: IOException) {
      // try next
    }
  }
  return null
}

/** Android 9 or later with at least 4 cores counts as high end; Amlogic boxes never do. */
val isHighEndDevice: Boolean
  get() = !isAmlogicDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Runtime.getRuntime().availableProcessors() >= 4

/**
 * Lowercases manufacturer, model, board and hardware and tests them for Amlogic markers. The first
 * test finds aml anywhere in the joined text; the later ones look for specific board names. For
 * example, a board gxl_p212 with no aml elsewhere returns true at the p212 test.
 */
val isAmlogicDevice: Boolean
  get() {
    val manufacturer = (Build.MANUFACTURER ?: "").lowercase()
    val model = (Build.MODEL ?: "").lowercase()
    val hardware = (Build.HARDWARE ?: "").lowercase()
    val board = boardName
    val whole = "$manufacturer $model $board $hardware"
    if (whole.contains("amlogic") || whole.contains("aml")) return true
    if (hardware.startsWith("amlogic")) return true
    val board2 = boardName
    if (board2.contains("p281") || board2.contains("p212")) return true
    if (board2.contains("s905") || board2.contains("s912") || board2.contains("s922")) return true
    return board2.contains("t962")
  }

/**
 * Only ijk, in any letter case, maps to IJK. Every other value, including null and unknown
 * strings, maps to MEDIA3.
 */
fun String?.toPlayerBackend(): EngineType =
  when (this?.lowercase()) {
    "exo", "media3" -> EngineType.MEDIA3
    "vlc" -> EngineType.MEDIA3
    "ijk" -> EngineType.IJK
    "auto", "compat" -> EngineType.MEDIA3
    else -> EngineType.MEDIA3
  }

/**
 * Memory-maps the whole file behind uri read-only. A null descriptor or an IOException gives null.
 * The return inside use exits the function, and both use blocks still close the stream and the
 * descriptor. The mapping stays valid after its channel is closed.
 */
fun mapUriToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
  val pfd: ParcelFileDescriptor =
    try {
      context.contentResolver.openFileDescriptor(uri, "r", null)
    } catch (e: IOException) {
      return null
    } ?: return null

  return try {
    pfd.use { fds ->
      FileInputStream(fds.fileDescriptor).use { fis ->
        val fc: FileChannel = fis.channel
        val size: Long = fc.size()
        return fc.map(FileChannel.MapMode.READ_ONLY,  /* position = */ 0,  /* size = */size)
      }
    }
  } catch (e: IOException) {
    null
  }
}

/** A version as parseVersion reads it; description is the label after '-', or empty. */
data class Version(val major: Int, val minor: Int, val patch: Int, val description: String)

/** Parse a version from a string.  */
fun parseVersion(version: String?): Version? {
  val ver = version
  if (ver == null) return null
  if (ver.isBlank()) return null
  /**
   * All three numeric parts are required and matches() must cover the whole string. For example,
   * 2.10.3-beta gives Version(2, 10, 3, "beta") and 2.10.3 gives an empty description, while 2.10
   * or 2.10.3x give null.
   */
  val pattern = "(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?"
  val matcher = Pattern.compile(pattern).matcher(ver)
  if (!matcher.matches()) return null
  /**
   * toInt throws NumberFormatException for a part beyond Int range, such as 3000000000.0.0.
   */
  val major = matcher.group(1)?.toInt() ?: return null
  val minor = matcher.group(2)?.toInt() ?: return null
  val patch = matcher.group(3)?.toInt() ?: return null
  val label = matcher.group(4) ?: ""
  return Version(major, minor, patch, label)
}

/**
 * Finds the static registerWith(FlutterEngine) on GeneratedPluginRegistrant by reflection and
 * invokes it with a null receiver. Any failure, including an exception thrown during registration,
 * is logged and swallowed.
 */
fun registerPlugins(context: FlutterEngine) {
  try {
    val registrationMethod =
      GeneratedPluginRegistrant::class.java.getDeclaredMethod("registerWith", FlutterEngine::class.java)
    registrationMethod.invoke(null, context)
  } catch (e: Exception) {
    Log.e(
      "GeneratedPluginsRegister",
      "Tried to automatically register plugins with FlutterEngine ($context) but could not find or invoke the GeneratedPluginRegistrant."
    )
    Log.e("GeneratedPluginsRegister", "Received exception while registering", e)
  }
}


/**
 * Returns the receiver when it is opaque or has no CMCD parameter. Otherwise it rebuilds the query
 * from the remaining names in queryParameterNames order and keeps repeated values, so
 * a=1&CMCD=x&a=2 becomes a=1&a=2. Only the exact, case-sensitive name CMCD is removed.
 */
fun Uri.stripCmcdParams(): Uri {
  // only hierarchical Uris carry query parameters
  if (!this.isHierarchical) return this
  val cmcd = this.getQueryParameter("CMCD")
  return if (cmcd == null) {
    this
  } else {
    // there is a CMCD => rebuild the query, ignoring CMCD
    val builder = this.buildUpon()
    builder.clearQuery()
    for (p in this.queryParameterNames) {
      if (p != "CMCD") {
        for (value in this.getQueryParameters(p)) {
          builder.appendQueryParameter(p, value)
        }
      }
    }
    builder.build()
  }
}

/**
 * From API 26 it sets the platform tooltip directly. On earlier versions, non-empty text goes
 * through TooltipCompat. Null or empty text clears the tooltip and also removes whatever
 * long-click and hover listeners the view has, and makes it not long-clickable.
 */
fun setTooltip(view: View, text: CharSequence?) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    view.tooltipText = text
    return
  }

  if (TextUtils.isEmpty(text)) {
    TooltipCompat.setTooltipText(view, null)

    view.setOnLongClickListener(null)
    view.isLongClickable = false
    view.setOnHoverListener(null)

    return
  }

  TooltipCompat.setTooltipText(view, text)
}

/**
 * Peeks box headers without consuming input, leaving the peek position advanced. The first box
 * must have the expected type, at least 8 body bytes and the expected major brand; with inBox
 * false that is enough. With inBox true it skips the rest of that box, then walks later boxes
 * until it finds the target type and returns true just past that header. End of input, or a size
 * smaller than its header, gives false.
 */
@Throws(IOException::class)
fun seekAtom(input: ExtractorInput, inBox: Boolean): Boolean {
  val scratch = ParsableByteArray(16)

  var left = true
  while (true) {
    scratch.reset(8)

    if (!input.peekFully(scratch.data, 0, 8, true)) {
      return false
    }

    // A size of 0 stays 0 and, being under the header size, ends the scan with false.
    var atomSize = scratch.readUnsignedInt()
    val atomType = scratch.readInt()

    val atomHeaderSize: Int
    if (atomSize == 1L) {
      // The extended 64-bit atom size is present.
      if (!input.peekFully(scratch.data, 8, 8, true)) {
        return false
      }
      // After reading size and type the scratch position is 8, so this reads the bytes just peeked
      // into offsets 8 to 15.
      atomSize = scratch.readUnsignedLongToLong()
      atomHeaderSize = 16
    } else {
      atomHeaderSize = 8
    }
    if (atomSize < atomHeaderSize.toLong()) {
      return false
    }
    // For example, a 24-byte box with an 8-byte header has a 16-byte body.
    var atomBodySize = (atomSize - atomHeaderSize.toLong()).toInt()
    if (left) {
      // 'ftyp'
      if (atomType != 1718909296 || atomBodySize < 8) {
        return false
      }
      scratch.reset(4)
      input.peekFully(scratch.data, 0, 4, false)
      // major brand 'heic'
      if (scratch.readInt() != 1751476579) {
        return false
      }
      if (inBox) {
        // The 4 brand bytes were already peeked, so only the remainder is skipped: a 16-byte body
        // skips 12 more bytes.
        atomBodySize -= 4
        input.advancePeekPosition(atomBodySize, false)
        left = false
        continue
      }
    } else if (atomType != 1836086884) {
      // skip every box other than 'mpvd'
      if (atomBodySize != 0) {
        input.advancePeekPosition(atomBodySize, false)
      }
      continue
    }
    return true
  }
}

/**
 * Each Build field defaults to - when null. amlogic and conservativeFrameRate both hold
 * isAmlogicDevice, which is evaluated separately for each entry.
 */
fun getDeviceInfo(): Map<*, *>  {
  return mapOf(
    "manufacturer" to (Build.MANUFACTURER ?: "-"),
    "model" to (Build.MODEL ?: "-"),
    "board" to (Build.BOARD ?: "-"),
    "hardware" to (Build.HARDWARE ?: "-"),
    "amlogic" to isAmlogicDevice,
    "conservativeFrameRate" to isAmlogicDevice
  )
}

/**
 * Throws the exception of a failed Result receiver; any other value, including null, does nothing.
 */
fun Any?.throwIfFailure() {
  if (this is Result<*>) this.getOrThrow()
}

/**
 * Reordering EngineType's entries changes these names, and any entry at ordinal 3 or later throws
 * NoWhenBranchMatchedException.
 */
fun EngineType.toRendererName(): String {
  // mapped by declaration order
  return when (ordinal) {
    0 -> "media3"
    1 -> "ijk"
    2 -> "auto"
    else -> throw NoWhenBranchMatchedException()
  }
}
