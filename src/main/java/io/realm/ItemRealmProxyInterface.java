/*
 * Declares a getter and a setter for each of seven string fields of an item record, using the
 * realmGet$ and realmSet$ naming form. Any implementing class must supply all fourteen methods.
 */
package io.realm;

public interface ItemRealmProxyInterface {
    public String realmGet$ItemID();
    public String realmGet$ItemName();
    public String realmGet$CategoryName();
    public String realmGet$CategoryID();
    public String realmGet$ItemContent();
    public String realmGet$CreatedDate();
    public String realmGet$CreatedBy();
    public void realmSet$ItemID(String value);
    public void realmSet$ItemName(String value);
    public void realmSet$CategoryName(String value);
    public void realmSet$CategoryID(String value);
    public void realmSet$ItemContent(String value);
    public void realmSet$CreatedDate(String value);
    public void realmSet$CreatedBy(String value);
}
