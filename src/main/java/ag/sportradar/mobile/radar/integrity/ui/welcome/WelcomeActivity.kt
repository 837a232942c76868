package ag.sportradar.mobile.radar.integrity.ui.welcome

import ag.sportradar.mobile.radar.afc.R
import ag.sportradar.mobile.radar.integrity.ui.home.BaseActivity
import android.content.*
import android.widget.*

class WelcomeActivity : BaseActivity() {

    private var page = 0

    override fun showScreen() {
        val settings = app.settings
        val slide = settings.welcomeSlides.getOrNull(page++)
        val items = settings.menuItems.filter { it.showForWelcome }
        val terms = CheckBox(this)
        terms.setText(R.string.welcome_accept_terms)
        val next = Button(this)
        next.setText(if (slide != null) R.string.welcome_next else R.string.welcome_done)
        next.setOnClickListener {
            if (slide != null) return@setOnClickListener showScreen()
            if (settings.enableTermsAndConditions && !terms.isChecked) return@setOnClickListener
            val userPreferences = app.component.userPreferences
            userPreferences.isWelcomeCompleted = true
            settings.appNavigation.proceedFromWelcomeScreen(this, userPreferences)
            finish()
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(if (slide != null) TextView(this).apply {
            text = getString(slide.title) + "\n" + getString(slide.description)
            setCompoundDrawablesWithIntrinsicBounds(0, slide.image, 0, 0)
        } else list(items.map { it.iconSelectorWelcome to getString(it.title) + "\n" + getString(it.entryDescription) }) {
            show(items[it].contentFragment())
        }, LinearLayout.LayoutParams(-1, 0, 1f))
        if (slide == null && settings.enableTermsAndConditions) layout.addView(terms)
        layout.addView(next)
        setContentView(layout)
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, WelcomeActivity::class.java))
    }
}
