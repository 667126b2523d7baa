/*
 * Takes only String values; the real builder also has param overloads for Long, Double and Bundle.
 */
package com.google.firebase.analytics.ktx

import android.os.Bundle

/**
 * Stand-in for firebase-analytics-ktx's ParametersBuilder: collects an event's parameters.
 */
class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
