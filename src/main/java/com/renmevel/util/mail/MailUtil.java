/*
 * Builds an HTTPS link to a book's view page by looking up the book id by name through the
 * "bookDAO" Spring bean, then using the local host's canonical name as the server. It returns null
 * when no book matches or the host lookup throws.
 */
package com.renmevel.util.mail;

import com.renmevel.bcpp.dao.BookDAO;
import com.renmevel.util.SpringBeanLocator;

import java.net.InetAddress;

import org.apache.log4j.Logger;

/**
 * Contains utility methods for emailing utilities
 */

public class MailUtil {

    private static final Logger LOG = Logger.getLogger(MailUtil.class);

    public static String bookNameToUrl(String bookName){

        InetAddress address = null;

        final BookDAO bookDAO = (BookDAO) SpringBeanLocator.getBean("bookDAO");
        Long bookId = bookDAO.getBookIdByName(bookName);

        if(bookId == null){
            LOG.error("cannot find book named:" + bookName);
            return null;
        }

        try{
            address = InetAddress.getLocalHost();
            LOG.info("ip:" + address.getHostAddress() + "hostname:" + address.getCanonicalHostName());

            return  "https://" + address.getCanonicalHostName() + "/book.do?action=viewBook&bookId=" + bookId;
        }catch (Exception  e){
            LOG.error("unable to get host name:" + e);
            return null;
        }
    }
}
