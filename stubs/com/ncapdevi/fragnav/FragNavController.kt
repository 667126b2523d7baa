/*
 * savedInstanceState is never read, unlike the library, which restores its tab stacks from it. A
 * tab switch or a push here only hides the previous top fragment, whereas the library detaches it
 * by default. Pushes use the FragmentManager back stack instead of the library's own popping.
 */
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Stand-in for com.ncapdevi:frag-nav, which no registry serves: one fragment stack per tab in one
 * container, showing the current tab's top fragment. A pushed fragment goes on the FragmentManager's
 * back stack, so back returns from it.
 */
class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    var rootFragments: List<Fragment>? = null
    var defaultTransactionOptions: FragNavTransactionOptions? = null
    private val stacks = ArrayList<ArrayList<Fragment>>()
    private var currentStackIndex = 0

    /**
     * Fragments that the FragmentManager restored into the container after a recreation are removed,
     * so the new root fragments are the only ones.
     */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.filter { it.id == containerId }.forEach { transaction.remove(it) }
        rootFragments?.forEach { stacks.add(arrayListOf(it)) }
        currentStackIndex = index
        showTop(transaction)
        transaction.commitNow()
    }

    fun switchTab(index: Int) {
        val transaction = transaction()
        transaction.hide(top())
        currentStackIndex = index
        showTop(transaction)
        transaction.commitNow()
    }

    fun pushFragment(fragment: Fragment) {
        val transaction = transaction()
        transaction.hide(top())
        stacks[currentStackIndex].add(fragment)
        transaction.add(containerId, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
        fragmentManager.executePendingTransactions()
    }

    /**
     * Nothing is kept: initialize starts again from the root fragments.
     */
    fun onSaveInstanceState(outState: Bundle) {
    }

    private fun transaction(): FragmentTransaction {
        val transaction = fragmentManager.beginTransaction()
        defaultTransactionOptions?.let { transaction.setCustomAnimations(it.enterAnimation, it.exitAnimation) }
        return transaction
    }

    /**
     * The current tab's top fragment; pushed fragments that back has removed are dropped first.
     */
    private fun top(): Fragment {
        val stack = stacks[currentStackIndex]
        while (stack.size > 1 && !stack.last().isAdded) {
            stack.removeAt(stack.size - 1)
        }
        return stack.last()
    }

    private fun showTop(transaction: FragmentTransaction) {
        val fragment = top()
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment)
    }
}
