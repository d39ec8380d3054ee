/*
 * Plain holder for a locally stored group: an Integer id, a name, and its contacts and channels,
 * each kept as one string.
 */
package com.parse.database;

public class Group {
	
    /**
     * Null until setId is called; no constructor sets it.
     */
    Integer id;
    String groupName;  
    String contactsList; 
    String channelList; 
	
	public String getChannelList() {
		return channelList;
	}
	public void setChannelList(String channelList) {
		this.channelList = channelList;
	}
	//Empty Constructor
	public Group(){
         
    }
    
	//constructor without ID and channelList
    public Group(String name, String phoneNum){
        this.groupName = name;
        this.contactsList = phoneNum;
    }
	/**
	 * Argument order is name, channelList, contactlist, which is not the field order; swapping the
	 * two strings stores them in the wrong fields.
	 */
	public Group( String groupName,  String channelList, String contactlist){
		  		this.groupName = groupName;
	        this.contactsList = contactlist;
	        this.channelList = channelList;
	    }
    //getting ID
    public Integer getId(){
        return this.id;
    }
     
    //setting id
    public void setId(Integer id){
        this.id = id;
    }
     
    //getting groupName
    public String getGroupName(){
        return this.groupName;
    }
     
    //setting groupName
    public void setGroupName(String groupName){
        this.groupName = groupName;
    }
     
    //getting contactsList
    public String getContactlist(){
        return this.contactsList;
    }
     
    //setting contactsList
    public void setContactlist(String contactslist){
        this.contactsList=contactslist;
    }

}
