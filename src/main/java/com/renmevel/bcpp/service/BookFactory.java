/*
 * Copies or edits a book tree held in a BookContext. The tree runs Book, BookChapterJoin, Chapter,
 * ChapterPageJoin, Page, PageStackJoin, Stack, StackPanelJoin, Panel. For REPLICATE the
 * constructor deep-copies the source book and its metadata into a new context; any other operation
 * works on the source context itself. The instance methods pass adds, removes, moves and metadata
 * lookups on to that target context. Most static helpers walk the tree and key each node either by
 * its reference key or by a combined id, which is the object ids along the join path joined by
 * '.'. Replication records the source combined id for each clone's reference key and uses it to
 * move metadata across, while parseMetaDataCombinedId and the assign methods split a combined id
 * back into named id fields set by reflection.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.Book;
import com.renmevel.bcpp.domain.BookChapterJoin;
import com.renmevel.bcpp.domain.Chapter;
import com.renmevel.bcpp.domain.ChapterPageJoin;
import com.renmevel.bcpp.domain.DimSelectionMetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataType;
import com.renmevel.bcpp.domain.MetadataUserRuleDefJoin;
import com.renmevel.bcpp.domain.Page;
import com.renmevel.bcpp.domain.PageStackJoin;
import com.renmevel.bcpp.domain.Panel;
import com.renmevel.bcpp.domain.Stack;
import com.renmevel.bcpp.domain.StackPanelJoin;
import com.renmevel.domain.PersistentDomainObject;
import com.renmevel.workflow.toolkit.Utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Builds, edits and replicates books held in a BookContext.
 * 
 */
public class BookFactory extends AbstractBcppFactory<BookContext>
{
    private static Logger log = Logger.getLogger(BookFactory.class.getName());
    /**
     * Position i names segment i of a combined id as parseMetaDataCombinedId reads it, so the
     * order must match the order getMetaDataCombinedId and composeKey write the ids in.
     * getMetaDataCombinedId writes at most the first five; a sixth segment is read as userId.
     */
    public final static String[] COMBINED_IDS = new String[] { 
        "bookId", "bookChapterJoinId", "chapterPageJoinId", "pageStackJoinId",
        "stackPanelJoinId", "userId" };
    public static final String SET_METHOD_PREFIX = "set";
    public static final String GET_METHOD_PREFIX = "get";
    /**
     * The same character is used to write combined ids and to split them again, so changing it
     * changes every stored combined id.
     */
    public static final char DELIMITER = '.';

    /**
     * Set only by createReplicateObject, so it stays null for every operation except REPLICATE. It
     * maps each clone's reference key to the combined id of the source node it was copied from.
     */
    private Map<String, String> indexToSourceCombinedIdMap = null;

    /*
     * Replicates the source for REPLICATE, otherwise works on the source itself
     */
    public BookFactory(BookContext sourceObject, OperationEnum operationEnum)
    {
        super(sourceObject, operationEnum, true);
        // With anything other than REPLICATE, target and source are the same object, so every edit
        // made through this factory is seen by whoever holds the source context.
        if (OperationEnum.REPLICATE == operationEnum)
            targetObject = createReplicateObject();
        else
            targetObject = sourceObject;
    }

    /*
     * 
     * Lookup PersistentDomainObject by Reference Key
     */
    public PersistentDomainObject getPersistentDomainObjectByReferenceKey(
            String refKey)
    {
        // Looks only in the target context's map, so for REPLICATE it finds clones, not source
        // objects. Returns null when the key is absent.
        return getTargetBookContext()
                .getPersistentDomainObjectMap().get(refKey);
    }

    /**
     * 
     * @param meta
     * @return Combined Ids for looking up PersistentDomainObject and converting
     *         it to target book
     */
    public static String getMetaDataCombinedId(MetaDataAttribute meta)
    {
        // Builds bookId, then each non-null join id in tree order, each joined by the delimiter.
        // For example, bookId 7, bookChapterJoinId 12 and chapterPageJoinId 21 with the deeper ids
        // null give "7.12.21".
        StringBuffer sb = new StringBuffer();
        // Without a book id there is no combined id at all, and null is returned rather than an
        // empty string.
        if (meta.getBookId() == null)
            return null;
        sb.append(meta.getBookId()).append("");
        if (meta.getBookChapterJoinId() != null)
        {
            sb.append(DELIMITER);
            sb.append(meta.getBookChapterJoinId()).append("");
        }

        if (meta.getChapterPageJoinId() != null)
        {
            sb.append(DELIMITER);
            sb.append(meta.getChapterPageJoinId()).append("");
        }

        if (meta.getPageStackJoinId() != null)
        {
            sb.append(DELIMITER);
            sb.append(meta.getPageStackJoinId()).append("");
        }

        if (meta.getStackPanelJoinId() != null)
        {
            sb.append(DELIMITER);
            sb.append(meta.getStackPanelJoinId()).append("");
        }

        return sb.toString();
    }

    /**
     * Parse combinedKey to combined object key and index
     * 
     * @param combinedKey
     * @return
     */
    public static Map<String, Long> parseMetaDataCombinedId(String combinedKey)
    {
        // Null in gives null out. Any other input gives a map, possibly empty.
        if (combinedKey == null)
            return null;
        List<String> strs = Utility.parseStringByLinkToken(combinedKey,
                String.valueOf(DELIMITER));
        Map<String, Long> keyMap = new HashMap<String, Long>();
        // Too many segments is only logged here, and the loop below still runs over all of them.
        if (strs.size() > COMBINED_IDS.length)
        {
            log.error("Input invalid combinedKey:" + combinedKey);
        }
        for (int i = 0; i < strs.size(); i++)
        {
            // A blank segment is skipped but still uses up its position, so the segments after it
            // keep their field names.
            if (strs.get(i) == null || strs.get(i).trim().length() <= 0)
                continue;
            try
            {
                log.debug("Parse: " + strs.get(i));
                // The segment's position picks the field name. For example, "7.12.21" gives
                // bookId=7, bookChapterJoinId=12 and chapterPageJoinId=21.
                keyMap.put(COMBINED_IDS[i], new Long(strs.get(i)));
            } catch (NumberFormatException e)
            {
                // A non-numeric segment, such as the text "null" that composeKey writes for a
                // missing id, is logged and left out of the map, while the other segments are
                // still parsed.
                log.error("parseMetaDataCombinedId error: input key="
                        + combinedKey + "-[" + i + "]");
            }
        }
        return keyMap;
    }

