package com.renmevel.mail;

import java.io.IOException;

import javax.activation.DataSource;

/**
 * A piece of content attached to a mail message, either inline or as an attachment.
 */
public interface MIMEDataItemInterface {
	public enum CompositionMethod { 
		/** To be included with message inline, as are various types of image in html messages */
		INLINE,
		/** to be treated as an attachment */
		ATTACHMENT;
	}
	public abstract CompositionMethod getCompositionMethod();
	public abstract DataSource getDataSource() throws IOException;
	public int hashCode();
	
	/**
	 * Identifier for this item; an inline item is referenced by it from the message body.
	 */
	public String getID();
	
	public boolean equals(Object obj);

}
