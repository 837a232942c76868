// Stand-in for Firebase Crashlytics, which no registry here serves: it keeps the custom keys.
package com.google.firebase.crashlytics

object FirebaseCrashlytics {

    val customKeys = mutableMapOf<String, String>()

    fun getInstance() = this

    fun setCustomKey(key: String, value: String) = customKeys.put(key, value)
}