    public static String getMetaDataKey(MetaDataAttribute attr)
    {
        // Joins type id and name with "$_$". For example, type 3 and name "color" give
        // "3$_$color", which getMetaDataNameFromMetaDataKey splits again.
        return attr.getMetadataTypeId() + "$_$"
                + attr.getMetadataName().getName();
    }

    /**
     * Work with getMetaDataKey
     * 
     * @param key
     * @return
     */
    public static String getMetaDataNameFromMetaDataKey(String key)
    {
        // Reads the second piece as the name. If only one piece comes back, the key is returned
        // unchanged, and a null or empty result gives null.
        List<String> strs = Utility.parseStringByLinkToken(key,
                "$_$");
        if (strs == null || strs.isEmpty())
            return null;
        if (strs.size() > 1)
            return strs.get(1);
        else
            return key;
    }

    /**
     * Assign the combined bcpp ids and link reference key to the metadata
     * 
     * @param targetMetaDataMap
     * @param newIndexMap
     */
    public static void assignMetaDataBcppId(
            Map<String, List<MetaDataAttribute>> targetMetaDataMap,
            Map<String, String> newIndexMap)
    {
        // The keys of targetMetaDataMap are looked up in newIndexMap. Entries with no combined id
        // there are left as they are.
        for (String key : targetMetaDataMap.keySet())
        {
            String value = newIndexMap.get(key);
            if (value == null)
                continue;
            Map<String, Long> keyMap = BookFactory
                    .parseMetaDataCombinedId(value);

            if (targetMetaDataMap.get(key) == null || keyMap == null)
                continue;

            /**
             * There would be more than 1 metadata referred to one source Object
             * 
             */
            for (MetaDataAttribute meta : targetMetaDataMap.get(key))
            {
                for (String attr : keyMap.keySet())
                {
                    // Each parsed id field is written through its Long setter. For example,
                    // "bookChapterJoinId" calls setBookChapterJoinId. A failed call is only
                    // logged.
                    BookFactory.invokeSetMethod(meta, attr, keyMap.get(attr),
                            MetaDataAttribute.class);
                }
                // The link reference key becomes the combined id string itself, so afterwards the
                // metadata points at the stored path rather than at a reference key.
                meta.setLinkReferenceKey(value);
            }
        }
    }

    /**
     * Book metadata not applicable for assignUserMetaDataBcppId
     * 
     * @param targetUserMetaDataMap
     * @param newIndexMap
     */
    public static void assignUserMetaDataBcppId(
            Map<Long, Map<String, List<MetaDataAttribute>>> targetUserMetaDataMap,
            Map<String, String> newIndexMap)
    {
        Map<String, List<MetaDataAttribute>> targetMetaDataMap = null;
        for (Long userId : targetUserMetaDataMap.keySet())
        {
            // Each user's map is handled like assignMetaDataBcppId, except that the link reference
            // key is not written and the user id is stamped on every attribute.
            targetMetaDataMap = targetUserMetaDataMap.get(userId);
            for (String key : targetMetaDataMap.keySet())
            {
                String value = newIndexMap.get(key);
                if (value == null)
                    continue;
                Map<String, Long> keyMap = BookFactory
                        .parseMetaDataCombinedId(value);
                if (keyMap == null)
                {
                    // A null keyMap is possible only if value is null, and the check just above
                    // already skips that case.
                    log.warn("Can't find keyMap for this value:" + value);
                    continue;
                }
                for (MetaDataAttribute meta : targetMetaDataMap.get(key))
                {
                    for (String attr : keyMap.keySet())
                    {
                        BookFactory.invokeSetMethod(meta, attr,
                                keyMap.get(attr), MetaDataAttribute.class);
                        // Runs once per id field rather than once per attribute, so an attribute
                        // whose combined id parses to an empty map gets no user id.
                        meta.setUserId(userId);
                    }
                }
            }
        }
    }

