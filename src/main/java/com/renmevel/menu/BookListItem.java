/*
 * Stores a book entry as a map of string attributes, with accessors that read and write the keys
 * name, objectid and description.
 */
package com.renmevel.menu;

import java.util.HashMap;
import java.util.Map;

public class BookListItem {
    
    private Map<String,String> bookListAttributes;
    
    public BookListItem() {
        bookListAttributes = new HashMap<>();
    }
    
    /**
     * The map is used directly, so values put through the setters also land in the caller's map.
     */
    public BookListItem(Map<String,String> bookListAttributes) {
        this.bookListAttributes = bookListAttributes;
    }
    
    public Map<String,String> getBookListAttributes() {
        return bookListAttributes;
    }
    
    public void setBookListAttributes(Map<String,String> bookListAttributes) {
        this.bookListAttributes = bookListAttributes;
    }
    
    public String getName() {
        // Returns null when the key is absent, as it is for a fresh item.
        return bookListAttributes.get("name");
    }
    
    public String getObjectId() {
        return bookListAttributes.get("objectid");
    }
    
    public String getDescription() {
        return bookListAttributes.get("description");
    }
    
    public void setName(String name) {
        bookListAttributes.put("name", name);
    }
    
    public void setObjectId(String objectid) {
        bookListAttributes.put("objectid", objectid);
    }
    
    public void setDescription(String description) {
        bookListAttributes.put("description", description);
    }
    
}
