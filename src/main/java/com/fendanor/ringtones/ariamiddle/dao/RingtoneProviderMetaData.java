/*
 * Defines the contract for a ringtone content provider: its authority, content URIs, MIME types,
 * table and column names, projections, and the cursor column indexes that match the full
 * projection. Callers use the URIs and projections to query, then read the cursor by these fixed
 * indexes.
 */
package com.fendanor.ringtones.ariamiddle.dao;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class RingtoneProviderMetaData {

    /**
     * Both content URIs below embed this authority, so changing it changes every URI.
     */
    public static final String AUTHORITY = "com.fendanor.ringtones.ariamiddle.provider.ringtone";

    private RingtoneProviderMetaData() {
    }

    public static final class RingtoneTableMetaData implements BaseColumns {

        private RingtoneTableMetaData() {
        }

        // URI
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/ringtones");
        /**
         * Shares the "ringtones" path and appends a "filter" segment.
         */
        public static final Uri CONTENT_FILTER_URI = Uri
                .parse("content://" + AUTHORITY + "/ringtones/filter");

        // MIME
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.aura.ringtone";
        /**
         * Uses the same subtype as CONTENT_TYPE and differs only in the single-item base type.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.aura.ringtone";

        // Table name
        public static final String TABLE_NAME = "ringtones";

        // Table columns
        public static final String RAW_ID = "raw_id";
        public static final String NAME = "name";
        public static final String IMAGE_ID = "image_id";
        public static final String IS_FAVORITE = "is_favorite";
        public static final String IS_PLAYING = "is_playing";
        public static final String IS_SAVED = "is_saved";
        public static final String IS_NEW = "is_new";

        /**
         * The order of this array sets the index constants below: for example, NAME is the fifth
         * entry, so NAME_COLUMN_INDEX is 4.
         */
        public static final String[] PROJECTION = new String[]{
                _ID,
                RAW_ID,
                IMAGE_ID,
                IS_SAVED,
                NAME,
                IS_FAVORITE,
                IS_PLAYING,
                IS_NEW};

        /**
         * Only the row id and one flag column.
         */
        public static final String[] FAVORITE_PROJECTION = {
                _ID,
                IS_FAVORITE
        };

        public static final String[] PLAYING_PROJECTION = {
                _ID,
                IS_PLAYING
        };

        // Columns indexes
        public static final int ID_COLUMN_INDEX = 0;
        /**
         * These indexes hold only for cursors built with PROJECTION; with FAVORITE_PROJECTION,
         * IS_FAVORITE sits at index 1, not 5.
         */
        public static final int RAW_ID_COLUMN_INDEX = 1;
        public static final int IMAGE_ID_COLUMN_INDEX = 2;
        public static final int IS_SAVED_COLUMN_INDEX = 3;
        public static final int NAME_COLUMN_INDEX = 4;
        public static final int IS_FAVORITE_COLUMN_INDEX = 5;
        public static final int IS_PLAYING_COLUMN_INDEX = 6;
        public static final int IS_NEW_COLUMN_INDEX = 7;

    }
}
