package ag.sportradar.mobile.radar.integrity.ui.home

import ag.sportradar.mobile.radar.afc.R
import ag.sportradar.mobile.radar.integrity.app.IntegrityApp
import ag.sportradar.mobile.radar.integrity.utils.LocaleHelper
import android.app.*
import android.content.*
import android.net.Uri
import android.os.*
import android.view.*
import android.widget.*

enum class ScreenType { Rules, Faq, Report, SentReports, TermsAndConditions, PrivacyNotice, ConfUndertaking }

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
        // A shown fragment takes the place of the screen's own view until Back.
        fragmentManager.addOnBackStackChangedListener {
            val screen = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
            screen.visibility = if (fragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
        }
        showScreen()
    }

    abstract fun showScreen()

    fun show(fragment: Fragment) {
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
        Handler(mainLooper).postDelayed({
            settings.appNavigation.proceedFromSplash(this, app.component.userPreferences)
            finish()
        }, if (settings.useSplashDelay) settings.splashNavigationTimeoutMillis else 0)
    }
}

class MainActivity : BaseActivity() {

    // The menu items, then the hotline and the languages.
    override fun showScreen() {
        val settings = app.settings
        val items = settings.menuItems
        val languages = settings.supportedLanguages
        val rows = items.map { it.iconSelectorMore to getString(it.title) } + (0 to getString(R.string.main_hotline)) +
            languages.map { it.flag to getString(it.title) }
        setContentView(list(rows) {
            when {
                it < items.size -> show(items[it].contentFragment())
                it == items.size -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + settings.appHotlineNumber)))
                LocaleHelper.changeLanguage(this, languages[it - items.size - 1].language) -> recreate()
            }
        })
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, MainActivity::class.java))
    }
}
