/*
 * Holds one content file's data string with its owner, type, number, name and completion flag.
 * Only the completion and load flags can change after construction.
 */
package com.jalreza.fc_fwk;

/*
 * This class wraps link to a content file
 * and some meta-data about it.
 */
public class ContentItem {
	
	private int item_type;
	private int owner_type; 
	private String item_data;
	private int owner_id;
	private int item_number;
	private String item_name;
	/**
	 * Boxed Boolean, so the setter accepts null and isCompleted may then return null.
	 */
	private Boolean completed;
	/**
	 * Defaults to true, and ContentContainerView loads the file into its web view only while this
	 * is true.
	 */
	private Boolean canLoad = true;
	

	public ContentItem (int atype, int aowner_type, String adata, int aowner, int anumber, String aname, boolean acompleted) {
		item_type = atype;
		item_data = adata; 
		owner_id = aowner;
		item_number = anumber;
		owner_type = aowner_type;
		item_name  = aname;
		completed = acompleted;
		
	}


	public Boolean isCompleted() {
		return completed;
	}

	public void setCompleted(Boolean completed) {
		this.completed = completed;
	}
	
	public int getItemType() {
		return item_type;
	}
	
	public int getOwnerType() {
		return owner_type;
	}

	public String getItemData() {
		return item_data;
	}

	public int getOwnerID() {
		return owner_id;
	}

	public int getNumber() {
		return item_number;
	}
	
	public Boolean getCanLoad() {
		return canLoad;
	}

	public void setCanLoad(Boolean canLoad) {
		this.canLoad = canLoad;
	}


	public String getItem_name() {
		return item_name;
	}
	
	
}
