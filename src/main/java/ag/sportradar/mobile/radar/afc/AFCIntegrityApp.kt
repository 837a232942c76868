/*
 * Configures the app by subclassing IntegrityApp and filling in the pieces it leaves open: the
 * dependency injector, the AppSettings bundle, three extra screen items and the navigation rules
 * after the splash and welcome screens. Every member is a Kotlin lazy delegate, so it is built on
 * first access and then reused. As a result, settings can list confidentalUnderItem,
 * termsAndConditionsItem and privacyNoticeItem even though they are declared below it.
 * AFCAppNavigation decides where the user goes next, based only on the stored welcome-completed
 * flag.
 */
package ag.sportradar.mobile.radar.afc

import ag.sportradar.mobile.radar.afc.dependencies.DaggerAFCIntegrityComponent
import ag.sportradar.mobile.radar.afc.report.CustomReport
import ag.sportradar.mobile.radar.integrity.app.AppNavigation
import ag.sportradar.mobile.radar.integrity.app.AppSettings
import ag.sportradar.mobile.radar.integrity.app.IntegrityApp
import ag.sportradar.mobile.radar.integrity.app.PageItem
import ag.sportradar.mobile.radar.integrity.dependencies.IntegrityComponent
import ag.sportradar.mobile.radar.integrity.dependencies.IntegrityInjector
import ag.sportradar.mobile.radar.integrity.preferences.UserPreferences
import ag.sportradar.mobile.radar.integrity.ui.home.MainActivity
import ag.sportradar.mobile.radar.integrity.ui.home.ScreenType
import ag.sportradar.mobile.radar.integrity.ui.home.ScreenTypeItem
import ag.sportradar.mobile.radar.integrity.ui.langselection.LanguageItem
import ag.sportradar.mobile.radar.integrity.ui.langselection.SupportedLanguage
import ag.sportradar.mobile.radar.integrity.ui.privacynotice.ConfidentalUndertakingFragment
import ag.sportradar.mobile.radar.integrity.ui.privacynotice.PrivacyNoticeFragment
import ag.sportradar.mobile.radar.integrity.ui.termsconditions.TermsAndConditionsFragment
import ag.sportradar.mobile.radar.integrity.ui.welcome.WelcomeActivity

import android.content.Context
import android.os.Bundle

/**
 * Main application class for Integrity App.
 *
 */
class AFCIntegrityApp : IntegrityApp() {

    /**
     * Instance of [IntegrityInjector] init lazy, but created as soon as it's used.
     */
    override val injector: IntegrityInjector by lazy {
        // The anonymous injector keeps no state of its own, so each call to create builds a new
        // component graph from the given application.
        object : IntegrityInjector {
            /**
             * Initialize dependency injection graph.
             */
            override fun create(integrityApp: IntegrityApp): IntegrityComponent {
                // The endpoint URL is fixed at compile time, so pointing reports at another server
                // means changing this literal and rebuilding.
                return DaggerAFCIntegrityComponent.builder()
                    .application(integrityApp)
                    .endpointUrl("https://reports.example/api/v2/")
                    .build()
            }
        }
    }

    /**
     * You can use this field to configure `app.settings` at compile time.
     */
    override val settings: AppSettings by lazy {
        // Only one language is listed, at most two attachments can be selected, and the splash
        // delay is 2000 ms because useSplashDelay is true. The report builder lambda calls
        // getDrawable on the application each time a report is built, not once when the settings
        // are created. The four welcome slides pair each image with a title and description, shown
        // in list order.
        AppSettings(
            menuItems = mutableListOf(
                rulesItem,
                faqItem,
                reportItem,
                sentReportsItem,
                confidentalUnderItem,
                termsAndConditionsItem,
                privacyNoticeItem
            ),
            enableTermsAndConditions = false,
            appHotlineNumber = "00800-0000000000",
            appNavigation = AFCAppNavigation(),
            supportedLanguages = listOf(
                LanguageItem(
                    language = SupportedLanguage.English,
                    flag = R.drawable.flag_gb,
                    title = R.string.settings_language_english
                )
            ),
            maxSelectableAttachments = 2,
            splashNavigationTimeoutMillis = 2000,
            showDefaultCategoryItem = true,
            getCustomReportBuilder = { filesDir, sections ->
                CustomReport.customReport(
                    filesDir = filesDir,
                    reportSections = sections,
                    appLogo = getDrawable(R.drawable.logo_afc_dark)
                )
            },
            useSplashDelay = true,
            showMediaAttachments = true,
            welcomeSlides = listOf(
                PageItem(
                    image = R.drawable.welcome_report,
                    title = R.string.screen_type_report,
                    description = R.string.welcome_description_report
                ),
                PageItem(
                    image = R.drawable.welcome_media,
                    title = R.string.screen_type_media_files,
                    description = R.string.welcome_description_media_files
                ),
                PageItem(
                    image = R.drawable.welcome_rules,
                    title = R.string.screen_type_rules,
                    description = R.string.welcome_description_rules
                ),
                PageItem(
                    image = R.drawable.welcome_faq,
                    title = R.string.screen_type_faq,
                    description = R.string.welcome_description_faq
                )
            )
        )
    }

