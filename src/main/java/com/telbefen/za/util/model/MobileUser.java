package com.telbefen.za.util.model;

/**
 * The logged-in user. One shared instance that is never replaced: clear it with
 * convertToThis(new User()).
 */
public class MobileUser extends User {
	private static final long serialVersionUID = 1L;

	private static final MobileUser instance = new MobileUser();

	public static MobileUser getInstance() {
		return instance;
	}

	/** Copies every User field of u onto this. */
	public void convertToThis(User u) {
		uid = u.uid;
		name = u.name;
		headImg = u.headImg;
		addr = u.addr;
		addrCode = u.addrCode;
		birthday = u.birthday;
		mobile = u.mobile;
		skillNames = u.skillNames;
		skillIds = u.skillIds;
		identity = u.identity;
		idCard = u.idCard;
		gender = u.gender;
		timeLength = u.timeLength;
	}
}
