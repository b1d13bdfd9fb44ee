/*
 * Chapter entity with an EMPTY or FULL type and join sets linking it to books and pages. The
 * lookup helpers scan those sets linearly and return the first match or null.
 */
package com.renmevel.bcpp.domain;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class Chapter extends BppPersistentDomainObject {

	private ChapterEnumType type;
	private Set<BookChapterJoin> bookChapterJoins;
	private Set<ChapterPageJoin> chapterPageJoins;
	
	public Set<BookChapterJoin> getBookChapterJoins() {
		return bookChapterJoins;
	}
	public ChapterEnumType getType() {
		return type;
	}
	public Set<ChapterPageJoin> getChapterPageJoins() {
		return chapterPageJoins;
	}
	public boolean isEmpty() {
		// Requires a type to be set; a null type throws NullPointerException.
		return type.equals(ChapterEnumType.E);
	}

	public void setType(ChapterEnumType type) {
		this.type = type;
	}	
	public void setBookChapterJoins(Set<BookChapterJoin> bookChapterJoins) {
		this.bookChapterJoins = bookChapterJoins;
	}
	public void setChapterPageJoins(Set<ChapterPageJoin> chapterPageJoins) {
		this.chapterPageJoins = chapterPageJoins;
	}
	/**
	 * get the book of the book chapter join by bookId
	 */
	public Book getBook (Long bookId) {
		Set<BookChapterJoin> bcJoins = getBookChapterJoins();
		if (null  != bcJoins) {
			Iterator<BookChapterJoin> bcJoinIter = bcJoins.iterator ();

			while (bcJoinIter.hasNext ()) {
				BookChapterJoin aBcJoin = bcJoinIter.next ();

				// A join whose book id is null throws here; an unset join set instead yields null.
				if (aBcJoin.getBookId ().equals (bookId)) {
					return aBcJoin.getBook ();
				}
			}
		}

		return null;
	}

	/**
	 * get the chapterPageJoin by id
	 * @param chapterPageJoinId
	 * @return the matching join, or null if there is none
	 */
	public ChapterPageJoin getChapterPageJoin (Long chapterPageJoinId) {
		// Unlike getBook, this does not guard against an unset join set.
		Iterator<ChapterPageJoin> iter = getChapterPageJoins().iterator ();

		while (iter.hasNext ()) {
			ChapterPageJoin join = iter.next ();
			if (join.getObjectId ().equals (chapterPageJoinId)) {
				return join;
			}
		}

		return null;
	}

	public Object clone () {
		// Copies only the type; the joins are not carried over, and the owner and creation time
		// come from the current user and clock.
		Chapter newObj = new Chapter ();

		newObj.setType (getType ());

		String owner = com.renmevel.security.SecurityManager.getInstance ().getUsername ().toUpperCase ();
		Date creationDate = Calendar.getInstance ().getTime ();

		newObj.setOwnerKey (owner);
		newObj.setCreationDate (creationDate);

		return newObj;
	}
}
