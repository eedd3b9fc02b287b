/*
 * Event holding one public, mutable flag with a login outcome.
 */
package com.example.binzhoutraffic.event;

public class LoginEvent {
	public boolean loginResult;

	public LoginEvent(boolean loginResult) {
		this.loginResult = loginResult;
	}
	
}
