/*
 * Book groups build their tree through CodeGroupJn links kept in the parents and children sets,
 * and record membership through codeable joins made by createCodeGroupCodeableJoin. Both code-set
 * accessors throw, so generic code that reads or assigns a code set must check the dimension
 * first. A deletion flag set through setForDeletion is reported by isDeletable.
 */
package com.renmevel.codesets.domain;

import com.renmevel.bcpp.domain.Book;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.security.acl.AclAware;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A CodeGroup of books. It is not tied to a code set.
 *
 */
public class BookCodeGroup extends CodeGroup implements AclAware
{
    /**
     * The member and link sets start empty, so a new group can take members and links without null
     * checks, and they keep entries in insertion order.
     */
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
    private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();
    /**
     * False until setForDeletion is called, and isDeletable reports it as is.
     */
    private boolean deletable = false;

    public BookCodeGroup()
    {
        super();
    }

    @Override
    public String getKey()
    {
        // The key is the group code, so two book groups with equal codes yield equal keys.
        return getCode();
    }

    public String getLibraryDisplayString()
    {
        // Library listings show the description rather than the code.
        return getDescription();
    }

    /**
     * @param code
     */
    public BookCodeGroup(String code)
    {
        super(code);
    }

    @Override
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
    {
        // Each book membership is stored as a CodeGroupBookJoin, the codeable-join type this group
        // produces.
        return new CodeGroupBookJoin();
    }

    @Override
    public CodeGroupJn createCodeGroupJn()
    {
        // Child links are BookCodeGroupJn, whose setters cast both ends to BookCodeGroup, so only
        // book groups can be linked.
        return new BookCodeGroupJn();
    }

    /**
     * @return the children
     */
    @Override
    public Set<CodeGroupJn> getChildren()
    {
        return children;
    }

    /**
     * @return the codeGroupCodeableJoins
     */
    @Override
    public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins()
    {
        return codeGroupCodeableJoins;
    }

    /**
     * Not supported.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public CodeSet getCodeSet()
    {
        // Book groups belong to no code set, so reading one throws rather than returning null.
        throw new UnsupportedOperationException();
    }

    /**
     * @return the parents
     */
    @Override
    public Set<CodeGroupJn> getParents()
    {
        return parents;
    }

    /**
     * @param children
     *            the children to set
     */
    @Override
    public void setChildren(Set<CodeGroupJn> children)
    {
        this.children = children;
    }

    /**
     * @param codeGroupCodeableJoins
     *            the codeGroupCodeableJoins to set
     */
    @Override
    public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins)
    {
        this.codeGroupCodeableJoins = codeGroupCodeableJoins;
    }

    /**
     * Not supported.
     *
     * @param cs
     */
    @Override
    public void setCodeSet(CodeSet cs)
    {
        // Assigning a code set is refused too, whatever the argument, null included.
        throw new UnsupportedOperationException();
    }

    /**
     * @param parents
     *            the parents to set
     */
    @Override
    public void setParents(Set<CodeGroupJn> parents)
    {
        this.parents = parents;
    }

    @Override
    public DimensionsEnum getDimensionsEnum()
    {
        // BOOK is the dimension that callers can test before touching the code-set accessors.
        return DimensionsEnum.BOOK;
    }

    @Override
    public boolean isDeletable()
    {
        return deletable;
    }

    @Override
    public boolean isRecursive()
    {
        return false;
    }

    @Override
    @SuppressWarnings(
    {"unused"})
    public void setForDeletion(boolean forDeletion)
    {
        this.deletable = forDeletion;
    }

    /**
     * @param newBook Book to add
     */
    public void addNewBook(Book newBook) {
        // Delegates to the inherited addCodeMemberToGroup with the book as the member.
        addCodeMemberToGroup(newBook);
    }
}