    /**
     * For Edit Book BP only persistent Domain object supported so far
     * 
     * 
     * 
     */
    public static Map<String, String> indexBookReferenceKey(Book book)
    {
        // Only persisted books are accepted, because every combined id below starts with the
        // book's object id.
        if (book.getObjectId() == null)
        {
            throw new UnsupportedOperationException(
                    "Unsupport non-persisted book reference index.");
        }
        Map<String, String> resultIndexMap = new HashMap<String, String>();

        // The book's reference key maps to its bare object id. Each node below maps to the
        // combined id of the join path leading to it. For example, book 7 and join 12 give the
        // chapter "7.12".
        resultIndexMap.put(book.getReferenceKey(), book.getObjectId() + "");
        List<PersistentDomainObject> keyPath1 = null;
        List<PersistentDomainObject> keyPath2 = null;
        List<PersistentDomainObject> keyPath3 = null;
        List<PersistentDomainObject> keyPath4 = null;
        if (book.getBookChapterJoins() != null)
        { // not null
            for (BookChapterJoin bcj : book.getBookChapterJoins())
            {
                keyPath1 = new ArrayList<PersistentDomainObject>();
                keyPath1.add(book);
                Chapter c = bcj.getChapter();
                keyPath1.add(bcj);
                // The chapter's path ends at its BookChapterJoin, not at the chapter itself.
                // Likewise each page, stack and panel is addressed by the join that attaches it.
                resultIndexMap.put(c.getReferenceKey(), composeKey(keyPath1));

                if (c.getChapterPageJoins() != null)
                {
                    for (ChapterPageJoin cpj : c.getChapterPageJoins())
                    {
                        keyPath2 = new ArrayList<PersistentDomainObject>();
                        keyPath2.add(book);
                        keyPath2.add(bcj);
                        keyPath2.add(cpj);
                        resultIndexMap.put(cpj.getPage().getReferenceKey(),
                                composeKey(keyPath2));
                        Set<PageStackJoin> ppJoin = cpj.getPage()
                                .getPageStackJoins();
                        if (ppJoin != null)
                        {
                            for (PageStackJoin psj : ppJoin)
                            {
                                keyPath3 = new ArrayList<PersistentDomainObject>();
                                keyPath3.add(book);
                                keyPath3.add(bcj);
                                keyPath3.add(cpj);
                                keyPath3.add(psj);
                                resultIndexMap.put(psj.getStack()
                                        .getReferenceKey(), composeKey(keyPath3));
                                Set<StackPanelJoin> spjs = psj.getStack()
                                        .getStackPanelJoins();
                                if (spjs != null)
                                {
                                    for (StackPanelJoin spj : spjs)
                                    {
                                        keyPath4 = new ArrayList<PersistentDomainObject>();
                                        keyPath4.add(book);
                                        keyPath4.add(bcj);
                                        keyPath4.add(cpj);
                                        keyPath4.add(psj);
                                        keyPath4.add(spj);
                                        String comKey = composeKey(keyPath4);
                                        // At the panel level the key is the StackPanelJoin's own
                                        // reference key, not the Panel's. This matches addPanel,
                                        // which manages panels through their joins.
                                        resultIndexMap.put(spj
                                                .getReferenceKey(), comKey);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        keyPath1 = null;
        keyPath2 = null;
        keyPath3 = null;
        keyPath4 = null;

        return resultIndexMap;
    }

    /*
     * For Create Book BP case, reference key always map to PersistentDomainObject
     * Persisted object will be mapped based on logic key (parent object + bcpp objectId)
     * 
     */
    public static Map<String, PersistentDomainObject> getBppPersistentDomainMap(
            Book book)
    {
        // Keys are mixed. Unsaved nodes, and every node under a parent already keyed by reference
        // key, use their reference key. Other nodes use the combined id of their join path.
        Map<String, PersistentDomainObject> resultIndexMap = new HashMap<String, PersistentDomainObject>();
        boolean bookByRefKey = false;
        boolean chapterByRefKey = false;
        boolean pageByRefKey = false;
        boolean stackByRefKey = false;
        // A saved book is keyed by its object id alone, the same first segment its descendants'
        // combined ids start with.
        if (book.getObjectId() == null)
        {
            resultIndexMap.put(book.getReferenceKey(), book);
            bookByRefKey = true;
        } else
        {
            resultIndexMap.put(book.getObjectId() + "", book);
        }

        List<PersistentDomainObject> keyPath1 = null;
        List<PersistentDomainObject> keyPath2 = null;
        List<PersistentDomainObject> keyPath3 = null;
        List<PersistentDomainObject> keyPath4 = null;

        if (book.getBookChapterJoins() != null)
        {
            for (BookChapterJoin bcj : book.getBookChapterJoins())
            {
                // The flags are reset for each chapter so that one new chapter does not force
                // reference keys onto its sibling chapters.
                pageByRefKey = false;
                stackByRefKey = false;
                chapterByRefKey = false;
                Chapter c = bcj.getChapter();
                // Once a parent is keyed by reference key, its descendants are too, because their
                // path would pass through a missing id. For example, a chapter whose join has a
                // null id puts its pages, stacks and panel joins under reference keys even when
                // their own joins are saved.
                if (bookByRefKey || bcj.getObjectId() == null)
                {
                    resultIndexMap.put(c.getReferenceKey(), c);
                    chapterByRefKey = true;
                } else
                {
                    keyPath1 = new ArrayList<PersistentDomainObject>();
                    keyPath1.add(book);
                    keyPath1.add(bcj);
                    resultIndexMap.put(composeKey(keyPath1), c);
                    chapterByRefKey = false;
                }

                if (c.getChapterPageJoins() != null)
                {
                    for (ChapterPageJoin cpj : c.getChapterPageJoins())
                    {
                        Page p = cpj.getPage();
                        if (chapterByRefKey || cpj.getObjectId() == null)
                        {
                            resultIndexMap.put(p.getReferenceKey(), p);
                            pageByRefKey = true;
                        } else
                        {
                            keyPath2 = new ArrayList<PersistentDomainObject>();
                            keyPath2.add(book);
                            keyPath2.add(bcj);
                            keyPath2.add(cpj);
                            resultIndexMap.put(composeKey(keyPath2), p);
                            pageByRefKey = false;
                        }

                        Set<PageStackJoin> ppJoin = cpj.getPage()
                                .getPageStackJoins();
                        if (ppJoin != null)
                        {
                            for (PageStackJoin psj : ppJoin)
                            {
                                Stack s = psj.getStack();
                                if (pageByRefKey || psj.getObjectId() == null)
                                {
                                    resultIndexMap.put(s.getReferenceKey(), s);
                                    stackByRefKey = true;
                                } else
                                {
                                    keyPath3 = new ArrayList<PersistentDomainObject>();
                                    keyPath3.add(book);
                                    keyPath3.add(bcj);
                                    keyPath3.add(cpj);
                                    keyPath3.add(psj);
                                    resultIndexMap.put(composeKey(keyPath3), s);
                                    stackByRefKey = false;
                                }

                                Set<StackPanelJoin> spjs = psj.getStack()
                                        .getStackPanelJoins();
                                if (spjs != null)
                                {
                                    for (StackPanelJoin spj : spjs)
                                    {
                                        if (stackByRefKey
                                                || spj.getObjectId() == null)
                                        {
                                            // Stores the StackPanelJoin itself as the value,
                                            // whereas getBppPersistentDomainMapByReferenceKey
                                            // stores the Panel for the same key.
                                            resultIndexMap.put(
                                                    spj.getReferenceKey(), spj);
                                        } else
                                        {
                                            keyPath4 = new ArrayList<PersistentDomainObject>();
                                            keyPath4.add(book);
                                            keyPath4.add(bcj);
                                            keyPath4.add(cpj);
                                            keyPath4.add(psj);
                                            keyPath4.add(spj);
                                            String comKey = composeKey(keyPath4);
                                            resultIndexMap.put(comKey, spj);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return resultIndexMap;
    }

    public static Map<String, PersistentDomainObject> getBppPersistentDomainMapByReferenceKey(
            Book book)
    {
        // Every node is keyed by its reference key whether or not it is persisted, so no object id
        // is read here.
        Map<String, PersistentDomainObject> resultIndexMap = new HashMap<String, PersistentDomainObject>();
        resultIndexMap.put(book.getReferenceKey(), book);

        if (book.getBookChapterJoins() != null)
        {
            for (BookChapterJoin bcj : book.getBookChapterJoins())
            {
                Chapter c = bcj.getChapter();
                resultIndexMap.put(c.getReferenceKey(), c);

                if (c.getChapterPageJoins() != null)
                {
                    for (ChapterPageJoin cpj : c.getChapterPageJoins())
                    {
                        Page p = cpj.getPage();
                        resultIndexMap.put(p.getReferenceKey(), p);

                        Set<PageStackJoin> ppJoin = cpj.getPage()
                                .getPageStackJoins();
                        if (ppJoin != null)
                        {
                            for (PageStackJoin psj : ppJoin)
                            {
                                Stack s = psj.getStack();
                                resultIndexMap.put(s.getReferenceKey(), s);

                                Set<StackPanelJoin> spjs = psj.getStack()
                                        .getStackPanelJoins();
                                if (spjs != null)
                                {
                                    for (StackPanelJoin spj : spjs)
                                    {
                                        Panel panel = spj.getPanel();
                                        // The key comes from the join but the value is the Panel,
                                        // so a lookup here returns a panel where
                                        // getBppPersistentDomainMap returns the join.
                                        resultIndexMap.put(
                                                spj.getReferenceKey(), panel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return resultIndexMap;
    }

    /**
     * Finds the key under which an equal element is mapped
     * 
     * @param element
     *            source persistent Object
     * @param resultIndexMap
     *            target map
     * @return
     */
    public static String getBppPersistentDomainMapKey(
            PersistentDomainObject element,
            Map<String, PersistentDomainObject> resultIndexMap)
    {
        // A linear scan over the whole map. The first value that is of the element's class, or a
        // superclass of it, and equals it gives the key. Null is returned when nothing matches.
        PersistentDomainObject candidate = null;
        for (String key : resultIndexMap.keySet())
        {
            candidate = resultIndexMap.get(key);
            // HashMap iteration order is unspecified, so if several values are equal, which of
            // their keys comes back is not fixed.
            if (candidate != null
                    && candidate.getClass().isAssignableFrom(element.getClass())
                    && candidate.equals(element))
            {
                return key;
            }
        }

        return null;
    }

    /**
     * This is very dangerous, but pretty handy to access to all objects
     * 
     * @param targetObjectInstance
     * @param attr
     * @param value
     * @param targetClass
     */
    public static <T> void invokeSetMethod(T targetObjectInstance,
            String attr, Long value, Class<T> targetClass)
    {
        // Only a setter taking exactly one Long parameter is found. A setter declared with a
        // primitive long would not match.
        Class<?>[] paramTypes = { Long.class };
        if (value == null)
        {
            // A null value returns before any lookup, so an existing field value is never cleared
            // through this method.
            log.error("Value is null, not need to set.");
            return;
        }

        // Capitalises only the first character. For example, "pageStackJoinId" becomes
        // "setPageStackJoinId".
        String methodName = SET_METHOD_PREFIX
                + attr.substring(0, 1).toUpperCase() + attr.substring(1);
        Method setMethod;
        try
        {
            // getMethod finds public methods only, including inherited ones. Every failure below
            // is logged and swallowed, so callers cannot tell whether the value was set.
            setMethod = targetClass.getMethod(methodName, paramTypes);
            setMethod.invoke(targetObjectInstance, value);
        } catch (SecurityException e)
        {
            log.error("Reflection call failed:", e);
        } catch (NoSuchMethodException e)
        {
            log.error("Reflection call failed:", e);
        } catch (IllegalArgumentException e)
        {
            log.error("Reflection call failed:", e);
        } catch (IllegalAccessException e)
        {
            log.error("Reflection call failed:", e);
        } catch (InvocationTargetException e)
        {
            log.error("Reflection call failed:", e);
        }

    }

    /*
     * The return parameter could be other type, not only Long
     */
    public static <T> Object invokeGetMethod(T targetObjectInstance,
            String attr, Class<T> targetClass)
    {
        // Looks for a public getter with no parameters, built the same way as in invokeSetMethod.
        Class<?>[] paramTypes = {};

        String methodName = GET_METHOD_PREFIX
                + attr.substring(0, 1).toUpperCase() + attr.substring(1);
        Method getMethod;
        try
        {
            getMethod = targetClass.getMethod(methodName, paramTypes);
            // Returns whatever the getter returns, with primitives boxed. Null is also what every
            // failure below yields, so a null result cannot be told apart from a getter that
            // returned null.
            return getMethod.invoke(targetObjectInstance, (Object[]) null);
        } catch (SecurityException e)
        {
            log.error("Reflection call failed:", e);
        } catch (NoSuchMethodException e)
        {
            log.error("Reflection call failed:", e);
        } catch (IllegalArgumentException e)
        {
            log.error("Reflection call failed:", e);
        } catch (IllegalAccessException e)
        {
            log.error("Reflection call failed:", e);
        } catch (InvocationTargetException e)
        {
            log.error("Reflection call failed:", e);
        }

        return null;

    }

    /**
     * 
     * @param root
     *            persistent object as root of a chain (Panel not included) Book,
     *            Chapter, Page, Stack
     * @param domainSet
     *            output all other persistent objects include in chain
     * @return
     */
    protected static Set<String> getKeySetFromBppPersistentDomainRoot(
            PersistentDomainObject root, Set<PersistentDomainObject> domainSet)
    {
        // When the caller passes null, the objects collected go into a local set and are lost to
        // the caller.
        if (domainSet == null)
        {
            domainSet = new HashSet<PersistentDomainObject>();
        }

        Set<String> result = new HashSet<String>();
        Book book = null;
        Chapter chapter = null;
        Page page = null;
        Stack stack = null;
        // A Book root adds only its own key and returns at once. Nothing is added to domainSet.
        if (root instanceof Book)
        {
            book = (Book) root;
            if (book.getObjectId() == null)
                result.add(book.getReferenceKey());
            else
            {
                result.add(book.getObjectId() + "");
            }
            return result;
        } else if (root instanceof Chapter)
        {
            chapter = (Chapter) root;
        } else if (root instanceof Page)
        {
            page = (Page) root;
        } else if (root instanceof Stack)
        {
            stack = (Stack) root;
        }

        List<PersistentDomainObject> keyPath1 = null;
        List<PersistentDomainObject> keyPath2 = null;
        List<PersistentDomainObject> keyPath3 = null;

        // Paths here start at the join below the root, not at the book, so the keys are relative
        // to the root. For example, a ChapterPageJoin with id 21 and a PageStackJoin with id 30
        // give "21.30".
        if (chapter != null)
        {
            // A saved root adds no key of its own. Only an unsaved root adds its reference key.
            if (chapter.getObjectId() == null)
                result.add(chapter.getReferenceKey());
            if (chapter.getChapterPageJoins() != null)
            {
                for (ChapterPageJoin cpj : chapter.getChapterPageJoins())
                {
                    // keyPath1 is filled only when the ChapterPageJoin is saved. If it is not
                    // saved, the deeper paths start at the PageStackJoin instead.
                    keyPath1 = new ArrayList<PersistentDomainObject>();
                    Page p = cpj.getPage();
                    domainSet.add(cpj);
                    domainSet.add(p);

                    if (cpj.getObjectId() == null)
                    {
                        result.add(p.getReferenceKey());
                    } else
                    {
                        keyPath1.add(cpj);
                        result.add(composeKey(keyPath1));
                    }

                    Set<PageStackJoin> ppJoin = cpj.getPage()
                            .getPageStackJoins();
                    if (ppJoin != null)
                    {
                        for (PageStackJoin psj : ppJoin)
                        {
                            keyPath2 = new ArrayList<PersistentDomainObject>();
                            // Each level copies its parent's path, so one sibling's segments never
                            // leak into another's.
                            keyPath2.addAll(keyPath1);
                            Stack s = psj.getStack();

                            domainSet.add(psj);
                            domainSet.add(s);

                            if (psj.getObjectId() == null)
                            {
                                result.add(s.getReferenceKey());
                            } else
                            {
                                keyPath2.add(psj);
                                result.add(composeKey(keyPath2));
                            }

                            Set<StackPanelJoin> spjs = psj.getStack()
                                    .getStackPanelJoins();
                            if (spjs != null)
                            {
                                for (StackPanelJoin spj : spjs)
                                {
                                    keyPath3 = new ArrayList<PersistentDomainObject>();
                                    keyPath3.addAll(keyPath2);
                                    domainSet.add(spj);

                                    if (spj.getObjectId() == null)
                                    {
                                        result.add(spj.getReferenceKey());
                                    } else
                                    {
                                        keyPath3.add(spj);
                                        result.add(composeKey(keyPath3));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // With a Page root, paths start at the PageStackJoin, so a saved join with id 30 over a
        // saved panel join with id 40 gives "30" and "30.40".
        if (page != null)
        {
            if (page.getObjectId() == null)
                result.add(page.getReferenceKey());

            Set<PageStackJoin> ppJoin = page.getPageStackJoins();
            if (ppJoin != null)
            {
                for (PageStackJoin psj : ppJoin)
                {
                    keyPath2 = new ArrayList<PersistentDomainObject>();
                    Stack s = psj.getStack();
                    domainSet.add(psj);
                    domainSet.add(s);

                    if (psj.getObjectId() == null)
                    {
                        result.add(s.getReferenceKey());
                    } else
                    {
                        keyPath2.add(psj);
                        result.add(composeKey(keyPath2));
                    }

                    Set<StackPanelJoin> spjs = psj.getStack()
                            .getStackPanelJoins();
                    if (spjs != null)
                    {
                        for (StackPanelJoin spj : spjs)
                        {
                            keyPath3 = new ArrayList<PersistentDomainObject>();
                            keyPath3.addAll(keyPath2);
                            domainSet.add(spj);

                            if (spj.getObjectId() == null)
                            {
                                result.add(spj.getReferenceKey());
                            } else
                            {
                                keyPath3.add(spj);
                                result.add(composeKey(keyPath3));
                            }
                        }
                    }

                }
            }
        }

        // With a Stack root, each saved panel join contributes just its own id as the key.
        if (stack != null)
        {
            if (stack.getObjectId() == null)
                result.add(stack.getReferenceKey());
            Set<StackPanelJoin> spjs = stack.getStackPanelJoins();
            if (spjs != null)
            {
                for (StackPanelJoin spj : spjs)
                {
                    keyPath3 = new ArrayList<PersistentDomainObject>();
                    domainSet.add(spj);
                    if (spj.getObjectId() == null)
                    {
                        result.add(spj.getReferenceKey());
                    } else
                    {
                        keyPath3.add(spj);
                        result.add(composeKey(keyPath3));
                    }
                }
            }
        }

        return result;
    }

    public Book getTargetBook()
    {
        return getTargetObject().getBook();
    }

    public BookContext getTargetBookContext()
    {
        return getTargetObject();
    }

    @Override
    public String validate(boolean cleanEmptyElement)
    {
        // Whatever text serializeBookElement returns is treated as the validation result. Null or
        // blank text means the book is valid.
        String error = getTargetObject().serializeBookElement(
                cleanEmptyElement);
        if (error != null && error.trim().length() > 0)
        {
            log.warn(error);
            return error;
        }

        return null;
    }

    /**
     * Add new MetaDataAttribute to the Book Object
     * 
     * @param bookElement
     * @param newMeta
     * @return true if successfully added to the target object
     */
    public boolean addMetaDataAttributeForBookLevel(
            PersistentDomainObject bookElement, MetaDataAttribute newMeta)
    {
        return getTargetBookContext().addMetaDataAttributeForBookLevel(
                bookElement, newMeta);
    }

    /**
     * Add new Metadata Attribute to the Book Object in the user level
     * 
     * @param bookElement
     * @param newMeta
     * @param userId
     * @return true if successfully added to the target object
     */
    public boolean addMetaDataAttributeForUserLevel(
            PersistentDomainObject bookElement, MetaDataAttribute newMeta,
            Long userId)
    {
        // Without a user there is no user-level map to add to, so false is returned before the
        // context is touched.
        if (userId == null)
            return false;
        return getTargetBookContext().addMetaDataAttributeForUserLevel(
                bookElement, newMeta, userId);
    }

    public MetaDataAttribute getMetaDataAttributeForBookLevel(
            PersistentDomainObject bookElement, MetaDataType.MetaType metaType,
            String metaName)
    {
        // Looks up in two steps, from element to its key in the target context and from key to
        // that element's domain context. Null at either step gives null.
        String refKey = getTargetBookContext().getPersistentDomainKey(
                bookElement);
        if (refKey == null)
        {
            return null;
        }
        PersistentDomainContext domainCtx = getTargetBookContext()
                .getBppDomainContext(refKey);
        if (domainCtx == null)
        {
            return null;
        }

        return domainCtx.getMetaDataAttribute(metaType,
                metaName);
    }

    public MetaDataAttribute getMetaDataAttributeForUserLevel(
            PersistentDomainObject bookElement, MetaDataType.MetaType metaType,
            String metaName, Long userId)
    {
        // A null user returns null before any lookup.
        if (userId == null)
        {
            return null;
        }
        String refKey = getTargetBookContext().getPersistentDomainKey(
                bookElement);
        if (refKey == null)
        {
            return null;
        }
        PersistentDomainContext domainCtx = getTargetBookContext()
                .getBppDomainContext(refKey);
        if (domainCtx == null)
        {
            return null;
        }

        return domainCtx.getMetaDataAttribute(metaType,
                metaName, userId);
    }

    public void updateExistedMetadata(MetaDataType.MetaType metaType, String metaName,
            PanelLevel panelLevel, Long userId, String newValue)
    {
        MetaDataAttribute existedMeta = null;
        // Always looks at the book element itself. Callers must pass USER_PANEL or BOOK_PANEL, and
        // the attribute must already exist, because existedMeta is used below without a null
        // check.
        if (panelLevel == PanelLevel.USER_PANEL)
        {
            existedMeta = getMetaDataAttributeForUserLevel(getTargetBook(),
                    metaType, metaName, userId);
        } else if (panelLevel == PanelLevel.BOOK_PANEL)
        {
            existedMeta = getMetaDataAttributeForBookLevel(getTargetBook(),
                    metaType, metaName);
        }
        existedMeta.updateValue(newValue);
    }

    /**
     * 
     * @param metaDataList
     * @param newChapter
     * @return
     */
    public String addChapter(List<MetaDataAttribute> metaDataList,
            Chapter newChapter)
    {
        // The new chapter and its metadata are wrapped in one context and attached under the
        // target book. The returned string is whatever addPersistentObject reports.
        PersistentDomainContext bppCtx = new PersistentDomainContext(newChapter, metaDataList);
        return getTargetObject().addPersistentObject(getTargetBook(), bppCtx);
    }

    public String addPage(Chapter parentChapter,
            List<MetaDataAttribute> metaDataList, Page newPage)
    {
        // The page is attached under the given chapter, which must belong to the target context
        // for the add to land in the edited book.
        PersistentDomainContext bppCtx = new PersistentDomainContext(newPage, metaDataList);
        return getTargetObject().addPersistentObject(parentChapter, bppCtx);
    }

    public String addStack(Page parentPage,
            List<MetaDataAttribute> metaDataList, Stack newStack)
    {
        // The stack is attached under the given page in the same way as addPage attaches a page.
        PersistentDomainContext bppCtx = new PersistentDomainContext(newStack, metaDataList);
        return getTargetObject().addPersistentObject(parentPage, bppCtx);
    }

    public String addPanel(Stack parentStack,
            List<MetaDataAttribute> metaDataList, Panel panel)
    {
        /*
         * parent=stack, self=panel
         */
        StackPanelJoin stackPanelJoin = new StackPanelJoin();
        stackPanelJoin.setPanel(panel);
        PersistentDomainContext bppCtx = new PersistentDomainContext(stackPanelJoin, metaDataList);
        return getTargetObject().addPersistentObject(parentStack, bppCtx);
    }

    public boolean removeChapter(Chapter targetChapter)
    {
        // Removes the chapter from directly under the target book. The boolean is whatever
        // removePersistentObject reports.
        return getTargetObject()
                .removePersistentObject(getTargetBook(), targetChapter);
    }

    public boolean removePage(Chapter parentChapter, Page targetPage)
    {
        return getTargetObject().removePersistentObject(parentChapter,
                targetPage);
    }

    public boolean removeStack(Page parentPage, Stack targetStack)
    {
        return getTargetObject()
                .removePersistentObject(parentPage, targetStack);
    }

    public boolean removePanel(Stack parentStack,
            StackPanelJoin targetStackPanelJoin)
    {
        // Takes the join rather than the panel, matching how addPanel attaches panels.
        return getTargetObject().removePersistentObject(parentStack, targetStackPanelJoin);
    }

    /**
     * Replicate target book element, including metadata
     * 
     * @param targetElement
     * @param copyUserMeta
     * @return
     */
    public PersistentDomainContext replicateTargetBookElement(
            PersistentDomainObject targetElement, boolean copyUserMeta)
    {
        // The element is first turned into its key in the target context, and that key is then
        // used to find its domain context.
        String refKey = getTargetBookContext().getPersistentDomainKey(
                targetElement);
        PersistentDomainContext targetCtx = getTargetBookContext()
                .getBppDomainContext(refKey);
        if (targetCtx == null)
            return null;

        // The flag is passed straight to copy. Null is returned above when the element has no
        // context in the target.
        return targetCtx.copy(copyUserMeta);
    }

    @Override
    public List<PersistentDomainObject> getRemovedDomainCache()
    {
        return getTargetBookContext().getRemovedDomainCache();
    }

    @Override
    public Set<MetaDataAttribute> getRemovedMetaCache()
    {
        return getTargetBookContext().getRemovedMetaCache();
    }

    /**
     * Move specified page index within same chapter or among different chapters
     * fromChapter.equals(toChapter) means reorder It will be helpful for copy
     * within same chapter also could reuse logic for replicate only
     * fromChapter=!toChapter will remove target ChapterPageJoin from the
     * sourceChapter even if replicate(take no effect actually)
     * 
     * @param fromChapter
     * @param toChapter
     * @param targetChapterPageJn
     * @param orderIndex
     */
    public void movePageForBookLevel(Chapter fromChapter, Chapter toChapter,
            ChapterPageJoin targetChapterPageJn, int orderIndex)
    {
        // Each passed object is looked up in the target context, and the steps below work on what
        // the lookup returns.
        Page targetPage = (Page) getTargetBookContext()
                .locatePersistentDomainObject(targetChapterPageJn.getPage());
        Chapter from = (Chapter) getTargetBookContext()
                .locatePersistentDomainObject(fromChapter);
        Chapter to = (Chapter) getTargetBookContext()
                .locatePersistentDomainObject(toChapter);

        ChapterPageJoin targetJn = getTargetBookContext().getChapterPageJoin(
                from, targetChapterPageJn);

        // equals is called on the objects passed in, not the ones looked up. A move within one
        // chapter skips this block and only reorders.
        if (!fromChapter.equals(toChapter))
        {
            /**
             * The source chapter order need to be re-assigned to avoid
             * following case:
             * 
             * Chapter_1: Page_1 (0), Page_2 (1), Page_3 (2(target to move)),
             * Page_4 (3) -> move Page_3 to index=3 under the same Chapter It's
             * allowed move page index to size() because of additional empty
             * page allowed Condition 1:Remove Target page from original Chapter
             * Case 1. from.size()=4, insert at index =x(<=4), so x (<= 4) Case
             * 2. chapter not changed Condition 2:Assign new order index to
             * target page
             */
            getTargetBookContext().reorderSourceChapterForInsertPage(from,
                    targetPage);

            /**
             * Following the order index, place target in target chapter
             */
            getTargetBookContext().modifyInsertPage(from, targetPage, to,
                    targetJn);

            /**
             * Book Factory cached target object now, need to refresh target
             * object cache
             */
            getTargetBookContext().updatePersistentDomainObjectMap();
        }

        // Looked up again after the possible map refresh, so the final reorder works on the object
        // the current map holds.
        targetPage = (Page) getTargetBookContext()
                .locatePersistentDomainObject(targetChapterPageJn.getPage());
        /**
         * Change target chapter Paging
         */
        getTargetBookContext().reorderTargetChapterForInsertPage(to,
                orderIndex, targetPage);
    }

    @Override
    public void postPersistent(BookContext persistedTarget)
    {
        // Adds nothing to the superclass behaviour.
        super.postPersistent(persistedTarget);
    }

    /**
     * createReplicateObject
     * 
     * @return
     */
    private BookContext createReplicateObject()
    {
        // deepCopyBook must run first because it fills the map that both metadata copies read.
        // This runs inside the constructor, before targetObject is set.
        indexToSourceCombinedIdMap = new HashMap<String, String>();
        Book newBook = deepCopyBook(indexToSourceCombinedIdMap,
                getSourceObject());
        Map<String, List<MetaDataAttribute>> newMetaDataMap = processNewMetaDataMap(
                getSourceObject().getMetaDataMap(), indexToSourceCombinedIdMap);
        Map<Long, Map<String, List<MetaDataAttribute>>> newUserMetaDataMap = processNewUserMetaDataMap(
                getSourceObject().getUserMetaDataMap(),
                indexToSourceCombinedIdMap);
        return new BookContext(newBook, newMetaDataMap, newUserMetaDataMap);
    }

    /**
     * 
     * @param indexToSourceCombinedIdMap
     * @param srcBookCtx
     * @return
     */
    private Book deepCopyBook(Map<String, String> indexToSourceCombinedIdMap,
            BookContext srcBookCtx)
    {
        Book orgBook = srcBookCtx.getBook();
        // Each clone is keyed by its own reference key, and the value is the source node's
        // combined id. A book with a null object id records the text "null".
        Book newBook = (Book) orgBook.clone();
        indexToSourceCombinedIdMap.put(newBook.getReferenceKey(),
                orgBook.getObjectId() + "");
        List<PersistentDomainObject> keyPath1 = null;
        List<PersistentDomainObject> keyPath2 = null;
        List<PersistentDomainObject> keyPath3 = null;
        List<PersistentDomainObject> keyPath4 = null;

        Set<BookChapterJoin> bcJns = new HashSet<BookChapterJoin>();

        if (orgBook.getBookChapterJoins() != null)
        {// not null
            for (BookChapterJoin bcj : orgBook.getBookChapterJoins())
            {
                keyPath1 = new ArrayList<PersistentDomainObject>();
                // Paths are built from the source joins, so every value recorded is a source
                // combined id, matching the keys of the source metadata maps.
                keyPath1.add(orgBook);
                keyPath1.add(bcj);

                Chapter c = bcj.getChapter();
                Chapter newC = (Chapter) c.clone();
                indexToSourceCombinedIdMap.put(newC.getReferenceKey(),
                        composeKey(keyPath1));

                Set<ChapterPageJoin> cpJns = new HashSet<ChapterPageJoin>();
                if (c.getChapterPageJoins() != null)
                {

                    for (ChapterPageJoin cpj : c.getChapterPageJoins())
                    {

                        keyPath2 = new ArrayList<PersistentDomainObject>();
                        keyPath2.addAll(keyPath1);
                        keyPath2.add(cpj);

                        Page newP = (Page) cpj.getPage().clone();
                        Set<PageStackJoin> psJns = new HashSet<PageStackJoin>();

                        indexToSourceCombinedIdMap.put(newP.getReferenceKey(),
                                composeKey(keyPath2));

                        Set<PageStackJoin> ppJoin = cpj.getPage()
                                .getPageStackJoins();

                        if (ppJoin != null)
                        {
                            // iterate The source Stacks
                            for (PageStackJoin psj : ppJoin)
                            {
                                keyPath3 = new ArrayList<PersistentDomainObject>();
                                keyPath3.addAll(keyPath2);
                                keyPath3.add(psj);

                                Stack newS = (Stack) psj.getStack().clone();
                                indexToSourceCombinedIdMap.put(
                                        newS.getReferenceKey(),
                                        composeKey(keyPath3));

                                Set<StackPanelJoin> spjs = psj.getStack()
                                        .getStackPanelJoins();

                                Set<StackPanelJoin> spJns = new HashSet<StackPanelJoin>();

                                if (spjs != null)
                                {
                                    for (StackPanelJoin spj : spjs)
                                    {
                                        // The panel join copy is attached to the new stack. Copies
                                        // of the other joins below are given both their new parent
                                        // and their new child.
                                        StackPanelJoin newSpj = spj.copy(newS);
                                        keyPath4 = new ArrayList<PersistentDomainObject>();
                                        keyPath4.addAll(keyPath3);
                                        keyPath4.add(spj);

                                        spJns.add(newSpj);
                                        indexToSourceCombinedIdMap.put(
                                                newSpj.getReferenceKey(),
                                                composeKey(keyPath4));
                                    }
                                    // Child sets are replaced only when the source set is
                                    // non-null. Otherwise the clone keeps whatever clone() left in
                                    // it.
                                    newS.setStackPanelJoins(spJns);
                                }
                                // Joins are rebuilt from the bottom up, so each new join refers to
                                // a clone whose own children have already been copied.
                                psJns.add(psj.copy(newP, newS));
                            }
                            newP.setPageStackJoins(psJns);
                        }
                        cpJns.add(cpj.copy(newC, newP));
                    }
                    newC.setChapterPageJoins(cpJns);
                }
                BookChapterJoin bcJn = bcj.copy(newBook, newC);
                bcJns.add(bcJn);
            }
            newBook.setBookChapterJoins(bcJns);
        }

        keyPath1 = null;
        keyPath2 = null;
        keyPath3 = null;
        keyPath4 = null;
        return newBook;
    }

    /**
     * 
     * @param orgMap
     * @param indexToSourceCombinedIdMap
     * @return
     */
    private Map<String, List<MetaDataAttribute>> processNewMetaDataMap(
            Map<String, List<MetaDataAttribute>> orgMap,
            Map<String, String> indexToSourceCombinedIdMap)
    {
        // An empty or missing source map gives null rather than an empty map, and the caller
        // passes that null into the new BookContext.
        if (orgMap == null || orgMap.isEmpty())
        {
            return null;
        }
        Map<String, List<MetaDataAttribute>> targetMetaDataMap = new Hashtable<String, List<MetaDataAttribute>>();
        List<MetaDataAttribute> metas = null;
        MetaDataAttribute newMeta = null;

        // Loops over the clones' reference keys. The metadata stored under each one's source
        // combined id is copied and re-keyed under the clone's reference key.
        for (String key : indexToSourceCombinedIdMap.keySet())
        {
            metas = new ArrayList<MetaDataAttribute>();
            String value = indexToSourceCombinedIdMap.get(key);
            // Clones whose source node has no metadata are skipped with a warning and get no
            // entry.
            if (orgMap.get(value) == null)
            {
                log.warn("####Key=[" + key + "]-" + value
                        + " not exist in orgMap####");
                continue;
            }

            for (MetaDataAttribute meta : orgMap.get(value))
            {
                // Only metadata with an object id and a book id is copied. Null entries and
                // entries not yet saved or bound to a book are dropped.
                if (meta == null || meta.getObjectId() == null
                        || meta.getBookId() == null)
                {
                    continue;
                }
                newMeta = meta.copy();
                // The copy is linked to the clone's reference key instead of the source's combined
                // id, and the reset that follows clears its stored ids.
                newMeta.setLinkReferenceKey(key);

                /**
                 * Make sure new MetaDataAttribute is new record in DB
                 */
                newMeta.resetAllBcppId();

                /**
                 * If it is DimensionMetadata, create the joinUserRule
                 */
                if (meta.getMetadataTypeId().longValue() == MetaDataType.MetaType.DIMSELECTION.getId())
                {
                    // Created user rules joins
                    DimSelectionMetaDataAttribute dimMeta = (DimSelectionMetaDataAttribute) meta;
                    // For DIMSELECTION metadata the source is cast to
                    // DimSelectionMetaDataAttribute, and each non-null rule join is copied and
                    // pointed at the new attribute. The new set then replaces the copy's rule
                    // joins.
                    Set<MetadataUserRuleDefJoin> jns = dimMeta
                            .getMetadataUserRuleDefJoin();
                    Set<MetadataUserRuleDefJoin> newJns = new HashSet<MetadataUserRuleDefJoin>();
                    MetadataUserRuleDefJoin newJn = null;
                    if (jns != null)
                    {
                        for (MetadataUserRuleDefJoin jn : jns)
                        {
                            if (jn != null)
                            {
                                newJn = jn.copy("cp-");
                                newJn.setMetaDataAttribute(newMeta);
                                newJns.add(newJn);
                            }

                        }
                    }

                    ((DimSelectionMetaDataAttribute) newMeta)
                            .setMetadataUserRuleDefJoin(newJns);
                }
                metas.add(newMeta);
            }
            // Keys whose metadata was all dropped get no entry, and Hashtable would in any case
            // reject a null value.
            if (metas != null && !metas.isEmpty())
            {
                targetMetaDataMap.put(key, metas);
            }
        }
        return targetMetaDataMap;
    }

    /**
     * 
     * @param originUserMetaDataMap
     * @param indexToSourceCombinedIdMap
     * @return
     */
    private Map<Long, Map<String, List<MetaDataAttribute>>> processNewUserMetaDataMap(
            Map<Long, Map<String, List<MetaDataAttribute>>> originUserMetaDataMap,
            Map<String, String> indexToSourceCombinedIdMap)
    {
        if (originUserMetaDataMap == null || originUserMetaDataMap.isEmpty())
        {
            return null;
        }

        Map<Long, Map<String, List<MetaDataAttribute>>> newUserMetaDataMap = new Hashtable<Long, Map<String, List<MetaDataAttribute>>>();
        Map<String, List<MetaDataAttribute>> orgMetaDataMap = null;
        Map<String, List<MetaDataAttribute>> copyMetaDataMap = null;
        for (Long userId : originUserMetaDataMap.keySet())
        {
            orgMetaDataMap = originUserMetaDataMap.get(userId);
            // Users with no metadata are left out of the result entirely.
            if (orgMetaDataMap == null || orgMetaDataMap.isEmpty())
                continue;

            copyMetaDataMap = processNewMetaDataMap(orgMetaDataMap,
                    indexToSourceCombinedIdMap);
            // Because empty maps are skipped above, processNewMetaDataMap never returns null here,
            // which Hashtable would reject. It may still return an empty map when nothing was
            // copyable.
            newUserMetaDataMap.put(userId, copyMetaDataMap);
        }
        return newUserMetaDataMap;
    }

    /**
     * Joins the object ids of the path in order. For example, book 7, join 12 and join 21 give
     * "7.12.21".
     */
    private static String composeKey(List<PersistentDomainObject> keyPath)
    {
        StringBuffer sb = new StringBuffer();
        for (PersistentDomainObject obj : keyPath)
        {
            // A missing id is only logged. It is still appended as the text "null", which
            // parseMetaDataCombinedId later drops as non-numeric.
            if (obj.getObjectId() == null)
                log.error("composeKey error:" + obj.getClass().getName()
                        + ":Object ID is null");
            // The delimiter goes only between segments, so there is none at either end and a
            // one-element path is just that id.
            if (sb.length() > 0)
                sb.append(DELIMITER);
            sb.append(obj.getObjectId()).append("");
        }
        return sb.toString();
    }
}
