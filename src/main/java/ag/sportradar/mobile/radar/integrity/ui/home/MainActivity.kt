/*
 * Holds the shared screen model plus the splash, main menu and report screens. Each activity
 * builds a ListView in showScreen, and fragments opened from a row are stacked over it, hiding it
 * until the back stack empties. ReportFragment writes a report file into reportsDir, uploads it
 * with its attachments on a worker thread and deletes it on failure, so SentReportsFragment lists
 * only delivered reports.
 */
package ag.sportradar.mobile.radar.integrity.ui.home

import ag.sportradar.mobile.radar.afc.R
import ag.sportradar.mobile.radar.integrity.app.*
import ag.sportradar.mobile.radar.integrity.utils.LocaleHelper
import android.app.*
import android.content.*
import android.net.Uri
import android.os.*
import android.view.*
import android.widget.*
import java.io.File
import kotlin.concurrent.thread

enum class ScreenType { Rules, Faq, Report, SentReports, TermsAndConditions, PrivacyNotice, ConfUndertaking }

/**
 * Menu entry: title and iconSelectorMore serve the main menu, while showForWelcome,
 * iconSelectorWelcome and entryDescription serve the final welcome page.
 */
class ScreenTypeItem(
    val screenType: ScreenType,
    val title: Int,
    val iconSelectorWelcome: Int,
    val iconSelectorMore: Int,
    val contentFragment: () -> Fragment,
    val showForWelcome: Boolean = false,
    val entryDescription: Int = 0,
    val eventName: String = ""
)

abstract class BaseActivity : Activity() {

    val app get() = application as IntegrityApp

    override fun attachBaseContext(newBase: Context) = super.attachBaseContext(LocaleHelper.onAttach(newBase))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showScreen()
        // Hides the screen's own view, the first child of content, while any fragment is stacked,
        // and shows it again once Back empties the stack; it is applied once right away because
        // the listener fires only on later changes.
        val hideUnderFragment = {
            findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)?.visibility = if (fragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
        }
        fragmentManager.addOnBackStackChangedListener(hideUnderFragment)
        hideUnderFragment()
    }

    abstract fun showScreen()

    fun show(fragment: Fragment) {
        // The back stack entry lets Back remove the fragment.
        fragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
    }

    fun list(rows: List<Pair<Int, String>>, onTap: (Int) -> Unit) = ListView(this).apply {
        val data = rows.map { mapOf("icon" to it.first, "text" to it.second) }
        adapter = SimpleAdapter(context, data, android.R.layout.activity_list_item, arrayOf("icon", "text"), intArrayOf(android.R.id.icon, android.R.id.text1))
        setOnItemClickListener { _, _, position, _ -> onTap(position) }
    }
}

class SplashActivity : BaseActivity() {

    override fun showScreen() {
        val settings = app.settings
        // Posted even with zero delay, so the handover runs after onCreate returns.
        Handler(mainLooper).postDelayed({
            settings.appNavigation.proceedFromSplash(this, app.component.userPreferences)
            finish()
        }, if (settings.useSplashDelay) settings.splashNavigationTimeoutMillis else 0)
    }
}

class MainActivity : BaseActivity() {

    override fun showScreen() {
        val settings = app.settings
        val items = settings.menuItems
        val languages = settings.supportedLanguages
        // Rows are the menu items, then one hotline row, then the languages; with 7 items,
        // position 7 dials and position 8 picks languages[0].
        val rows = items.map { it.iconSelectorMore to getString(it.title) } + (0 to "Call hotline") +
            languages.map { it.flag to getString(it.title) }
        setContentView(list(rows) {
            when {
                it < items.size -> show(items[it].contentFragment())
                it == items.size -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + settings.appHotlineNumber)))
                // Only a true result from changeLanguage rebuilds the activity.
                LocaleHelper.changeLanguage(this, languages[it - items.size - 1].language) -> recreate()
            }
        })
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, MainActivity::class.java))
    }
}

val Context.reportsDir get() = File(filesDir, "reports")

class ReportFragment : Fragment() {

    private val attachments = mutableListOf<Uri>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val app = activity.application as IntegrityApp
        val settings = app.settings
        val categories = resources.getStringArray(R.array.report_categories).toMutableList()
        // If left selected, the placeholder at position 0 is sent as the category.
        if (settings.showDefaultCategoryItem) categories.add(0, "Choose a category")
        val category = Spinner(activity).apply { adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, categories) }
        val description = EditText(activity)
        val attach = Button(activity).apply { setText(R.string.screen_type_media_files) }
        attach.setOnClickListener { startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 0) }
        val send = Button(activity).apply { text = "Send" }
        val status = TextView(activity)
        send.setOnClickListener {
            val text = description.text.toString()
            // Extra picks are dropped, e.g. a limit of 2 with three picks sends only the first
            // two.
            val files = attachments.take(settings.maxSelectableAttachments)
            if (text.isBlank()) return@setOnClickListener description.setError("Describe what happened")
            // The blank check comes first, so an empty description writes neither the reports
            // directory nor a file.
            val report = settings.getCustomReportBuilder(app.reportsDir.apply { mkdir() }, listOf(
                ReportSection("Category", category.selectedItem.toString()),
                ReportSection("Description", text),
                ReportSection(getString(R.string.screen_type_media_files), files.joinToString { it.lastPathSegment.toString() })
            ))
            thread {
                val sender = app.component.reportSender
                // The report goes first under its file name, then attachment i as name-i; && and
                // all stop at the first failed upload.
                val sent = sender.send(report.name) { report.inputStream() } && files.withIndex().all { (index, uri) ->
                    sender.send("${report.name}-$index") { app.contentResolver.openInputStream(uri) }
                }
                // Deleting an unsent report keeps it out of the sent list.
                if (!sent) report.delete()
                // Views may only change on the UI thread, so the update is posted.
                status.post { status.text = if (sent) "Report sent" else "Report not sent" }
            }
        }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Without media attachments, the send button and the status move up one index.
            for (view in listOfNotNull(category, description, attach.takeIf { settings.showMediaAttachments }, send, status)) addView(view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        attachments += listOfNotNull(data?.data)
    }
}

class SentReportsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(activity).apply {
        // list() is null while the reports directory does not exist, and orEmpty then yields the
        // empty message.
        text = activity.reportsDir.list().orEmpty().sorted().joinToString("\n").ifEmpty { "No reports sent" }
    }
}
