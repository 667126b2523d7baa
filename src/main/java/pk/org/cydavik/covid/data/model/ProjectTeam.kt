/*
 * Data holder grouping team members under one designation, with empty defaults.
 */
package pk.org.cydavik.covid.data.model

data class ProjectTeam(
    var designation: String = "",
    var teamMember: ArrayList<TeamMember> = arrayListOf()
)
