/*
 * Dagger component for the AFC app; its builder needs the application and the endpoint URL, which
 * Dagger injects into UserPreferences and ReportSender.
 */
package ag.sportradar.mobile.radar.afc.dependencies

import ag.sportradar.mobile.radar.integrity.app.IntegrityApp
import ag.sportradar.mobile.radar.integrity.dependencies.IntegrityComponent
import dagger.*

@Component
interface AFCIntegrityComponent : IntegrityComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance fun application(application: IntegrityApp): Builder
        @BindsInstance fun endpointUrl(endpointUrl: String): Builder
        fun build(): AFCIntegrityComponent
    }
}
