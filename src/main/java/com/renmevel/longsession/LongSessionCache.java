package com.renmevel.longsession;

import com.renmevel.error.AllianceRDBMSException;

import java.util.Hashtable;

import org.hibernate.Session;

/**
 * Process-wide static registry that keeps Hibernate sessions open across requests, looked up by
 * int key.
 */
public class LongSessionCache
{

    /**
     * Keys start at 1 and only increase, so a removed key is never reused until the counter
     * overflows.
     */
    private static int lastkey = 0;

    private static class SessionWrapper
    {
        private final transient Session mSession; // session object created by hibernate

        /**
         * Constructs a session wrapper for the given session object.
         * 
         * @param session the session object to be wrapped
         */
        public SessionWrapper(Session session)
        {
            mSession = session;
        }

        /**
         * Returns the wrapped session object.
         * 
         * @return the wrapped session object.
         */
        public Session getSession()
        {
            return mSession;
        }

        public boolean isSessionOpened()
        {
            return mSession.isOpen();
        }

    }

    private static Hashtable<Integer, SessionWrapper> sessions = new Hashtable<Integer, SessionWrapper>();

    /**
     * Add a hibernate session to the cache for future retrieval.
     * 
     * @param s - the session to add to the cache
     * @return the key into the cache where the session has been stored
     */
    public static synchronized int addLongSession(Session s)
    {
        // Only a non-null session gets a key; null throws, so -1 is never actually returned.
        int key = -1;
        if (s != null)
        {
            key = getNewKey();
            sessions.put(key, new SessionWrapper(s));
        }
        else
        {
            throw new AllianceRDBMSException("Attempt to put null Habernate Session into long sessions cache");
        }
        return key;
    }

    /**
     * Not synchronized; Hashtable's own locking still keeps the lookup consistent. Returns null
     * for an unknown or removed id.
     */
    public static Session getLongSession(int id)
    {
        Session s = null;
        SessionWrapper sw = sessions.get(id);
        if (sw != null)
        {
            s = sw.getSession();
        }

        return s;
    }

    /**
     * Removes the session from the cache without closing it.
     */
    public static synchronized void removeLongSession(int id)
    {
        // The session itself is left open; closing it remains the caller's job.
        SessionWrapper sw = sessions.get(id);
        if (sw != null)
        {
            sw.getSession();
            sessions.remove(id);
        }
    }

    /**
     * Reentrant with addLongSession, since both lock on the class.
     */
    private static synchronized int getNewKey()
    {
        return ++lastkey;
    }

}
