/*
 * Declares MyStartingActivity, a class with no members.
 */
package com.parse.tabs;

public class MyStartingActivity 
{

}
