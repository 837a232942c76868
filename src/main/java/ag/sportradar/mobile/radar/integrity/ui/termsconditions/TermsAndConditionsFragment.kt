/*
 * Shows one fixed text chosen by the TERMS_OR_PRIVACY argument: privacy, conf, rules and faq
 * select their own strings, and any other value falls back to terms and conditions.
 */
package ag.sportradar.mobile.radar.integrity.ui.termsconditions

import ag.sportradar.mobile.radar.afc.R
import android.app.Fragment
import android.os.Bundle
import android.view.*
import android.widget.TextView

open class TermsAndConditionsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(activity).apply {
        // A Bundle must be set as arguments before the view is created.
        setText(when (arguments.getString("TERMS_OR_PRIVACY")) {
            "privacy" -> R.string.privacy_notice_description
            "conf" -> R.string.conf_undertaking
            "rules" -> R.string.welcome_description_rules
            "faq" -> R.string.welcome_description_faq
            else -> R.string.terms_and_condition_description
        })
    }
}
