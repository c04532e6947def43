/*
 * A plain holder for one dictionary entry: id, name and enname, set and read through accessors
 * with no checks.
 */
package com.calvolix.yingyongleida.bean;

/** One entry of the rank/category dictionary in assets/radar602.xml. */
public class AppRank {
	private String id;
	private String name;
	private String enname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}
}
