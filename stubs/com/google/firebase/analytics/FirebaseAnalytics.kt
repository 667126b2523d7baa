/*
 * Parameters are written as key=value sorted by key, whereas the real client uploads events to
 * Firebase.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * Stand-in for Firebase Analytics, which needs the maker's Firebase project and Google's servers:
 * it logs each event with its parameters.
 */
class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", name + " " + params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" })
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
