package com.solrano.sjgslib.pagebean;

/**
 * More floors of a reply.
 */
public class RlyFloorPageBean extends BasePageBean
{
}
