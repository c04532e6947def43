/*
 * Groups the collected Application records with the MyCollectClassify categories they fall under;
 * both lists are kept as passed in and stay null until set.
 */
package com.calvolix.yingyongleida.bean;

import java.util.List;

/** The user's collection: the collected apps and their categories. */
public class MyCollectSet {
	private List<Application> applications;
	private List<MyCollectClassify> myCollectClassifies;

	public List<Application> getApplications() {
		return applications;
	}

	public void setApplications(List<Application> applications) {
		this.applications = applications;
	}

	public List<MyCollectClassify> getMyCollectClassifies() {
		return myCollectClassifies;
	}

	public void setMyCollectClassifies(List<MyCollectClassify> myCollectClassifies) {
		this.myCollectClassifies = myCollectClassifies;
	}
}
