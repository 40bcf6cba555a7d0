package com.solrano.sjgslib.pagebean;

/**
 * The subject (专题) list.
 */
public class ZtListPageBean extends BasePageBean
{
}
