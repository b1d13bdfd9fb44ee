/*
 * Wraps a book as a DomainProxy that also carries its owner key and creation date. Every
 * constructor takes the kind as an argument except the persistent-object one, which takes it from
 * the book. The last constructor sets all fields at once. The key is the bare code, unlike the
 * code-set-prefixed DomainProxy key.
 */
package com.renmevel.proxy;

import com.renmevel.bcpp.domain.Book;
import com.renmevel.domain.DimensionInterface;

import java.util.Date;

/**
 * Book proxy.
 * 
 */
public class BookProxy extends DomainProxy {

	//Additional Attributes
	private String ownerKey;
	private Date creationDate;


	//---
	public BookProxy(DimensionInterface persistentObeject)
    {
        // Runs before the Book check, so a null argument fails in DomainProxy with
        // UnsupportedOperationException rather than IllegalArgumentException.
        super(persistentObeject);
        if ( persistentObeject instanceof Book )
        {
                        Book book = (Book)persistentObeject;
                        this.ownerKey = book.getOwnerKey();
                        this.creationDate = book.getCreationDate();
        }
        else
        {
                        throw new IllegalArgumentException("Parameter persistentObeject should be an instance of Book.");
        }
        	
    }
	
	//---
	public BookProxy(ProxyEnum proxyEnum)
    {
        super(proxyEnum);
    }

	//---
	public BookProxy(Long objectId, ProxyEnum proxyEnum)
    {
        super(objectId, proxyEnum);
    }

	// --- this would typically be the Book's code
	public BookProxy(Long objectId, ProxyEnum proxyEnum, String code)
    {
        super(objectId, proxyEnum, code);
    }

	//---
	public BookProxy(Long objectId, ProxyEnum proxyEnum, String code, String description) 
    {
        super(objectId, proxyEnum, code, description);
    }
	
	//---
	public BookProxy(Long objectId, ProxyEnum proxyEnum, String code, String description, String ownerKey, Date creationDate)
    {
        super(objectId, proxyEnum, code, description);
        this.ownerKey = ownerKey;
        this.creationDate = creationDate;
    }
	
	//---
	public String getOwnerKey() {
		return ownerKey;
	}

	//---
	public void setOwnerKey(String ownerKey) {
		this.ownerKey = ownerKey;
	}

	//---
	public Date getCreationDate() {
		return creationDate;
	}

	//---
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
     * The Book's key is always the bookCode
     */
    @Override
	public String getKey() {
    // Has no code-set prefix and no fallback to the description, so a proxy with a null code has a
    // null key.
    return getCode();
	}

}
