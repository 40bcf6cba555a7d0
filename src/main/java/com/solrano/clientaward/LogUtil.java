package com.solrano.clientaward;

/**
 * The award module's log: the same writer as msglib's LogUtil, whose static writeLog it inherits.
 */
public class LogUtil extends com.solrano.msglib.LogUtil {

}
