/*
 * Data holder for a single reference link, which defaults to empty.
 */
package pk.org.cydavik.covid.data.model

data class Reference(var link: String = "")
