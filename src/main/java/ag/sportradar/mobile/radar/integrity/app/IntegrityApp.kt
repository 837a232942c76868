/*
 * Holds the per-app configuration that the shared integrity screens read. A subclass supplies the
 * injector, the settings and the terms and privacy items, and inherits default menu items. On
 * start, the locale helper is set up before the dependency component is created. Activities then
 * reach both the settings and the component through the application object. AppNavigation decides
 * where the splash and welcome screens lead.
 */
package ag.sportradar.mobile.radar.integrity.app

import ag.sportradar.mobile.radar.afc.R
import ag.sportradar.mobile.radar.integrity.dependencies.*
import ag.sportradar.mobile.radar.integrity.preferences.UserPreferences
import ag.sportradar.mobile.radar.integrity.ui.home.*
import ag.sportradar.mobile.radar.integrity.ui.home.ScreenType.*
import ag.sportradar.mobile.radar.integrity.ui.langselection.LanguageItem
import ag.sportradar.mobile.radar.integrity.ui.termsconditions.TermsAndConditionsFragment
import ag.sportradar.mobile.radar.integrity.utils.LocaleHelper
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.io.File

abstract class IntegrityApp : Application() {

    abstract val injector: IntegrityInjector
    abstract val settings: AppSettings
    abstract val termsAndConditionsItem: ScreenTypeItem
    abstract val privacyNoticeItem: ScreenTypeItem

    /**
     * Rules and FAQ reuse the document fragment, and each call of an item's lambda builds a new
     * fragment.
     */
    open val rulesItem by lazy { ScreenTypeItem(Rules, R.string.screen_type_rules, 0, R.drawable.menu_rules, { document("rules") }) }
    open val faqItem by lazy { ScreenTypeItem(Faq, R.string.screen_type_faq, 0, R.drawable.menu_faq, { document("faq") }) }
    open val reportItem by lazy { ScreenTypeItem(Report, R.string.screen_type_report, 0, R.drawable.menu_report, { ReportFragment() }) }
    open val sentReportsItem by lazy {
        ScreenTypeItem(SentReports, R.string.screen_type_sent_reports, 0, R.drawable.menu_sent_reports, { SentReportsFragment() })
    }

    /**
     * Set in onCreate, and reading it earlier throws; it stays mutable so it can be replaced, as
     * the tests do with a local endpoint.
     */
    lateinit var component: IntegrityComponent

    override fun onCreate() {
        super.onCreate()
        LocaleHelper.initialize(this)
        component = injector.create(this)
    }

    /**
     * The TERMS_OR_PRIVACY value picks which text TermsAndConditionsFragment shows.
     */
    private fun document(name: String) = TermsAndConditionsFragment().apply {
        arguments = Bundle().apply { putString("TERMS_OR_PRIVACY", name) }
    }
}

/**
 * The order of menuItems sets the order of the main menu rows, and splashNavigationTimeoutMillis
 * applies only when useSplashDelay is set.
 */
class AppSettings(
    val menuItems: List<ScreenTypeItem>,
    val enableTermsAndConditions: Boolean,
    val appHotlineNumber: String,
    val appNavigation: AppNavigation,
    val supportedLanguages: List<LanguageItem>,
    val maxSelectableAttachments: Int,
    val splashNavigationTimeoutMillis: Long,
    val showDefaultCategoryItem: Boolean,
    val getCustomReportBuilder: (File, List<ReportSection>) -> File,
    val useSplashDelay: Boolean,
    val showMediaAttachments: Boolean,
    val welcomeSlides: List<PageItem>
)

class ReportSection(val title: String, val text: String)

class PageItem(val image: Int, val title: Int, val description: Int)

abstract class AppNavigation {
    abstract fun proceedFromSplash(context: Context, userPreferences: UserPreferences)

    abstract fun proceedFromWelcomeScreen(context: Context, userPreferences: UserPreferences)
}
