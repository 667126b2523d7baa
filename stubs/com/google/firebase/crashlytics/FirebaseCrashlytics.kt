/*
 * Recorded exceptions go only to the error log, where real Crashlytics sends them to Firebase.
 */
package com.google.firebase.crashlytics

import android.util.Log

/**
 * Stand-in for Firebase Crashlytics, which needs the maker's Firebase project and Google's servers:
 * it only logs each recorded exception.
 */
class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.e("FirebaseCrashlytics", "recordException", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