    override val termsAndConditionsItem: ScreenTypeItem by lazy {
        // Terms, privacy and confidential-undertaking items all put a string under the same
        // TERMS_OR_PRIVACY key and differ only in its value: terms, privacy or conf.
        ScreenTypeItem(
            ScreenType.TermsAndConditions,
            title = R.string.screen_type_terms_and_conditions,
            iconSelectorWelcome = R.drawable.menu_terms,
            iconSelectorMore = R.drawable.menu_terms,
            contentFragment = {
                val args = Bundle()
                args.putString("TERMS_OR_PRIVACY", "terms")
                TermsAndConditionsFragment().apply {
                    // contentFragment is a lambda, so a new fragment and Bundle are made on every
                    // invocation instead of one instance being shared.
                    arguments = args
                }
            },
            showForWelcome = true,
            entryDescription = R.string.terms_and_condition_description,
            eventName = "terms"
        )
    }

    override val privacyNoticeItem: ScreenTypeItem by lazy {
        // This item has its own privacy icon, title and description resources, and the event name
        // privacy.
        ScreenTypeItem(
            ScreenType.PrivacyNotice,
            title = R.string.screen_type_privacy_notice,
            iconSelectorWelcome = R.drawable.menu_privacy,
            iconSelectorMore = R.drawable.menu_privacy,
            contentFragment = {
                val args = Bundle()
                args.putString("TERMS_OR_PRIVACY", "privacy")
                PrivacyNoticeFragment().apply {
                    arguments = args
                }
            },
            showForWelcome = true,
            entryDescription = R.string.privacy_notice_description,
            eventName = "privacy"
        )
    }

    /**
     * The item is private, so it reaches the UI only through the menuItems list in settings, where
     * it sits between sentReportsItem and termsAndConditionsItem.
     */
    private val confidentalUnderItem: ScreenTypeItem by lazy {
        // The confidential-undertaking item reuses the privacy menu icon for both the welcome and
        // the more-menu selectors.
        ScreenTypeItem(
            ScreenType.ConfUndertaking,
            title = R.string.more_menu_title_entry_1,
            iconSelectorWelcome = R.drawable.menu_privacy,
            iconSelectorMore = R.drawable.menu_privacy,
            contentFragment = {
                val args = Bundle()
                args.putString("TERMS_OR_PRIVACY", "conf")
                ConfidentalUndertakingFragment().apply {
                    arguments = args
                }
            },
            showForWelcome = true,
            entryDescription = R.string.conf_undertaking,
            eventName = "conf_undertaking"
        )
    }

    class AFCAppNavigation : AppNavigation() {
        /**
         * The first launch goes through WelcomeActivity. Once isWelcomeCompleted is true, later
         * launches skip straight to MainActivity.
         */
        override fun proceedFromSplash(context: Context, userPreferences: UserPreferences) {
            if (!userPreferences.isWelcomeCompleted) {
                WelcomeActivity.start(context)
            } else {
                MainActivity.start(context)
            }
        }

        /**
         * The welcome screen always leads to MainActivity, and userPreferences is not read here.
         */
        override fun proceedFromWelcomeScreen(context: Context, userPreferences: UserPreferences) {
            MainActivity.start(context)
        }
    }
}
