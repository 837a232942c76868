/*
 * Keeps the welcome-completed flag in a private SharedPreferences file; it reads false until set,
 * and apply() saves in the background.
 */
package ag.sportradar.mobile.radar.integrity.preferences

import ag.sportradar.mobile.radar.integrity.app.IntegrityApp
import android.content.*
import javax.inject.Inject

class UserPreferences @Inject constructor(application: IntegrityApp) {

    private val preferences = application.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    var isWelcomeCompleted: Boolean
        get() = preferences.getBoolean("welcome_completed", false)
        set(value) = preferences.edit().putBoolean("welcome_completed", value).apply()
}
