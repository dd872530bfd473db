package com.telbefen.app.model;

/**
 * A member row of an activity (volunteerstoactivities/listVolunteers.json): the same fields as an organisation member row.
 */
public class ActMemStateModel extends OrgMemStateModel {
}
