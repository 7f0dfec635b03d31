/*
 * Groups fixed string constants that callers use as tags; they are matched by value, so changing a
 * string breaks lookups against tags already stored with the old one.
 */
package com.brisaria.church;

public class TagConstant {
    public static final String WORK_ABOUT_WE = "workAboutWe";
    public static final String WORK_NO_READ = "workNoRead";
    public static final String SUB_WORK_NO_READ = "subWorkNoReadFragment";
    public static final String WORK_SETTING = "workSetting";
    public static final String CORRECT_LIST = "correctList";
    public static final String SUB_CORRECT_LIST = "subWorkCorrect";
    public static final String WORK_JOURNAL = "workJournal";
    public static final String WORK_JOURNAL_ITEM = "workJournalItem";
    public static final String PERSONAL_PHOTO = "personPhoto";
    public static final String INFO_EDIT_TAG = "info_edit";
    public static final String SHARE_FRAGMENT_TAG = "share";
    public static final String ORDER_MANAGER = "orderManager";
    public static final String SUB_WORK = "subWorkFragment";
    /**
     * final static and static final mean the same thing; only the order of modifiers differs.
     */
    public final static String PERSONAL_CENTER = "pCenter";
    public final static String PCENTER_INDEX = "pcenterIndex";
}
