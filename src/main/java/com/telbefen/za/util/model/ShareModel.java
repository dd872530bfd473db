package com.telbefen.za.util.model;

import java.io.Serializable;

/**
 * What a share sends: title, text and link.
 */
public class ShareModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
	public String url;
}
