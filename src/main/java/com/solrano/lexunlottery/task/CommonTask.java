package com.solrano.lexunlottery.task;

/**
 * The lottery's name for the shared com.solrano.sendtopic.task.CommonTask: the same task that
 * hands each stage to an OnTaskListener.
 */
public class CommonTask extends com.solrano.sendtopic.task.CommonTask {
}
