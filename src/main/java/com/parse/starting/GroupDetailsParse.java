/*
 * Models a group record as a Parse object subclass with two separate stores. The sql-prefixed Java
 * fields are filled by the constructors and their own getters and setters. The other accessors
 * read and write named keys through ParseObject's put/get. A value set through one store is not
 * visible through the other, and only the put/get keys are part of the Parse object's data.
 */
package com.parse.starting;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

/**
 * This name must match the class name given to the Parse server, and registerSubclass in
 * ParseApplication relies on it to build instances of this type for query results.
 */
@ParseClassName("GroupDetailsParse")
public class GroupDetailsParse extends ParseObject{
		
	/**
	 * The sql-prefixed fields live only in this Java object; put/get never touches them.
	 */
	String sqlgroupName;
	String sqlcontactList;
	String sqlchannelList;
	int sqlImage;
	String sqluserPhone;

	
	
	public String getSqluserPhone() {
		return sqluserPhone;
	}

	public void setSqluserPhone(String string) {
		this.sqluserPhone = string;
	}
	public int getSqlImage() {
		return sqlImage;
	}

	public void setSqlImage(int sqlImage) {
		this.sqlImage = sqlImage;
	}

	public String getsqlGroupName() {
		return sqlgroupName;
	}

	/**
	 * Sets the plain field read by getsqlGroupName, not the "groupName" key that getgroupName
	 * reads.
	 */
	public void setGroupName(String groupName) {
		this.sqlgroupName = groupName;
	}

	public String getsqlContactList() {
		return sqlcontactList;
	}

	public void setsqlContactList(String contactList) {
		this.sqlcontactList = contactList;
	}

	public String getsqlChannelList() {
		return sqlchannelList;
	}

	public void setsqlChannelList(String channelList) {
		this.sqlchannelList = channelList;
	}


	/**
	 * A public no-argument constructor is needed so Parse can create instances of a registered
	 * subclass itself.
	 */
	public GroupDetailsParse(){}
	
	public GroupDetailsParse(String groupName, String contactList, String channelList,
								int imageResourceNum, String userPhone){
		this.sqlgroupName = groupName;
		this.sqlcontactList = contactList;
		this.sqlchannelList = channelList;
		this.sqlImage = imageResourceNum;
		this.sqluserPhone = userPhone;

	}

	
	/**
	 * Leaves sqlImage at 0 and sqluserPhone at null.
	 */
	public GroupDetailsParse(String groupName, String contactlist, String channelList)
	{
		this.sqlgroupName=groupName;
		this.sqlcontactList=contactlist;
		this.sqlchannelList=channelList;
		
	}
	
	
    /**
     * Returns null if "groupName" has never been put or fetched.
     */
    public String getgroupName() {
        return getString("groupName");
    }

    public void setgroupName(String groupName) {
        put("groupName", groupName);
    }

    /**
     * Returns null when the key is unset, and throws ClassCastException if the stored value is not
     * a List.
     */
    public List getchannelList() {
        return (List) get("channelList");
    }

    public void setchannelList(List channelList) {
        put("channelList", channelList);
    }
    
    public String getInstallationId() {
        return getString("InstallationId");
    }

    public void setInstallationId(String InstallationId) {
        put("InstallationId", InstallationId);
    }
    
    public List getcontactList() {
        return (List) get("contactList");
    }

    public void setcontactList(List contactList) {
        put("contactList", contactList);
    }
    
    public String getuserPhone() {
        return getString("userPhone");
    }

    public void setuserPhone(String inputPhone) {
        put("userPhone", inputPhone);
    }

    /**
     * Stored under its own key, separate from "contactList".
     */
    public void setcontactNamesList(List groupContactsNames) {
    	put("contactNamesList", groupContactsNames);
}
}
