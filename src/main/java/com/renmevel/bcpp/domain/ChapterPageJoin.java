/*
 * Join linking one chapter to one page, with its position inherited as the order index; the id
 * getters return null when a side is unset.
 */
package com.renmevel.bcpp.domain;

public class ChapterPageJoin extends
		BppPersistentDomainJoinObject {
	private Chapter chapter;
	private Page page;
	public Page getPage() {
		return page;
	}
	public Chapter getChapter() {
		return chapter;
	}
	public Long getChapterId() {
		return chapter==null ? null : chapter.getObjectId();
	}
	public Long getPageId() {
		return page==null ? null : page.getObjectId();
	}
	public void setPage(Page page) {
		this.page = page;
	}
	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
	public ChapterPageJoin copy(Chapter chapter, Page page) {
		// The new join has no ordered metadata attribute, so it carries no order index.
		ChapterPageJoin jn = new ChapterPageJoin();
		jn.setChapter(chapter);
		jn.setPage(page);
		return jn;
	}
	
}
