/*
 * A serializable record of one app as the server sends it, carried between activities as an Intent
 * extra; every field is a String, and none is checked or converted.
 */
package com.calvolix.yingyongleida.bean;

import java.io.Serializable;

/** One app record of a chart, a collection or My ITC: the 11 strings of the server. */
public class Application implements Serializable {
	private String name;
	private String icon;
	private String url;
	private String pay;
	private String st1;
	private String st2;
	private String st3;
	private String aid;
	private String acate;
	private String apay;
	private String detailsUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * url and pay have setters but no getters, so nothing outside this class can read them back.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getSt1() {
		return st1;
	}

	public void setSt1(String st1) {
		this.st1 = st1;
	}

	public String getSt2() {
		return st2;
	}

	public void setSt2(String st2) {
		this.st2 = st2;
	}

	public String getSt3() {
		return st3;
	}

	public void setSt3(String st3) {
		this.st3 = st3;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAcate() {
		return acate;
	}

	public void setAcate(String acate) {
		this.acate = acate;
	}

	public String getApay() {
		return apay;
	}

	public void setApay(String apay) {
		this.apay = apay;
	}

	public String getDetailsUrl() {
		return detailsUrl;
	}

	public void setDetailsUrl(String detailsUrl) {
		this.detailsUrl = detailsUrl;
	}
}
