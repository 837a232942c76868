/*
 * Both reuse TermsAndConditionsFragment unchanged, and the TERMS_OR_PRIVACY argument picks their
 * text.
 */
package ag.sportradar.mobile.radar.integrity.ui.privacynotice

import ag.sportradar.mobile.radar.integrity.ui.termsconditions.TermsAndConditionsFragment

class PrivacyNoticeFragment : TermsAndConditionsFragment()

class ConfidentalUndertakingFragment : TermsAndConditionsFragment()
