/*
 * Pairs a chart's list of Application records with the server's update time as a plain string; the
 * list is stored as given, not copied.
 */
package com.calvolix.yingyongleida.bean;

import java.util.List;

/** A chart: its apps in rank order and the time the server updated it. */
public class ApplicationSet {
	private List<Application> apps;
	private String updateTime;

	public List<Application> getApps() {
		return apps;
	}

	public void setApps(List<Application> apps) {
		this.apps = apps;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
