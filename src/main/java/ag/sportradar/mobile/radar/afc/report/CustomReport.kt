/*
 * Renders report sections as one HTML file with the app logo embedded inline.
 */
package ag.sportradar.mobile.radar.afc.report

import ag.sportradar.mobile.radar.integrity.app.ReportSection
import android.graphics.*
import android.graphics.drawable.Drawable
import android.text.Html.escapeHtml
import android.util.Base64
import java.io.*

object CustomReport {

    fun customReport(filesDir: File, reportSections: List<ReportSection>, appLogo: Drawable?): File {
        // appLogo must be non-null; it is drawn at its intrinsic size and stored as lossless PNG.
        val logo = Bitmap.createBitmap(appLogo!!.intrinsicWidth, appLogo.intrinsicHeight, Bitmap.Config.ARGB_8888)
        appLogo.setBounds(0, 0, logo.width, logo.height)
        appLogo.draw(Canvas(logo))
        val png = ByteArrayOutputStream().also { logo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The base64 data URI keeps the file self-contained, and section text is HTML-escaped,
        // e.g. "a <b>" becomes "a &lt;b&gt;".
        val html = "<html><body><img src=\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\">" +
            reportSections.joinToString("") { "<h2>" + escapeHtml(it.title) + "</h2><p>" + escapeHtml(it.text) + "</p>" }
        return File(filesDir, "report_${System.currentTimeMillis()}.html").apply { writeText("$html</body></html>") }
    }
}
