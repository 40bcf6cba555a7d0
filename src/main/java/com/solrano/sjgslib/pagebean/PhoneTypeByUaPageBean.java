package com.solrano.sjgslib.pagebean;

/**
 * The phone model matched by user agent; the client reads only the inherited envelope.
 */
public class PhoneTypeByUaPageBean extends BasePageBean
{
}
