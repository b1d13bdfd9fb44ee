/*
 * Member editing for a dimension: replace all members, add one or remove one; DomainGroupProxy
 * implements it.
 */
package com.renmevel.proxy;

import com.renmevel.domain.DimensionInterface;

import java.util.List;

public interface GroupEditable extends DimensionInterface {



    void setMembers(List<DimensionInterface> members);
    void addMember(DimensionInterface member);
	void removeMember(DimensionInterface member);


}
