/*
 * Holds the four strings of an update offer as the server sends them: the Update flag, the url,
 * the package size and a description; comparing the flag is left to the caller.
 */
package com.calvolix.yingyongleida.bean;

/** The update the server offers: Update is 0 none, 1 optional, 2 forced. */
public class UpdateInfo {
	private String update;
	private String url;
	private String pSize;
	private String description;

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPSize() {
		return pSize;
	}

	public void setPSize(String pSize) {
		this.pSize = pSize;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
