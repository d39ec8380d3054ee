/*
 * Name and icon pair for one drawer entry; the constructor leaves icon at 0.
 */
package com.parse.starting;

public class ObjectDrawerItem 
{
	public int icon;
	public String name;
	
	// Constructor.
	public ObjectDrawerItem(String name)
	{
		super();
		this.name = name;
	}
}
