/*
 * Plain holder for the current user's identifiers, name, organization, function, menu and
 * department type; ThreadLocalContext creates one per thread, and callers replace it or set its
 * fields.
 */
package com.jalnerix.context.pojo;

/**
 * 当前用户
 */
public class User {

	/**
	 * Every field starts as an empty string, so a getter returns null only after a caller sets
	 * null explicitly.
	 */
	private String id = "";
	private String optID = "";
	private String optName = "";
	private String organID = "";
	private String funcID = "";
	private String menuID = "";
	private String dept_type = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOptID() {
		return optID;
	}

	public void setOptID(String optID) {
		this.optID = optID;
	}

	public String getOptName() {
		return optName;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public String getOrganID() {
		return organID;
	}

	public void setOrganID(String organID) {
		this.organID = organID;
	}

	public String getFuncID() {
		return funcID;
	}

	public void setFuncID(String funcID) {
		this.funcID = funcID;
	}

	public String getMenuID() {
		return menuID;
	}

	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}

	public String getDept_type() {
		return dept_type;
	}

	public void setDept_type(String dept_type) {
		this.dept_type = dept_type;
	}
}
