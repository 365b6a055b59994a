/*
 * Realm-persisted record for one joke category, holding the fields the category-list web service
 * returns, all stored as strings. TypeActivity creates managed instances with realm.createObject,
 * fills them through the setters, looks them up by the CategoryID field name and binds
 * CategoryName and ImagePath into its grid.
 */
package com.brabetia.newhindijokes.RealmModal;

import io.realm.RealmObject;

public class Category extends RealmObject{
    /**
     * The field name is also a Realm query key: TypeActivity filters with equalTo("CategoryID",
     * ...), so renaming this field breaks that lookup.
     */
    String CategoryID;
    String CategoryName;
    String SortOrder;
    String IsActive;
    String CreatedBy;
    String CreatedDate;
    String ImagePath;

    /**
     * Builds a standalone instance; the parameter order follows the field order, with the image
     * path last.
     */
    public Category(String categoryID, String categoryName, String sortOrder, String isActive, String createdBy, String createdDate,String Imagepath) {
        this.CategoryID=categoryID ;
        this.CategoryName=categoryName ;
        this.SortOrder=sortOrder ;
        this.IsActive=isActive ;
        this.CreatedBy=createdBy ;
        this.CreatedDate=createdDate ;
        this.ImagePath=Imagepath;
    }

    /**
     * Realm needs this public no-argument constructor to create and load managed instances.
     */
    public Category() {
        super();
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        this.CategoryID = categoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }

    public String getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.SortOrder = sortOrder;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        this.IsActive = isActive;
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
    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        this.ImagePath = imagePath;
    }
}
