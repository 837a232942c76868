/*
 * Lists the languages the app offers, each with a tag and a locale; findForTag falls back to
 * English for an unknown tag.
 */
package ag.sportradar.mobile.radar.integrity.ui.langselection

import java.util.Locale

enum class SupportedLanguage(val tag: String, val locale: Locale) {
    English("en", Locale.ENGLISH);

    companion object {
        fun findForTag(tag: String) = values().firstOrNull { it.tag == tag } ?: English
    }
}

class LanguageItem(val language: SupportedLanguage, val flag: Int, val title: Int)
