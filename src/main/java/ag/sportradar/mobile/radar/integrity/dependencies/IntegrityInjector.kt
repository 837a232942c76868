/*
 * IntegrityApp builds the component once at start, and screens take the preferences and the report
 * sender from it.
 */
package ag.sportradar.mobile.radar.integrity.dependencies

import ag.sportradar.mobile.radar.integrity.app.IntegrityApp
import ag.sportradar.mobile.radar.integrity.preferences.UserPreferences
import java.io.*
import java.net.*
import javax.inject.Inject

interface IntegrityInjector {
    fun create(integrityApp: IntegrityApp): IntegrityComponent
}

interface IntegrityComponent {
    val userPreferences: UserPreferences
    val reportSender: ReportSender
}

class ReportSender @Inject constructor(private val endpointUrl: String) {

    /**
     * Blocking upload to endpointUrl plus name; it returns true only for a 2xx status (201/100 =
     * 2), and false for other codes or any exception, including a null body.
     */
    fun send(name: String, body: () -> InputStream?) = try {
        val connection = URL(endpointUrl + name).openConnection() as HttpURLConnection
        connection.doOutput = true
        body()!!.use { it.copyTo(connection.outputStream) }
        connection.responseCode / 100 == 2
    } catch (e: Exception) {
        false
    }
}
