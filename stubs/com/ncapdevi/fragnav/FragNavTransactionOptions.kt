/*
 * The library's options also hold pop animations, transition styles and shared elements, none of
 * which this stub has.
 */
package com.ncapdevi.fragnav

/**
 * Stand-in for frag-nav's transaction options: only the enter and exit animations.
 */
class FragNavTransactionOptions private constructor(val enterAnimation: Int, val exitAnimation: Int) {

    class Builder {
        private var enterAnimation = 0
        private var exitAnimation = 0

        fun customAnimations(enterAnimation: Int, exitAnimation: Int) = apply {
            this.enterAnimation = enterAnimation
            this.exitAnimation = exitAnimation
        }

        fun build() = FragNavTransactionOptions(enterAnimation, exitAnimation)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
