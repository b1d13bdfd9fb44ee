package com.renmevel.bcpp.domain;

/**
 * Used to join Page and Stack
 */
public class PageStackJoin extends BppPersistentDomainJoinObject {

	private Page page;
	private Stack stack;

	/**
	 * Get the associated Page
	 * @return the page
	 */
	public Page getPage() {
		return this.page;
	}

	/**
	 * Get the associated Stack
	 * @return the stack
	 */
	public Stack getStack() {
		return this.stack;
	}

	/**
	 * Set the associated Page
	 * @param page the page to set
	 */
	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * Set the associated Stack
	 * @param stack the stack to set
	 */
	public void setStack(Stack stack) {
		this.stack = stack;
	}

	/**
	 * Builds a fresh join for the given page and stack; nothing is taken from this instance, and
	 * the id stays unset.
	 */
	public PageStackJoin copy(Page page, Stack stack)
	{
		PageStackJoin jn = new PageStackJoin();
		jn.setPage(page);
		jn.setStack(stack);
		return jn;
	}

}
