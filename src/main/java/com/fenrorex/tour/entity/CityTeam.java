/*
 * Pairs a title with its GroupCity list; both references are final, but the list stays mutable.
 */
package com.fenrorex.tour.entity;

import java.util.List;

public class CityTeam {

    public CityTeam(String title, List<GroupCity> members) {
        this.title = title;
        this.members = members;
    }

    public final String title;

    public final List<GroupCity> members;
}
