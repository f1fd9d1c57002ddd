/*
 * Collects static helpers for storage sizing, text normalization, TLV decoding, hex and big-endian
 * byte conversion, and comparing or merging geofence requests. The geofence helpers work on
 * HnmsGeofenceRequest centers and radii in metres: isWithinTolerance tests whether two requests
 * nearly coincide, and generateApproximateGeofenceRequest averages a list into one request.
 * Instances serve as a SQLite open-helper factory that hands off to the framework factory, and as
 * a Gson object constructor that yields insertion-ordered maps. The companion holds one lazily
 * created instance and a mutable string exposed through a getter and setter pair. The static
 * helpers keep no state between calls, so they can be called in any order.
 */
package app.geofence

import android.location.Location
import android.os.Environment
import android.os.StatFs
import android.util.Log
import android.view.View
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.google.gson.internal.ObjectConstructor
import com.hihonor.calendar.common.utils.CalendarLog
import com.hihonor.lbs.geofence.HnmsGeofenceRequest
import com.hihonor.lbs.geofence.Point
import com.hihonor.serialization.tlv.Tlv
import com.hihonor.serialization.tlv.core.TlvException
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sqrt

class DynamicGeofenceUtil : SupportSQLiteOpenHelper.Factory, ObjectConstructor<Any?> {
    companion object {
        private const val TAG = "DynamicGeofenceUtil"

        /**
         * Created on the first getInstance call and reused after that; since it is private, only
         * this class can replace it.
         */
        private var instance: DynamicGeofenceUtil? = null

        /**
         * Holds whatever was last passed to setSharedValue, including null.
         */
        private var sharedValue: String? = ""

        @JvmStatic
        val availableStorageBytes: Long
            get() {
                val sdcardDir: File
                // Environment.MEDIA_MOUNTED has the value "mounted", so any other state, such as
                // removed or read-only, reports 0 bytes.
                if (Environment.getExternalStorageState() != "mounted") {
                    return 0
                }
                sdcardDir = Environment.getExternalStorageDirectory()
                val sf = StatFs(sdcardDir.absolutePath)
                // Both factors are widened to Long before multiplying. For example, 1,000,000
                // blocks of 4096 bytes gives 4,096,000,000, which would overflow Int.
                val blockSize = sf.blockSize.toLong()
                val availCount = sf.availableBlocks.toLong()
                return availCount * blockSize
            }

        /**
         * Recursive. A missing path gives 0, a plain file gives its length, and a directory gives
         * the sum over its children. A directory whose listFiles returns null, for example one
         * that cannot be read, adds nothing.
         */
        @JvmStatic
        fun getFileSize(file: File): Long {
            var size: Long = 0
            if (!file.exists()) {
                return 0
            }
            if (!file.isDirectory) {
                return file.length()
            } else {
                val files = file.listFiles()
                if (files != null) {
                    for (f in files) {
                        size += getFileSize(f)
                    }
                }
                return size
            }
        }

        @JvmStatic
        fun getInstance(): DynamicGeofenceUtil? {
            if (instance == null) {
                instance = DynamicGeofenceUtil()
            }
            return instance
        }

        // 转换为小写，兼容空值
        @JvmStatic
        fun toLowerCaseSafe(source: String?): String {
            // Locale.ENGLISH keeps the mapping the same on every device. Under a Turkish default
            // locale, "I" would otherwise become a dotless ı.
            return source?.lowercase(Locale.ENGLISH) ?: ""
        }

        @JvmStatic
        fun normalize(source: String?): String {
            // Lowercases first and then trims, so "  AbC " becomes "abc" and null becomes "".
            return toLowerCaseSafe(source).trim()
        }

        @JvmStatic
        fun decodeTlv(data: ByteArray?, message: Class<*>?): Any? {
            try {
                return Tlv.decode(data, message)
            } catch (e: TlvException) {
                CalendarLog.logErrorDetail(
                    "TlvUtils",
                    "decode TlvException：" + e.message + ", case: " + e.cause + " " + e.toString()
                )
                return null
            }
        }

        @JvmStatic
        fun getSharedValue(): String? {
            return sharedValue
        }

        @JvmStatic
        fun setSharedValue(sharedValue: String?) {
            DynamicGeofenceUtil.sharedValue = sharedValue
        }

        @JvmStatic
        fun buildEmptyRangeMessage(start: Number, end: Number): String {
            return ("Random range is empty: [" + start + ", "
                    + end + ").")
        }

        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String {
            val hexChars = "0123456789ABCDEF".toCharArray()
            val length = bytes.size
            val tempHex = ByteArrayOutputStream()
            @Suppress("MagicNumber") val high2Bits = 4
            @Suppress("MagicNumber") val low4Bits = 0xF

            for (j in 0 until length) {
                // Masking with 0xFF turns a negative byte into 0..255 before the shifts, so byte
                // -1 becomes 255 and is written as "FF".
                val v: Short = (bytes[j].toInt() and 0xFF).toShort()
                // Shifting right by 4 selects the high nibble for the first character, and the 0xF
                // mask selects the low nibble for the second. For example, 0x0A gives "0A", and an
                // empty array gives "".
                tempHex.write(hexChars[(v.toInt() shr high2Bits).toByte().toInt()].code)
                tempHex.write(hexChars[(v.toInt() and low4Bits).toByte().toInt()].code)
            }
            return String(tempHex.toByteArray())
        }

        @JvmStatic
        fun getDistance(point1: Point, point2: Point): Double {
            val lat1 = point1.latitude
            val lng1 = point1.longitude
            val lat2 = point2.latitude
            val lng2 = point2.longitude

            val dists = FloatArray(1)
            // distanceBetween writes the metre distance into the first slot of the array as a
            // Float, so the Double result carries only Float precision.
            Location.distanceBetween(lat1, lng1, lat2, lng2, dists)
            return dists[0].toDouble()
        }

        /**
         * Both tests must pass. The radii may differ by at most 50 after truncation, and the
         * centers may be at most 50 m apart under a flat approximation scaled at the mean
         * latitude.
         */
        @JvmStatic
        fun isWithinTolerance(request1: HnmsGeofenceRequest, request2: HnmsGeofenceRequest): Boolean {
            // 半径差值绝对值
            val diffValueOfRadii = abs(request1.mRadius - request2.mRadius).toInt()
            // Any fractional part of the radius difference is dropped before this check, so a
            // difference just under 51 still passes.
            if (diffValueOfRadii > 50) {
                return false
            }

            val lat1 = request1.mPoint.latitude
            val lng1 = request1.mPoint.longitude
            val lat2 = request2.mPoint.latitude
            val lng2 = request2.mPoint.longitude

            // 中间纬度 (弧度)
            @Suppress("MagicNumber")
            val m = (lat1 + lat2) / 2 * 3.14159265359 / 180
            // 经度差值
            val diffValueOfLng = (lng1 - lng2) * 1.0
            // These are kilometres per degree at the mean latitude: xDegToKm scales the latitude
            // difference and yDegToKM scales the longitude difference. At the equator, m = 0 gives
            // 110.56724 and 111.3207.
            @Suppress("MagicNumber") val xDegToKm = 111.13209 - 0.56605 * cos(2 * m) + 0.0012 * cos(4 * m)
            @Suppress("MagicNumber") val yDegToKM = 111.41513 * cos(m) - 0.09455 * cos(3 * m) + 0.00012 * cos(5 * m)
            // 单位 m
            @Suppress("MagicNumber") val distance = (sqrt(xDegToKm * (lat1 - lat2) * xDegToKm * (lat1 - lat2)
                    + yDegToKM * diffValueOfLng * yDegToKM * diffValueOfLng) * 1000).toInt()

            Log.d(TAG, "distance:$distance diffValueOfRadii:$diffValueOfRadii")
            // The distance is truncated to whole metres. For example, at the equator a latitude
            // gap of 0.0004° gives 44 m and passes, while 0.0005° gives 55 m and fails.
            return distance <= 50
        }

        @JvmStatic
        fun hexToBytes(hex: String): ByteArray? {
            var hexvalue: Byte
            val s: ByteArrayOutputStream = ByteArrayOutputStream()
            for (byteb in hex.toByteArray()) {
                // Whitespace is removed first, so "0a ff" is parsed the same way as "0aff".
                if (!Character.isWhitespace(byteb.toInt().toChar())) {
                    s.write(byteb.toInt())
                }
            }
            val data: ByteArray = s.toByteArray()
            // An odd number of hex digits cannot form whole bytes, so the method returns null. An
            // empty string passes this check and yields an empty array.
            if (data.size % 2 != 0) {
                return null
            }
            // data already holds its own copy from toByteArray, so clearing s lets the same buffer
            // collect the output without affecting data.
            s.reset()
            val dos = DataOutputStream(s)
            var i = 0
            while (i < data.size) {
                // Digits are uppercased, and each pair becomes high nibble × 16 plus low nibble.
                // For example, "ff" gives 15 × 16 + 15 = 255, which is stored as byte -1.
                hexvalue = ((("0123456789ABCDEF".indexOf(
                    Character.toUpperCase(
                        data[i].toInt().toChar()
                    )
                )).toByte().toInt() shl 4) + ("0123456789ABCDEF".indexOf(
                    Character.toUpperCase(
                        data[i + 1].toInt().toChar()
                    )
                )).toByte()).toByte()
                try {
                    dos.writeByte(hexvalue.toInt())
                } catch (_: IOException) {
                }
                i += 2
            }
            val rawBuffer: ByteArray = s.toByteArray()
            return rawBuffer
        }

        @JvmStatic
        fun generateApproximateGeofenceRequest(requests: ArrayList<*>): HnmsGeofenceRequest {
            Log.d(TAG, "generateApproximateGeofenceRequest")
            var totalLatitude: Double = 0.0
            var totalLongitude: Double = 0.0
            var totalRadius: Double = 0.0
            var maxExpiration: Long = -1L
            var neverExpires = false
            var n: Int = 0
            val iter: Iterator<*> = requests.iterator()
            while (iter.hasNext()) {
                val request: HnmsGeofenceRequest? = iter.next() as HnmsGeofenceRequest?
                if (request == null) {
                    Log.e(TAG, "generateApproximateGeofenceRequest-->request is null.")
                } else {
                    val point: Point? = request.mPoint
                    if (point == null) {
                        Log.e(TAG, "generateApproximateGeofenceRequest-->request.mPoint is null.")
                    } else {
                        ++n
                        totalLatitude += point.latitude
                        totalLongitude += point.longitude
                        totalRadius += request.mRadius.toDouble()
                        // 遇到永不过期的请求时重置最大过期时间，并继续处理剩余请求
                        if (request.mExpirationDuration == -1L) {
                            // The flag keeps -1 once seen, so a later finite duration does not
                            // replace it.
                            maxExpiration = -1L
                            neverExpires = true
                            continue
                        }
                        // The result is the largest finite duration unless any entry is -1. For
                        // example, durations 1000 and 5000 give 5000, while 1000, -1 and 5000 give
                        // -1.
                        if (!neverExpires && request.mExpirationDuration > maxExpiration) {
                            maxExpiration = request.mExpirationDuration
                        }
                    }
                }
            }

            val tempGeofenceRequest: HnmsGeofenceRequest =
                HnmsGeofenceRequest(Point(totalLatitude / n, totalLongitude / n),
                    (totalRadius / n),
                    3,
                    maxExpiration)
            tempGeofenceRequest.mCoordinateType = 1

            return tempGeofenceRequest
        }

        @JvmStatic
        fun readIntBigEndian(offset: Int, bytes: ByteArray?): Int {
            if (bytes == null) {
                return 0
            }
            var result = 0
            @Suppress("MagicNumber") val bitOffset = 0xFF
            @Suppress("MagicNumber") val shiftSize = 8
            for (i in 0..3) {
                // Masking each byte stops sign extension. For example, 00 00 01 02 gives 258, and
                // FF FF FF FF gives -1 because the top bit lands in the sign bit.
                result += (bytes[i + offset].toInt() and bitOffset) shl ((3 - i) * shiftSize)
            }
            return result
        }
    }

    /**
     * Each call builds a fresh FrameworkSQLiteOpenHelperFactory and returns its helper unchanged.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSQLiteOpenHelperFactory().create(configuration)
    }

    /**
     * Each call returns a new empty LinkedHashMap, so a deserialized map keeps the order in which
     * its keys were read.
     */
    override fun construct(): Any? {
        return LinkedHashMap<Any?, Any?>()
    }

    fun bindView(i: Int, view: View?) {
        throw NullPointerException()
    }
}
