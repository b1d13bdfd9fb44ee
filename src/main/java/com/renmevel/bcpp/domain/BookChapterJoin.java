/*
 * Links one book to one chapter as a persistent join. It exposes each side and that side's object
 * id, and copy builds a new join between a given book and chapter.
 */
package com.renmevel.bcpp.domain;

public class BookChapterJoin extends BppPersistentDomainJoinObject {

	private Book book;
	private Chapter chapter;

	public Book getBook()
	{
		return book;
	}

	public Chapter getChapter()
	{
		return chapter;
	}

	public Long getBookId(){
		// Returns null instead of throwing when no book has been set; getChapterId works the same
		// way for the chapter.
		return book==null?null:book.getObjectId();
	}

	public Long getChapterId(){
		return chapter==null?null:chapter.getObjectId();
	}

	public void setBook(Book book){
		this.book = book;
	}

	public void setChapter(Chapter chapter){
		this.chapter = chapter;
	}

    // _____________ Functions _____________

	public BookChapterJoin copy(Book book, Chapter chapter ){
		// Ignores this join's own book and chapter; the result carries only the two arguments and
		// none of this object's state.
		BookChapterJoin jn = new BookChapterJoin();
		jn.setBook(book);
		jn.setChapter(chapter);
		return jn;
	}


}
