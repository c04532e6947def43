/*
 * Holds a parsed log-in or registration reply: a nested State whose code string callers compare
 * with "0", and the Contents string. NetWork fills both from the JSON fields State.Code and
 * Contents.
 */
package com.calvolix.yingyongleida.bean;

/** The server's answer to a log-in or a registration: code "0" and the user's id in Contents. */
public class LoginState {
	private State state;
	private String contents;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public static class State {
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
