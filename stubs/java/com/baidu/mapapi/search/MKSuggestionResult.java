package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's suggestion result (com.baidu.mapapi.search.MKSuggestionResult).
 * MKSearch here offers no suggestion search, so none is ever made.
 */
public class MKSuggestionResult {

	private final ArrayList<String> suggestions = new ArrayList<String>();

	public ArrayList<String> getAllSuggestions() {
		return suggestions;
	}
}
