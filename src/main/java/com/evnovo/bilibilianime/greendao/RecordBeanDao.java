/*
 * Maps RecordBean download records to and from the SQLite table RECORD_BEAN for greenDAO, keyed by
 * a nullable Long row id. createTable and dropTable manage the schema. bindValues writes an
 * entity's fields into a prepared statement in column order. The two readEntity methods and
 * readKey rebuild values from a cursor row starting at a given offset, and updateKeyAfterInsert
 * copies the generated row id back into the entity. Every method depends on one column order, the
 * ordinals 0 to 28 in Properties, so adding, removing or reordering a field means changing the
 * schema, both binders and both readers together.
 */
package com.evnovo.bilibilianime.greendao;

import org.greenrobot.greendao.AbstractDaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evnovo.bilibilianime.dbbean.RecordBean;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * <b>下载记录数据dao类</b>
 */
public class RecordBeanDao extends AbstractDao<RecordBean, Long> {

    /**
     * The same name is written out again as a literal in createTable and dropTable, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "RECORD_BEAN";

    /**
     * Each Property records the column ordinal, the Java type, the field name, whether it is the
     * primary key and the SQL column name. The ordinal is the cursor offset the readers use and is
     * one less than the statement bind position. Only Id passes true for the primary-key flag.
     */
    public static class Properties {

