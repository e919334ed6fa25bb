/*
 * Filled by Gson from the member/me answer; only the nickname is read.
 */
package com.brareno.core.model;

/**
 * The signed-in member.
 */
public class Member {

	private String nickname;

	public String getNickname() {
		return nickname;
	}
}
