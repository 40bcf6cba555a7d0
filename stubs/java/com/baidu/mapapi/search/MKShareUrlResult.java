package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's share-URL result (com.baidu.mapapi.search.MKShareUrlResult). MKSearch here
 * offers no such search, so none is ever made; the type is only named by MKSearchListener.
 */
public class MKShareUrlResult {
}
