package com.solrano.clientaward.jsonbean;

/**
 * Reply envelope of the award pages: the shared frame envelope (result 1 means success, msg the
 * text to show); Common sets errortype from result after parsing.
 */
public class BaseJsonBean extends com.solrano.lexunframemessageback.bean.BaseJsonBean {

	/**
	 * Adds no fields, so all the award replies parse the shared envelope.
	 */
	private static final long serialVersionUID = 1L;

}
