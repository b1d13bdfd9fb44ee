/*
 * Practitioner code group that holds insertion-ordered member joins and parent/child links, and
 * creates practitioner-specific join and link objects under the PRACTITIONER_V4 dimension. It has
 * no code set: getCodeSet returns null while setCodeSet throws UnsupportedOperationException.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class PractitionerCodeGroup extends CodeGroup
{

  /**
   * LinkedHashSet keeps iteration in insertion order; the setters swap in the caller's own set
   * object.
   */
  private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
  private PractitionerCodeSet codeSet;
  private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
  private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();

  public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
  {
    return new CodeGroupPractitionerJoin();
  }

  public CodeGroupJn createCodeGroupJn()
  {
    return new PractitionerCodeGroupJn();
  }

  public Set<CodeGroupJn> getChildren()
  {
    return children;
  }

  public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins()
  {
    return codeGroupCodeableJoins;
  }

  public CodeSet getCodeSet()
  {
    // Returns null rather than throwing, so callers that read the code set receive null and must
    // handle it.
    return null;
  }

  public Set<CodeGroupJn> getParents()
  {
    return parents;
  }

  public void setChildren(Set<CodeGroupJn> children)
  {
    this.children = children;
  }

  public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins)
  {
    this.codeGroupCodeableJoins = codeGroupCodeableJoins;
  }

  public void setCodeSet(CodeSet cs)
  {
    throw new UnsupportedOperationException();
  }

  public void setParents(Set<CodeGroupJn> parents)
  {
    this.parents = parents;
  }

  @Override
  public DimensionsEnum getDimensionsEnum()
  {
    return DimensionsEnum.PRACTITIONER_V4;
  }

  public PractitionerCodeGroup()
  {
    super();
  }

  public PractitionerCodeGroup(String key)
  {
    super(key);
  }

}