        /**
         * Boxed Long so that null can mean the entity has no row yet; it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DownloadId = new Property(1, String.class, "downloadId", false, "DOWNLOAD_ID");
        /**
         * A primitive type maps to a NOT NULL column, so the readers fetch it without an isNull
         * check.
         */
        public final static Property DownloadDate = new Property(2, long.class, "downloadDate", false, "DOWNLOAD_DATE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property DownloadThumb = new Property(4, String.class, "downloadThumb", false, "DOWNLOAD_THUMB");
        public final static Property DownVideoUrl = new Property(5, String.class, "downVideoUrl", false, "DOWN_VIDEO_URL");
        public final static Property DownAudioUrl = new Property(6, String.class, "downAudioUrl", false, "DOWN_AUDIO_URL");
        public final static Property VideoFilePath = new Property(7, String.class, "videoFilePath", false, "VIDEO_FILE_PATH");
        public final static Property VideoFileName = new Property(8, String.class, "videoFileName", false, "VIDEO_FILE_NAME");
        public final static Property AudioFilePath = new Property(9, String.class, "audioFilePath", false, "AUDIO_FILE_PATH");
        public final static Property AudioFileName = new Property(10, String.class, "audioFileName", false, "AUDIO_FILE_NAME");
        public final static Property FilePath = new Property(11, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileName = new Property(12, String.class, "fileName", false, "FILE_NAME");
        /**
         * Boolean fields are stored as INTEGER 0 or 1 in the table.
         */
        public final static Property MixFinish = new Property(13, boolean.class, "mixFinish", false, "MIX_FINISH");
        public final static Property DownloadState = new Property(14, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property Progress = new Property(15, int.class, "progress", false, "PROGRESS");
        public final static Property DownTaskId = new Property(16, int.class, "downTaskId", false, "DOWN_TASK_ID");
        public final static Property TotalSize = new Property(17, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property CurSize = new Property(18, long.class, "curSize", false, "CUR_SIZE");
        public final static Property AveSpeed = new Property(19, String.class, "aveSpeed", false, "AVE_SPEED");
        public final static Property AddSpeed = new Property(20, String.class, "addSpeed", false, "ADD_SPEED");
        public final static Property Selected = new Property(21, boolean.class, "selected", false, "SELECTED");
        public final static Property ShowFinishToast = new Property(22, boolean.class, "showFinishToast", false, "SHOW_FINISH_TOAST");
        public final static Property SpareStr1 = new Property(23, String.class, "spareStr1", false, "SPARE_STR1");
        public final static Property SpareStr2 = new Property(24, String.class, "spareStr2", false, "SPARE_STR2");
        public final static Property SpareStr3 = new Property(25, String.class, "spareStr3", false, "SPARE_STR3");
        public final static Property SpareInt1 = new Property(26, int.class, "spareInt1", false, "SPARE_INT1");
        public final static Property SpareInt2 = new Property(27, int.class, "spareInt2", false, "SPARE_INT2");
        public final static Property SpareInt3 = new Property(28, int.class, "spareInt3", false, "SPARE_INT3");
    }

    /**
     * config supplies the table metadata and statements, and daoSession is the owning session;
     * both go straight to AbstractDao.
     */
    public RecordBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "RECORD_BEAN"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns must appear in Properties ordinal order. Nullable Java types become plain TEXT
        // or INTEGER columns, and primitives get NOT NULL. AUTOINCREMENT on _id lets SQLite assign
        // a fresh id whenever none is bound, and SQLite does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOWNLOAD_ID\" TEXT," + // 1: downloadId
                "\"DOWNLOAD_DATE\" INTEGER NOT NULL ," + // 2: downloadDate
                "\"TITLE\" TEXT," + // 3: title
                "\"DOWNLOAD_THUMB\" TEXT," + // 4: downloadThumb
                "\"DOWN_VIDEO_URL\" TEXT," + // 5: downVideoUrl
                "\"DOWN_AUDIO_URL\" TEXT," + // 6: downAudioUrl
                "\"VIDEO_FILE_PATH\" TEXT," + // 7: videoFilePath
                "\"VIDEO_FILE_NAME\" TEXT," + // 8: videoFileName
                "\"AUDIO_FILE_PATH\" TEXT," + // 9: audioFilePath
                "\"AUDIO_FILE_NAME\" TEXT," + // 10: audioFileName
                "\"FILE_PATH\" TEXT," + // 11: filePath
                "\"FILE_NAME\" TEXT," + // 12: fileName
                "\"MIX_FINISH\" INTEGER NOT NULL ," + // 13: mixFinish
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 14: downloadState
                "\"PROGRESS\" INTEGER NOT NULL ," + // 15: progress
                "\"DOWN_TASK_ID\" INTEGER NOT NULL ," + // 16: downTaskId
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 17: totalSize
                "\"CUR_SIZE\" INTEGER NOT NULL ," + // 18: curSize
                "\"AVE_SPEED\" TEXT," + // 19: aveSpeed
                "\"ADD_SPEED\" TEXT," + // 20: addSpeed
                "\"SELECTED\" INTEGER NOT NULL ," + // 21: selected
                "\"SHOW_FINISH_TOAST\" INTEGER NOT NULL ," + // 22: showFinishToast
                "\"SPARE_STR1\" TEXT," + // 23: spareStr1
                "\"SPARE_STR2\" TEXT," + // 24: spareStr2
                "\"SPARE_STR3\" TEXT," + // 25: spareStr3
                "\"SPARE_INT1\" INTEGER NOT NULL ," + // 26: spareInt1
                "\"SPARE_INT2\" INTEGER NOT NULL ," + // 27: spareInt2
                "\"SPARE_INT3\" INTEGER NOT NULL );"); // 28: spareInt3
    }

    /**
     * 删除表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw; with true the
        // call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, RecordBean entity) {
        // The statement is reused across entities, so its old bindings must be cleared. Without
        // this, a null field would keep the previous entity's value at that position; with it,
        // every position that is skipped below is bound as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, position 1 stays NULL, and on insert SQLite then generates the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(2, downloadId);
        }
        // Primitive fields are bound unconditionally, because their columns are NOT NULL.
        stmt.bindLong(3, entity.getDownloadDate());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String downloadThumb = entity.getDownloadThumb();
        if (downloadThumb != null) {
            stmt.bindString(5, downloadThumb);
        }

        String downVideoUrl = entity.getDownVideoUrl();
        if (downVideoUrl != null) {
            stmt.bindString(6, downVideoUrl);
        }

        String downAudioUrl = entity.getDownAudioUrl();
        if (downAudioUrl != null) {
            stmt.bindString(7, downAudioUrl);
        }

        String videoFilePath = entity.getVideoFilePath();
        if (videoFilePath != null) {
            stmt.bindString(8, videoFilePath);
        }

        String videoFileName = entity.getVideoFileName();
        if (videoFileName != null) {
            stmt.bindString(9, videoFileName);
        }

        String audioFilePath = entity.getAudioFilePath();
        if (audioFilePath != null) {
            stmt.bindString(10, audioFilePath);
        }

        String audioFileName = entity.getAudioFileName();
        if (audioFileName != null) {
            stmt.bindString(11, audioFileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(12, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
        // Booleans are written as 1L for true and 0L for false, so mixFinish true stores 1.
        stmt.bindLong(14, entity.getMixFinish() ? 1L : 0L);
        // The int fields widen to long for bindLong without any loss.
        stmt.bindLong(15, entity.getDownloadState());
        stmt.bindLong(16, entity.getProgress());
        stmt.bindLong(17, entity.getDownTaskId());
        // totalSize and curSize are already long and are bound as they are.
        stmt.bindLong(18, entity.getTotalSize());
        stmt.bindLong(19, entity.getCurSize());

        String aveSpeed = entity.getAveSpeed();
        if (aveSpeed != null) {
            stmt.bindString(20, aveSpeed);
        }

        String addSpeed = entity.getAddSpeed();
        if (addSpeed != null) {
            stmt.bindString(21, addSpeed);
        }
        // selected and showFinishToast use the same 1 or 0 encoding as mixFinish.
        stmt.bindLong(22, entity.getSelected() ? 1L : 0L);
        stmt.bindLong(23, entity.getShowFinishToast() ? 1L : 0L);

        String spareStr1 = entity.getSpareStr1();
        if (spareStr1 != null) {
            stmt.bindString(24, spareStr1);
        }

        String spareStr2 = entity.getSpareStr2();
        if (spareStr2 != null) {
            stmt.bindString(25, spareStr2);
        }

        String spareStr3 = entity.getSpareStr3();
        if (spareStr3 != null) {
            stmt.bindString(26, spareStr3);
        }
        // The three spare ints are bound at positions 27 to 29, which are column ordinals 26 to 28
        // plus one.
        stmt.bindLong(27, entity.getSpareInt1());
        stmt.bindLong(28, entity.getSpareInt2());
        stmt.bindLong(29, entity.getSpareInt3());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, RecordBean entity) {
        // This overload handles greenDAO's DatabaseStatement wrapper rather than the raw Android
        // statement. Its positions and null handling must stay identical to the overload above, or
        // rows written through the two paths would differ.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(2, downloadId);
        }
        stmt.bindLong(3, entity.getDownloadDate());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String downloadThumb = entity.getDownloadThumb();
        if (downloadThumb != null) {
            stmt.bindString(5, downloadThumb);
        }

        String downVideoUrl = entity.getDownVideoUrl();
        if (downVideoUrl != null) {
            stmt.bindString(6, downVideoUrl);
        }

        String downAudioUrl = entity.getDownAudioUrl();
        if (downAudioUrl != null) {
            stmt.bindString(7, downAudioUrl);
        }

        String videoFilePath = entity.getVideoFilePath();
        if (videoFilePath != null) {
            stmt.bindString(8, videoFilePath);
        }

        String videoFileName = entity.getVideoFileName();
        if (videoFileName != null) {
            stmt.bindString(9, videoFileName);
        }

        String audioFilePath = entity.getAudioFilePath();
        if (audioFilePath != null) {
            stmt.bindString(10, audioFilePath);
        }

        String audioFileName = entity.getAudioFileName();
        if (audioFileName != null) {
            stmt.bindString(11, audioFileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(12, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
        stmt.bindLong(14, entity.getMixFinish() ? 1L : 0L);
        stmt.bindLong(15, entity.getDownloadState());
        stmt.bindLong(16, entity.getProgress());
        stmt.bindLong(17, entity.getDownTaskId());
        stmt.bindLong(18, entity.getTotalSize());
        stmt.bindLong(19, entity.getCurSize());

        String aveSpeed = entity.getAveSpeed();
        if (aveSpeed != null) {
            stmt.bindString(20, aveSpeed);
        }

        String addSpeed = entity.getAddSpeed();
        if (addSpeed != null) {
            stmt.bindString(21, addSpeed);
        }
        stmt.bindLong(22, entity.getSelected() ? 1L : 0L);
        stmt.bindLong(23, entity.getShowFinishToast() ? 1L : 0L);

        String spareStr1 = entity.getSpareStr1();
        if (spareStr1 != null) {
            stmt.bindString(24, spareStr1);
        }

        String spareStr2 = entity.getSpareStr2();
        if (spareStr2 != null) {
            stmt.bindString(25, spareStr2);
        }

        String spareStr3 = entity.getSpareStr3();
        if (spareStr3 != null) {
            stmt.bindString(26, spareStr3);
        }
        stmt.bindLong(27, entity.getSpareInt1());
        stmt.bindLong(28, entity.getSpareInt2());
        stmt.bindLong(29, entity.getSpareInt3());
    }

    @Override
    public Long getKey(RecordBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public RecordBean readEntity(Cursor cursor, int offset) {
        // Column i of the record is read from offset plus i, so the record may start partway
        // through a wider row. With offset 0, the title comes from column 3. Nullable fields test
        // isNull first so that a stored NULL comes back as null. Primitive fields are read
        // directly.
        RecordBean entity = new RecordBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // downloadId
                cursor.getLong(offset + 2), // downloadDate
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadThumb
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // downVideoUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // downAudioUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // videoFilePath
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // videoFileName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // audioFilePath
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // audioFileName
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // filePath
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fileName
                cursor.getShort(offset + 13) != 0, // mixFinish
                cursor.getInt(offset + 14), // downloadState
                cursor.getInt(offset + 15), // progress
                cursor.getInt(offset + 16), // downTaskId
                cursor.getLong(offset + 17), // totalSize
                cursor.getLong(offset + 18), // curSize
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // aveSpeed
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // addSpeed
                cursor.getShort(offset + 21) != 0, // selected
                cursor.getShort(offset + 22) != 0, // showFinishToast
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // spareStr1
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // spareStr2
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // spareStr3
                cursor.getInt(offset + 26), // spareInt1
                cursor.getInt(offset + 27), // spareInt2
                cursor.getInt(offset + 28)  // spareInt3
        );
        // The new instance is built through the constructor, whose argument order must follow the
        // column order.
        return entity;
    }

    @Override
    public final Long updateKeyAfterInsert(RecordBean entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it on the entity lets later update or
        // delete calls find the row, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column at offset plus 0 is read, so a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public void readEntity(Cursor cursor, RecordBean entity, int offset) {
        // Refills an existing instance in place and overwrites every field, including the id,
        // using the same offsets and null checks as the constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadDate(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownVideoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownAudioUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideoFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAudioFilePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAudioFileName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFilePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // This uses the same nonzero-means-true rule as the constructor-based reader.
        entity.setMixFinish(cursor.getShort(offset + 13) != 0);
        entity.setDownloadState(cursor.getInt(offset + 14));
        entity.setProgress(cursor.getInt(offset + 15));
        entity.setDownTaskId(cursor.getInt(offset + 16));
        entity.setTotalSize(cursor.getLong(offset + 17));
        entity.setCurSize(cursor.getLong(offset + 18));
        entity.setAveSpeed(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAddSpeed(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSelected(cursor.getShort(offset + 21) != 0);
        // showFinishToast is decoded from ordinal 22 exactly as it was encoded at bind position
        // 23.
        entity.setShowFinishToast(cursor.getShort(offset + 22) != 0);
        entity.setSpareStr1(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSpareStr2(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSpareStr3(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSpareInt1(cursor.getInt(offset + 26));
        entity.setSpareInt2(cursor.getInt(offset + 27));
        // The last ordinal, 28, matches the final column in createTable; a cursor with fewer
        // columns after offset would fail here.
        entity.setSpareInt3(cursor.getInt(offset + 28));
    }

    @Override
    public boolean hasKey(RecordBean entity) {
        // Unlike getKey, this calls entity.getId() directly and does not check entity for null
        // first. It returns true only when an id is set.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells the base class that stored RecordBean instances can be updated and
        // refreshed in place, which goes through the setter-based readEntity above.
        return true;
    }

}
