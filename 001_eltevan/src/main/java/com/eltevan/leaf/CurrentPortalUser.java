/*
 * Extends CurrentUser with two more name and password pairs, oaname with oapwd and bgname with
 * bgpwd. They are kept as plain strings behind getters and setters, with no other logic.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;

public class CurrentPortalUser extends CurrentUser implements IPublished {
	private String oaname;
	private String oapwd;
	private String bgname;
	private String bgpwd;
	private static final long serialVersionUID = 338546222838294401L;
	public String getBgname() {
		return bgname;
	}
	public String getBgpwd() {
		return bgpwd;
	}
	public String getOaname() {
		return oaname;
	}
	public String getOapwd() {
		return oapwd;
	}
	public void setBgname(String bgname) {
		this.bgname = bgname;
	}
	public void setBgpwd(String bgpwd) {
		this.bgpwd = bgpwd;
	}
	public void setOaname(String oaname) {
		this.oaname = oaname;
	}
	public void setOapwd(String oapwd) {
		this.oapwd = oapwd;
	}
}
