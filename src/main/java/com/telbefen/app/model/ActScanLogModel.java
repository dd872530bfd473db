package com.telbefen.app.model;

/**
 * A clock-in row of an activity (clockin/listByActivityId.json): a member row whose time is the clock-in time.
 */
public class ActScanLogModel extends OrgMemStateModel {
}
