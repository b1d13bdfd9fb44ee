/*
 * Declares queries for message labels: every label for one key, one label per bundle and key, and
 * all editable labels.
 */
package com.renmevel.message.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.message.domain.MessageLabel;

import java.util.List;

public interface MessageLabelDAO extends BaseDao {
	public List<MessageLabel> findAllByKey(String key);
	public MessageLabel findMessage(String bundle, String key);
	public List<MessageLabel> findAllMessages();
}
