/*
 * Declares lookups of label keys: by prefix, editable ones in the base bundle, and by id.
 */
package com.renmevel.message.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.message.domain.LabelKey;

import java.util.List;

public interface LabelKeyDao extends BaseDao {
	public List<LabelKey> findStartsWith(String keyStart);
	public List<LabelKey> findAllLabelKey();
	public LabelKey find(Long id);

}
