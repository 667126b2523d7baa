/*
 * Holds one team member's name, empty by default.
 */
package pk.org.cydavik.covid.data.model

class TeamMember(var name: String = "")
