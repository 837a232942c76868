package ag.sportradar.mobile.radar.integrity.dependencies

import ag.sportradar.mobile.radar.integrity.app.IntegrityApp
import ag.sportradar.mobile.radar.integrity.preferences.UserPreferences
import ag.sportradar.mobile.radar.integrity.report.ReportSender

interface IntegrityInjector {
    fun create(integrityApp: IntegrityApp): IntegrityComponent
}

interface IntegrityComponent {
    val userPreferences: UserPreferences
    val reportSender: ReportSender
}
