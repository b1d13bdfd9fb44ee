/*
 * Keeps an ordered list of book entries, finds one by object id and sorts the list in place by
 * name. The id lookup compares the id's string form with each entry's stored id, and sorting runs
 * an insertion sort through sortItem.
 */
package com.renmevel.menu;

import java.util.ArrayList;
import java.util.List;

public class BookList {
    
    private List<BookListItem> bookListItems;
    
    public BookList() {
        this.bookListItems = new ArrayList<>();
    }
    
    public BookList(List<BookListItem> bookListItems) {
        // The given list is kept as-is, so later changes made through either reference are seen by
        // both.
        this.bookListItems = bookListItems;
    }
    
    public List<BookListItem> getBookListItems() {
        return bookListItems;
    }
    
    public void setBookListItems(List<BookListItem> bookListItems) {
        this.bookListItems = bookListItems;
    }
    
    public void addBookListItem(BookListItem bookListItem) {
        bookListItems.add(bookListItem);
    }
    
    public BookListItem getBookListItemByObjectId(Long objectId) {
        for (BookListItem bookListItem : bookListItems) {
            // Returns the first match, so 42L matches an entry whose stored id is the string "42";
            // a null objectId throws NullPointerException.
            if (objectId.toString().equals(bookListItem.getObjectId()))
                return bookListItem;
        }
        return null;
    }
    
    public int getNumberOfBooks() {
        return bookListItems.size();
    }
    
    public BookListItem getFirstBook() {
        if (bookListItems != null && !bookListItems.isEmpty()) {
            return bookListItems.get(0);
        } else {
            return null;
        }
    }
    
    public void sortBookListItems() {
        // On each pass the entries before index i are already sorted. The comparison ignores case
        // and moves only strictly greater names, so equal names keep their order; names b, A, c
        // become A, b, c.
        for (int i=0; i<bookListItems.size(); i++) {
            sortItem(bookListItems, i, bookListItems.get(i));
        }
    }
    
    // insertion step: places bookListItem into the already sorted items[0..length-1], ordered by name
    private void sortItem(List<BookListItem> items, int length, BookListItem bookListItem) {
        int loc = length - 1;
        while ((loc >= 0) && (items.get(loc).getName().compareToIgnoreCase(bookListItem.getName()) > 0)) {
            // This overwrites slot loc+1, first the slot of the item being placed, which is safe
            // because that item is held in bookListItem.
            items.set(loc+1, items.get(loc));
            loc--;
        }
        items.set(loc+1, bookListItem);
    }
    
}
