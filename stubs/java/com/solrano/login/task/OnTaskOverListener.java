package com.solrano.login.task;

/**
 * Stand-in for the sign-in library's com.solrano.login.task.OnTaskOverListener: told when a
 * LoginTask starts and what it ended with.
 */
public interface OnTaskOverListener {

	void onTaskStart();

	void onTaskOver(Object val);
}
