/*
 * Realm-persisted record for one joke, with every field stored as a string. It refers to its
 * category by holding the same CategoryID string rather than a Realm link. It also keeps its own
 * copy of CategoryName, so the name can be shown without looking up the Category.
 */
package com.brabetia.newhindijokes.RealmModal;

import io.realm.RealmObject;

public class Item extends RealmObject {
    String ItemID;
    /**
     * Must hold the same string as a stored Category's CategoryID to match it; nothing in this
     * class checks that such a Category exists.
     */
    String CategoryID;
    String ItemName;
    String ItemContent;
    String CreatedBy;
    String CreatedDate;

    String CategoryName;

    /**
     * Realm needs this public no-argument constructor to create and load managed instances.
     */
    public Item() {
        super();
    }

    /**
     * The argument order differs from Category's constructor: the item's own ID comes before the
     * category ID, and the category name is last.
     */
    public Item( String itemID,String categoryID,String itemName,String itemContent, String createdBy, String createdDate,String categoryName) {
        this.ItemID=itemID ;
        this.CategoryID=categoryID ;
        this.ItemName=itemName ;
        this.ItemContent=itemContent ;
        this.CreatedBy=createdBy ;
        this.CreatedDate=createdDate ;
        this.CategoryName=categoryName;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        this.ItemID = itemID;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        this.CategoryID = categoryID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }

    public String getItemContent() {
        return ItemContent;
    }

    public void setItemContent(String itemContent) {
        this.ItemContent = itemContent;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.CreatedDate = createdDate;
    }
    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }
}
