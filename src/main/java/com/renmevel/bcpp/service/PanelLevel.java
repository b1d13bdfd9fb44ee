/*
 * Classifies metadata attributes and book node keys into one of four panel levels, and defines the
 * chain a level falls back along: USER_PANEL to BOOK_PANEL to DEFAULT_PANEL. Name lookup and
 * toString work as a pair, so a level's lowercase string form parses back to the same constant.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.BppBookNodeKey;
import com.renmevel.bcpp.domain.MetaDataAttribute;

import java.util.ArrayList;
import java.util.List;

public enum PanelLevel {
    DEFAULT_PANEL, BOOK_PANEL, USER_PANEL, UNKNOWN_PANEL;

    private static List<PanelLevel> allAvailablePanelLevel = new ArrayList<PanelLevel>();

    /**
     * A non-null panel id wins whatever the other ids are. Otherwise both the book id and the
     * chapter-page join id must be set, and the user id then picks BOOK_PANEL (null) or USER_PANEL
     * (set). Example: bookId 3, chapterPageJoinId 8 and userId null give BOOK_PANEL; bookId 3 with
     * no join id gives UNKNOWN_PANEL.
     */
    public static PanelLevel checkPanelLevel(MetaDataAttribute attribute) {
        if (attribute.getPanelId() != null) {
            return DEFAULT_PANEL;
        }
        else if ((attribute.getBookId() != null) && (attribute.getChapterPageJoinId() != null)
                && (attribute.getUserId() == null)) {
            return BOOK_PANEL;
        }
        else if ((attribute.getBookId() != null) && (attribute.getChapterPageJoinId() != null)
                && (attribute.getUserId() != null)) {
            return USER_PANEL;
        }

        return UNKNOWN_PANEL;
    }
    
    /**
     * Same rule for a node key, except that 0 stands for an absent id and a null key means the
     * default panel.
     */
    public static PanelLevel checkPanelLevel(BppBookNodeKey bookKey) {
        if (bookKey == null){
            return DEFAULT_PANEL;
        }
        else if ((bookKey.getBookId().longValue() != 0L) && (bookKey.getChapterPageJoinId().longValue() != 0L)
                && (bookKey.getUserId() == 0L)) {
            return BOOK_PANEL;
        }
        else if ((bookKey.getBookId().longValue() != 0L) && (bookKey.getChapterPageJoinId().longValue() != 0L)
                && (bookKey.getUserId() != 0L)) {
            return USER_PANEL;
        }

        return UNKNOWN_PANEL;
    }

    /**
     * Matching ignores case but not surrounding spaces: "book_panel" gives BOOK_PANEL, "
     * book_panel" gives UNKNOWN_PANEL, and null or blank gives null.
     */
    public static PanelLevel getPanelLevelByName(String name) {
        if (name == null) {
            return null;
        }

        if (name.trim().length() == 0) {
            return null;
        }

        PanelLevel[] all = PanelLevel.values();
        for (PanelLevel val : all) {
            if (val.name().equalsIgnoreCase(name)) {
                return val;
            }
        }

        return PanelLevel.UNKNOWN_PANEL;
    }

    /**
     * DEFAULT_PANEL and UNKNOWN_PANEL have no upper level and yield null; a null argument throws
     * NullPointerException from the switch.
     */
    public static PanelLevel getUpperLevel(PanelLevel currentLevel) {
        switch (currentLevel) {
            case USER_PANEL:
                return PanelLevel.BOOK_PANEL;
            case BOOK_PANEL:
                return PanelLevel.DEFAULT_PANEL;
            default:
                return null;
        }
    }
    
    public static PanelLevel getUpperBookLevel(PanelLevel currentLevel) {
        switch (currentLevel) {
            case USER_PANEL:
                return PanelLevel.BOOK_PANEL;
            default:
                return null;
        }
    }
    
    /**
     * Fills the static list on the first call only, and every caller then receives that same list.
     */
    public static List<PanelLevel> getAllAvailablePanelLevel()  {
        if (allAvailablePanelLevel.isEmpty()){
            PanelLevel[] all = PanelLevel.values();
            for (PanelLevel val : all) {
                allAvailablePanelLevel.add(val);
            }
        }
        return allAvailablePanelLevel;
    }
    
    @Override
    public String toString(){
        return this.name().toLowerCase();
    }
}
