/*
 * Wraps the UpdateInfo that NetWork fills from the Contents object of an update-check reply.
 */
package com.calvolix.yingyongleida.bean;

/** The server's answer to an update check. */
public class UpdateState {
	private UpdateInfo contents;

	public UpdateInfo getContents() {
		return contents;
	}

	public void setContents(UpdateInfo contents) {
		this.contents = contents;
	}
}
