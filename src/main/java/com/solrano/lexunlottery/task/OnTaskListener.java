package com.solrano.lexunlottery.task;

/**
 * The lottery's name for com.solrano.sendtopic.task.OnTaskListener, so it can be handed to
 * CommonTask.setListener.
 */
public interface OnTaskListener extends com.solrano.sendtopic.task.OnTaskListener {
}
