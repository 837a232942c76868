/*
 * Robolectric tests that run the app's real screens. The first test follows the splash, the
 * welcome flow and a second splash. The second test walks the main menu, document texts, hotline,
 * language choice and report form, uploading to a local HTTP server whose reply status it switches
 * between failure and success.
 */
package ag.sportradar.mobile.radar.afc

import ag.sportradar.mobile.radar.afc.dependencies.*
import ag.sportradar.mobile.radar.integrity.ui.home.*
import ag.sportradar.mobile.radar.integrity.ui.langselection.SupportedLanguage.English
import ag.sportradar.mobile.radar.integrity.ui.welcome.WelcomeActivity
import ag.sportradar.mobile.radar.integrity.utils.LocaleHelper
import android.app.Activity
import android.widget.*
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val app = RuntimeEnvironment.getApplication() as AFCIntegrityApp

    private fun content(activity: Activity, index: Int = 0) = activity.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(index)

    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * Navigation is posted, so nothing has started yet; idling the main looper for 2 seconds runs
     * the delayed handover.
     */
    private fun afterSplash() = Robolectric.setupActivity(SplashActivity::class.java).let {
        assertNull(started(it))
        idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        started(it)
    }

    @Test
    fun startSplashAndWelcome() {
        assertTrue(app.component is AFCIntegrityComponent)
        assertEquals(WelcomeActivity::class.qualifiedName, afterSplash())
        val welcome = Robolectric.setupActivity(WelcomeActivity::class.java)
        // Each tap on the last row advances one slide or finishes welcome, and five taps must
        // reach the end.
        repeat(5) { (content(welcome) as ListView).run { performItemClick(null, count - 1, 0) } }
        assertEquals(MainActivity::class.qualifiedName, started(welcome))
        assertEquals(MainActivity::class.qualifiedName, afterSplash())
    }

    @Test
    fun menuDocumentsHotlineLanguageReportAndSentReports() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        val menu = content(main) as ListView
        // Popping the previous fragment keeps the menu as child 0, so the newly opened fragment is
        // child 1.
        fun open(position: Int) = main.run {
            fragmentManager.popBackStackImmediate()
            menu.performItemClick(null, position, 0)
            idleMainLooper()
            content(this, 1)
        }
        fun text(position: Int) = (open(position) as TextView).text.toString()
        // The expected labels assume seven menu items, so the hotline is at position 7 and English
        // at 8.
        assertEquals(
            "Rules, FAQ, Report, Sent reports, Confidential undertaking, Terms and conditions, Privacy notice, Call hotline, English",
            (0 until menu.count).joinToString { (menu.getItemAtPosition(it) as Map<*, *>)["text"].toString() }
        )
        assertEquals("Reports protect the game.", text(6))
        assertEquals("Keep reports confidential.", text(4))
        assertEquals("No reports sent", text(3))
        open(7)
        assertEquals("tel:00800-0000000000", shadowOf(main).nextStartedActivity.dataString)
        // The selected language is already stored before any language row is tapped.
        assertEquals("{Locale.Helper.Selected.LANGUAGE=en}", "${android.preference.PreferenceManager.getDefaultSharedPreferences(app).all}")
        open(8)
        // Choosing a language records it as a Crashlytics custom key, and choosing the same
        // language again returns false.
        assertEquals("en", FirebaseCrashlytics.customKeys["LANGUAGE"])
        assertFalse(LocaleHelper.changeLanguage(app, English))

        var received = ""
        var status = 500
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Keeps the last request body and replies with the current status and no response body.
        server.createContext("/") { received = String(it.requestBody.readBytes()); it.sendResponseHeaders(status, -1); it.close() }
        server.start()
        // The new component points ReportSender at the server, and the trailing slash matters
        // because file names are appended to it.
        app.component = DaggerAFCIntegrityComponent.builder().application(app).endpointUrl("http://127.0.0.1:${server.address.port}/").build()
        val form = open(2) as LinearLayout
        val result = form.getChildAt(4) as TextView
        fun send(): CharSequence {
            result.text = ""
            form.getChildAt(3).performClick()
            // Polls for up to 5 seconds, idling the main looper so the posted status update can
            // run.
            repeat(500) { if (result.text.isEmpty()) Thread.sleep(10).also { idleMainLooper() } }
            return result.text
        }
        // A blank description sets the error and writes nothing, not even the reports directory.
        form.getChildAt(3).performClick()
        assertEquals("Describe what happened", (form.getChildAt(1) as EditText).apply { setText("a <b>") }.error)
        assertEquals(0, app.filesDir.list()!!.size)
        // Status 500 fails, so the report file is deleted; 201 then counts as success.
        assertEquals("Report not sent", send())
        status = 201
        assertEquals("Report sent", send())
        // The body holds the inline PNG logo and the escaped description.
        assertTrue("<img src=\"data:image/png;base64,iVBOR" in received && "a &lt;b&gt;" in received)
        // Only the delivered report remains, and with no attachments it was the last request.
        assertEquals(received, File(app.filesDir, "reports/" + text(3)).readText())
    }
}
