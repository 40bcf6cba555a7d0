package com.solrano.sjgslib.pagebean;

/**
 * The subject (专题) list; the client reads only the inherited envelope.
 */
public class ZtListPageBean extends BasePageBean
{
}
