/*
 * Keeps the app's chosen display language in a process-wide singleton, saves its tag to the
 * default shared preferences and applies it as the JVM default locale. initialize should run
 * before anything reads selectedLanguage. It restores the saved tag, or on first launch picks the
 * first system locale matching a supported language and saves that. changeLanguage updates the
 * same state later, and onAttach wraps a context so its resources use the selected locale.
 */
package ag.sportradar.mobile.radar.integrity.utils

import ag.sportradar.mobile.radar.integrity.ui.langselection.SupportedLanguage
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.preference.PreferenceManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale

object LocaleHelper {

    var selectedLanguage: SupportedLanguage = SupportedLanguage.English
        private set

    fun changeLanguage(context: Context, language: SupportedLanguage): Boolean {
        // The comparison happens before assignment, so picking the current language again still
        // reapplies and saves it but returns false.
        val wasChanged = language != selectedLanguage
        selectedLanguage = language
        changeDefaultLocale(language)
        // Tags crash reports with the active language.
        FirebaseCrashlytics.getInstance().setCustomKey("LANGUAGE", language.tag)
        saveLanguageToPrefs(context, selectedLanguage)
        return wasChanged
    }

    private fun changeDefaultLocale(language: SupportedLanguage) {
        Locale.setDefault(language.locale)
    }

    @Suppress("DEPRECATION")
    fun initialize(
        context: Context
    ) {
        val persistedData = getLanguageFromPrefs(context)
        if (persistedData == null) {
            val config = context.resources.configuration
            // Older platforms only expose a single locale on the configuration
            val systemLocales = if (Build.VERSION.SDK_INT < 24) {
                listOf(config.locale)
            } else {
                config.locales.toLocaleList()
            }
            // Matching uses only the language code and ignores region; for system locales [pl-PL,
            // de-AT] with German supported but not Polish, German is chosen.
            selectedLanguage = systemLocales
                .mapNotNull { locale ->
                    SupportedLanguage.values().firstOrNull { locale.language == it.locale.language }
                }.firstOrNull()
                ?: SupportedLanguage.English
            saveLanguageToPrefs(context, selectedLanguage)
        } else {
            selectedLanguage = SupportedLanguage.findForTag(persistedData)
        }

        changeDefaultLocale(selectedLanguage)
    }

    fun onAttach(context: Context): Context = updateResources(context, selectedLanguage)

    private fun saveLanguageToPrefs(
        context: Context,
        language: SupportedLanguage,
    ) {
        val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(
            SHARED_PREF_SELECTED_LANGUAGE,
            language.tag,
        )
        // apply queues the write asynchronously instead of blocking on disk like commit.
        editor.apply()
    }

    private fun getLanguageFromPrefs(context: Context): String? {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(SHARED_PREF_SELECTED_LANGUAGE, null)
    }

    /**
     * Copies the platform list in order so both SDK branches yield a List<Locale>.
     */
    private fun LocaleList.toLocaleList(): List<Locale> =
        (0 until size()).fold(ArrayList<Locale>()) { locales, index ->
            locales.apply { add(this@toLocaleList.get(index)) }
        }

    private fun updateResources(base: Context, selectedLanguage: SupportedLanguage): Context {
        // The empty Configuration sets only the locale, so the derived context differs from base
        // in locale alone.
        val config = Configuration().apply { setLocale(selectedLanguage.locale) }
        return base.createConfigurationContext(config)
    }

    private const val SHARED_PREF_SELECTED_LANGUAGE = "Locale.Helper.Selected.LANGUAGE"
}
