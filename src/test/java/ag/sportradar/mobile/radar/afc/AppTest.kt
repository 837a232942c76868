package ag.sportradar.mobile.radar.afc

import ag.sportradar.mobile.radar.afc.dependencies.*
import ag.sportradar.mobile.radar.integrity.report.*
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
        repeat(5) { (content(welcome) as LinearLayout).run { getChildAt(childCount - 1).performClick() } }
        assertEquals(MainActivity::class.qualifiedName, started(welcome))
        assertEquals(MainActivity::class.qualifiedName, afterSplash())
    }

    @Test
    fun menuDocumentsReportSentReportsHotlineAndLanguage() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        val menu = content(main) as ListView
        fun open(position: Int): TextView? {
            main.fragmentManager.popBackStackImmediate()
            menu.performItemClick(null, position, 0)
            idleMainLooper()
            return content(main, 1).let { it as? TextView ?: (it as? LinearLayout)?.getChildAt(3) as? Button }
        }
        val titles = (0 until menu.count).map { (menu.getItemAtPosition(it) as Map<*, *>)["text"] }
        assertEquals("[Rules, FAQ, Report, Sent reports, Confidential undertaking, Terms and conditions, Privacy notice, Call hotline, English]", "$titles")
        assertEquals("Reports protect the game only.", open(6)!!.text)
        assertEquals("Keep reports confidential.", open(4)!!.text)
        open(2)!!.performClick()
        assertEquals("Describe what happened", ((content(main, 1) as LinearLayout).getChildAt(1) as EditText).error)
        assertEquals("No reports sent", open(3)!!.text)
        File(ReportFragment.sentReports(app), "report_1.html").writeText("sent")
        assertEquals("report_1.html", open(3)!!.text)
        open(7)
        assertEquals("tel:00800-0000000000", shadowOf(main).nextStartedActivity.dataString)
        val preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
        preferences.edit().clear().commit()
        LocaleHelper.initialize(app)
        open(8)
        assertFalse(LocaleHelper.changeLanguage(app, English))
        assertEquals("{Locale.Helper.Selected.LANGUAGE=en} en", "${preferences.all} ${FirebaseCrashlytics.customKeys["LANGUAGE"]}")
    }

    @Test
    fun reportIsWrittenAndDelivered() {
        val file = app.settings.getCustomReportBuilder(app.filesDir, listOf(ReportSection("Description", "a <b>")))
        val html = file.readText()
        assertTrue(html.startsWith("<html><body><img src=\"data:image/png;base64,iVBOR") && "<h2>Description</h2><p>a &lt;b&gt;</p>" in html)
        var received = byteArrayOf()
        var status = 201
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { received = it.requestBody.readBytes(); it.sendResponseHeaders(status, -1); it.close() }
        server.start()
        val sender = DaggerAFCIntegrityComponent.builder().application(app).endpointUrl("http://127.0.0.1:${server.address.port}/").build().reportSender
        assertTrue(sender.send(file.name) { file.inputStream() })
        assertArrayEquals(file.readBytes(), received)
        status = 500
        assertFalse(sender.send(file.name) { file.inputStream() })
        server.stop(0)
    }
}
