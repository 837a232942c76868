/*
 * Walks through the welcome slides, one per showScreen call. It then shows the showForWelcome menu
 * items and a final row that marks welcome complete and hands over to AppNavigation.
 */
package ag.sportradar.mobile.radar.integrity.ui.welcome

import ag.sportradar.mobile.radar.integrity.ui.home.BaseActivity
import android.content.*

class WelcomeActivity : BaseActivity() {

    private var page = 0

    override fun showScreen() {
        val settings = app.settings
        // page++ advances once per call; with 2 slides, calls 1 and 2 show slides, and call 3,
        // where getOrNull gives null, is the final page.
        val slide = settings.welcomeSlides.getOrNull(page++)
        val items = settings.menuItems.filter { slide == null && it.showForWelcome }
        val rows = items.map { it.iconSelectorWelcome to getString(it.title) + "\n" + getString(it.entryDescription) } +
            listOfNotNull(slide?.run { image to getString(title) + "\n" + getString(description) }) +
            (0 to if (slide != null) "Next" else if (settings.enableTermsAndConditions) "Accept the terms" else "Done")
        setContentView(list(rows) {
            if (it < items.size) show(items[it].contentFragment())
            else if (slide != null) showScreen()
            else {
                // The flag is saved before AppNavigation receives the preferences.
                val userPreferences = app.component.userPreferences
                userPreferences.isWelcomeCompleted = true
                settings.appNavigation.proceedFromWelcomeScreen(this, userPreferences)
                finish()
            }
        })
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, WelcomeActivity::class.java))
    }
}
