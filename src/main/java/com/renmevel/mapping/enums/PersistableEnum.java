package com.renmevel.mapping.enums;

/**
 * An enum stored by a fixed number rather than by its name or position, so constants can be
 * renamed or reordered without changing stored data.
 */
public interface PersistableEnum {

	/**
	 * @return the number stored for this constant; it must never change or be reused
	 */
	int getEnumPersistenceId();
}
