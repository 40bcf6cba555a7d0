package com.solrano.sjgslib.pagebean;

/**
 * More floors of a reply; the client reads only the inherited envelope.
 */
public class RlyFloorPageBean extends BasePageBean
{
}
