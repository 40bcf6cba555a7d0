package com.solrano.sjgslib.pagebean;

/**
 * The phone model matched by user agent.
 */
public class PhoneTypeByUaPageBean extends BasePageBean
{
}
