/*
 * Identifies one panel position in a book by the chain of ids from the book through the chapter,
 * page, stack and panel joins, optionally qualified by a user id. Keys are built from five or six
 * ids, or parsed from the dot-separated string that toString produces, so the two forms
 * round-trip. getBookPanelKey gives the five-id form without a user id, getUserPanelKey adds the
 * user id when one is set, and getCombinedJoinId gives the five ids with a trailing dot. panelId
 * is held alongside but appears in no string form. Every string builder unboxes the join ids, so
 * all five must be set.
 */
package com.renmevel.bcpp.domain;

public class BppBookNodeKey implements Cloneable {


   /**
    * Separator used by every string form and matched by the split in the String constructor.
    */
   private final static char DELIMITER='.';

	private Long bookId = null;
	private Long bookChapterJoinId = null;
	private Long chapterPageJoinId = null;
	private Long pageStackJoinId = null;
	private Long stackPanelJoinId = null;
	private Long userId = null;
	/**
	 * Set only through setPanelId; no constructor and no string form reads it.
	 */
	private Long panelId = null;

   public BppBookNodeKey() {

   }

   /**
    * The primitive constructors box their arguments, so keys built this way always have all five
    * join ids set.
    */
   public BppBookNodeKey(long bookId,
                         long bookChapterJoinId,
                         long chapterPageJoinId,
                         long pageStackJoinId,
                         long stackPanelJoinId) {
      this.bookId = bookId;
      this.bookChapterJoinId = bookChapterJoinId;
      this.chapterPageJoinId = chapterPageJoinId;
      this.pageStackJoinId = pageStackJoinId;
      this.stackPanelJoinId = stackPanelJoinId;
   }

   /**
    * Boxed variant that can leave ids null, which makes the string methods throw later.
    */
   public BppBookNodeKey(Long bookId,
                         Long bookChapterJoinId,
                         Long chapterPageJoinId,
                         Long pageStackJoinId,
                         Long stackPanelJoinId) {
      this.bookId = bookId;
      this.bookChapterJoinId = bookChapterJoinId;
      this.chapterPageJoinId = chapterPageJoinId;
      this.pageStackJoinId = pageStackJoinId;
      this.stackPanelJoinId = stackPanelJoinId;
   }

   public BppBookNodeKey(long bookId,
                         long bookChapterJoinId,
                         long chapterPageJoinId,
                         long pageStackJoinId, 
                         long stackPanelJoinId,
                         long userId) {
      this.bookId = bookId;
      this.bookChapterJoinId = bookChapterJoinId;
      this.chapterPageJoinId = chapterPageJoinId;
      this.pageStackJoinId = pageStackJoinId;
      this.stackPanelJoinId = stackPanelJoinId;
      this.userId = userId;
   }

   public BppBookNodeKey(Long bookId,
                         Long bookChapterJoinId,
                         Long chapterPageJoinId,
                         Long pageStackJoinId, 
                         Long stackPanelJoinId,
                         Long userId) {
      this.bookId = bookId;
      this.bookChapterJoinId = bookChapterJoinId;
      this.chapterPageJoinId = chapterPageJoinId;
      this.pageStackJoinId = pageStackJoinId;
      this.stackPanelJoinId = stackPanelJoinId;
      this.userId = userId;
   }

   /**
    * Parses the toString form: for "1.2.3.4.5.9" the ids are 1 through 5 and userId is 9. Null
    * input leaves every field null. Fewer than five parts throws ArrayIndexOutOfBoundsException, a
    * non-numeric part throws NumberFormatException, and with more than six parts userId is not
    * set.
    */
   public BppBookNodeKey(String encodedid) {
	   if (encodedid == null)
		   return;
      String[] ids = encodedid.split("\\.");
      bookId = Long.valueOf(ids[0]);
      bookChapterJoinId = Long.valueOf(ids[1]);
      chapterPageJoinId = Long.valueOf(ids[2]);
      pageStackJoinId = Long.valueOf(ids[3]);
      stackPanelJoinId = Long.valueOf(ids[4]);
      if (ids.length == 6)
    	  userId = Long.valueOf(ids[5]);
   }

   @Override
   public Object clone() {  
      try { 
         // Object.clone copies the fields shallowly, which still gives an independent key because
         // Long values are immutable.
         return super.clone(); 
      } catch (CloneNotSupportedException e) { 
         // This should never happen 
         return this; 
      }
   } 

	public void setPanelId(Long panelId) {
		this.panelId = panelId;
	}
	
	public Long getPanelId() {
		return this.panelId;
	}
	
	public Long getBookId() {
      return bookId;
   }

	public Long getBookChapterJoinId() {
      return bookChapterJoinId;
   }

   public Long getChapterPageJoinId() {
      return chapterPageJoinId;
   }

   public Long getPageStackJoinId() {
      return pageStackJoinId;
   }

   public Long getStackPanelJoinId() {
      return stackPanelJoinId;
   }

	/**
	 * Appends userId when there is one, giving for example "1.2.3.4.5.9", or "1.2.3.4.5" without
	 * it, which the String constructor can parse back. Long.toString unboxes each join id, so a
	 * null join id throws NullPointerException.
	 */
	@Override
	public String toString() {
		  return Long.toString(bookId)+DELIMITER+Long.toString(bookChapterJoinId)+DELIMITER+Long.toString(chapterPageJoinId)+DELIMITER+Long.toString(pageStackJoinId)+DELIMITER+Long.toString(stackPanelJoinId)+(userId == null ? "" : DELIMITER+Long.toString(userId));	      
    }
	
	public String getCombinedJoinId() {
		  // Holds the same five ids as getBookPanelKey and differs only by the trailing delimiter,
		  // for example "1.2.3.4.5.".
		  return Long.toString(bookId)+DELIMITER+Long.toString(bookChapterJoinId)+DELIMITER+Long.toString(chapterPageJoinId)+DELIMITER+Long.toString(pageStackJoinId)+DELIMITER+Long.toString(stackPanelJoinId)+DELIMITER;	      
	}

	public void setBookId(Long bookid) {
		this.bookId = bookid;
	}

	public void setBookChapterJoinId(Long bcjid) {
		this.bookChapterJoinId = bcjid;
	}

	public void setChapterPageJoinId(Long cpjid) {
		this.chapterPageJoinId = cpjid;
	}

	public void setPageStackJoinId(Long psjid) {
		this.pageStackJoinId = psjid;
	}

	public void setStackPanelJoinId(Long spjid) {
		this.stackPanelJoinId = spjid;
	}

	public long getUserId() {
		// Unboxes userId, so this throws NullPointerException on a key built without a user id.
		return this.userId;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getBookPanelKey() {
		// Five-id form without userId; it equals toString for a key that has no user id.
		return Long.toString(bookId)+DELIMITER+Long.toString(bookChapterJoinId)+DELIMITER+Long.toString(chapterPageJoinId)+DELIMITER+Long.toString(pageStackJoinId)+DELIMITER+Long.toString(stackPanelJoinId);			
	}
	
	public String getUserPanelKey() {
			// Delegates to toString, so the result is getBookPanelKey plus "." and the user id
			// when one is set, and the plain five-id form otherwise.
			return this.toString();			
	}
}
