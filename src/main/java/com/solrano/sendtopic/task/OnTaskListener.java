/*
 * Hooks that CommonTask calls before, during and after its background run.
 */
package com.solrano.sendtopic.task;

public interface OnTaskListener {
	void onTaskStart();
	void onTaskDo();
	void onTaskOver(Object result);
}
