package com.renmevel.locking.domain;

/**
 * The owner of a {@link DomainLockV5}: the same lock client, a user id on a server, as for the
 * coordinate locks.
 */
public class LockClientV5 extends LockClient {
}
