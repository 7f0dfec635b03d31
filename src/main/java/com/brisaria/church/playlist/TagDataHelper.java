/*
 * Declares the schema of the tag_rich table as a create statement. Each instance holds a church
 * database helper built from the given context, and its record methods take TagRich values or tag
 * ids.
 */
package com.brisaria.church.playlist;

import android.content.Context;

import com.brisaria.church.DBHelper;
import com.brisaria.church.model.TagRich;

import java.util.List;

public class TagDataHelper {

    private static final String TABLE_NAME = "tag_rich";
    private static final String COLUMN_TAG_ID = "tagId";
    private static final String COLUMN_TAG_NAME = "tagName";
    private static final String COLUMN_PINYIN = "pinyin";
    private static final String COLUMN_COUNT = "count";

    /**
     * tagId is the integer primary key, so each tag id maps to at most one row; count is stored as
     * an integer beside the tag name and its pinyin text.
     */
    public static String SQL_CREATE_TABLE = "create table "+TABLE_NAME
            +" ("+COLUMN_TAG_ID+" integer primary key,"
            +COLUMN_TAG_NAME+" text,"
            +COLUMN_PINYIN+" text,"
            +COLUMN_COUNT+" integer)";

    private DBHelper.ChurchDBHelper churchDBHelper;

    public TagDataHelper(Context context) {
        // Each TagDataHelper gets its own helper, tied to the context supplied here.
        churchDBHelper = new DBHelper.ChurchDBHelper(context);
    }
    public void insert(TagRich tagRich){
    }
    public int update(TagRich tagRich){
        return 0;
    }

    public int deleteByTagId(long tagId){
        return 0;
    }

    public TagRich queryByTagId(long tagId){
        return null;
    }

    public List<TagRich> queryAll(){
        return null;
    }


}
