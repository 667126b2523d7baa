/*
 * A pair of row and section numbers; row -1 marks a header.
 */
package pk.org.cydavik.covid.ui.base

data class IndexPath(val row: Int, val section: Int)
