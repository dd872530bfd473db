package com.telbefen.app.model;

/**
 * A business in the business ranking: the same JSON as an organisation (listByServiceTime*.json, type=qy).
 */
public class BusinessModel extends OrgEntityModel {
}
