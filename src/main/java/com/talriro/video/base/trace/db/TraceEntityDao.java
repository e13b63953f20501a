/*
 * Maps TraceEntity objects to rows of the TRACE_ENTITY SQLite table for greenDAO's AbstractDao,
 * keyed by a string ID that the entity supplies rather than the database. The Properties ordinals,
 * the column order in createTable, the 1-based bind indexes and the cursor offsets all describe
 * the same 18 columns in the same order, so adding or moving a column means changing all four
 * together. The bindValues overloads fill write statements from an entity, the readEntity methods
 * rebuild or refill entities from a cursor row, and the key methods tell the base class which ID
 * belongs to an entity.
 */
package com.talriro.video.base.trace.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRACE_ENTITY".
*/
public class TraceEntityDao extends AbstractDao<TraceEntity, String> {

    /**
     * Same name as the quoted table name written into the CREATE and DROP statements below; all of
     * them must be renamed together.
     */
    public static final String TABLENAME = "TRACE_ENTITY";

    /**
     * Properties of entity TraceEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag (fourth argument) set. Each ordinal is the column's
         * position counted from the cursor offset and is one less than its bind index, e.g.
         * Duration has ordinal 6, is bound at index 7 and is read at offset + 6.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property BizType = new Property(1, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property ParentBizId = new Property(2, String.class, "parentBizId", false, "PARENT_BIZ_ID");
        public final static Property BizId = new Property(3, String.class, "bizId", false, "BIZ_ID");
        public final static Property BizName = new Property(4, String.class, "bizName", false, "BIZ_NAME");
        public final static Property OperateName = new Property(5, String.class, "operateName", false, "OPERATE_NAME");
        /**
         * Duration and Timestamp are primitive longs, so their columns are INTEGER NOT NULL and
         * they are always bound, never skipped as null.
         */
        public final static Property Duration = new Property(6, long.class, "duration", false, "DURATION");
        public final static Property Timestamp = new Property(7, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property TraceId = new Property(8, String.class, "traceId", false, "TRACE_ID");
        public final static Property Code = new Property(9, String.class, "code", false, "CODE");
        public final static Property Flag = new Property(10, String.class, "flag", false, "FLAG");
        public final static Property Message = new Property(11, String.class, "message", false, "MESSAGE");
        public final static Property InputParam = new Property(12, String.class, "inputParam", false, "INPUT_PARAM");
        public final static Property OutputParam = new Property(13, String.class, "outputParam", false, "OUTPUT_PARAM");
        public final static Property Ip = new Property(14, String.class, "ip", false, "IP");
        /**
         * A primitive int, so the ERROR column is NOT NULL and is bound on every write.
         */
        public final static Property Error = new Property(15, int.class, "error", false, "ERROR");
        public final static Property Tags = new Property(16, String.class, "tags", false, "TAGS");
        /**
         * The boolean is kept in an INTEGER column as 1 for true and 0 for false.
         */
        public final static Property IsUpload = new Property(17, boolean.class, "isUpload", false, "IS_UPLOAD");
    }


    public TraceEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TraceEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, creating an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String fields become nullable TEXT columns and primitive fields NOT NULL INTEGER
        // columns; ID is a TEXT primary key, so two rows cannot share an ID.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACE_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"BIZ_TYPE\" TEXT," + // 1: bizType
                "\"PARENT_BIZ_ID\" TEXT," + // 2: parentBizId
                "\"BIZ_ID\" TEXT," + // 3: bizId
                "\"BIZ_NAME\" TEXT," + // 4: bizName
                "\"OPERATE_NAME\" TEXT," + // 5: operateName
                "\"DURATION\" INTEGER NOT NULL ," + // 6: duration
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 7: timestamp
                "\"TRACE_ID\" TEXT," + // 8: traceId
                "\"CODE\" TEXT," + // 9: code
                "\"FLAG\" TEXT," + // 10: flag
                "\"MESSAGE\" TEXT," + // 11: message
                "\"INPUT_PARAM\" TEXT," + // 12: inputParam
                "\"OUTPUT_PARAM\" TEXT," + // 13: outputParam
                "\"IP\" TEXT," + // 14: ip
                "\"ERROR\" INTEGER NOT NULL ," + // 15: error
                "\"TAGS\" TEXT," + // 16: tags
                "\"IS_UPLOAD\" INTEGER NOT NULL );"); // 17: isUpload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true keeps the drop from failing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TraceEntity entity) {
        // Null strings are skipped rather than bound, so clearing first is what turns them into
        // SQL NULL; without it a reused statement would keep the previous entity's value at that
        // index.
        stmt.clearBindings();
 
        // An entity must have a non-null ID before it is written, otherwise ID stays NULL and the
        // NOT NULL primary key rejects the row.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(2, bizType);
        }
 
        String parentBizId = entity.getParentBizId();
        if (parentBizId != null) {
            stmt.bindString(3, parentBizId);
        }
 
        String bizId = entity.getBizId();
        if (bizId != null) {
            stmt.bindString(4, bizId);
        }
 
        String bizName = entity.getBizName();
        if (bizName != null) {
            stmt.bindString(5, bizName);
        }
 
        String operateName = entity.getOperateName();
        if (operateName != null) {
            stmt.bindString(6, operateName);
        }
        // Primitive fields have no null case and are bound unconditionally.
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getTimestamp());
 
        String traceId = entity.getTraceId();
        if (traceId != null) {
            stmt.bindString(9, traceId);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(10, code);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(11, flag);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }
 
        String inputParam = entity.getInputParam();
        if (inputParam != null) {
            stmt.bindString(13, inputParam);
        }
 
        String outputParam = entity.getOutputParam();
        if (outputParam != null) {
            stmt.bindString(14, outputParam);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(15, ip);
        }
        stmt.bindLong(16, entity.getError());
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(17, tags);
        }
        // true is stored as 1 and false as 0, which readEntity turns back with a non-zero test.
        stmt.bindLong(18, entity.getIsUpload() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TraceEntity entity) {
        // Same bindings as the DatabaseStatement overload, taking Android's SQLiteStatement
        // directly; the two must keep identical indexes and null handling.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(2, bizType);
        }
 
        String parentBizId = entity.getParentBizId();
        if (parentBizId != null) {
            stmt.bindString(3, parentBizId);
        }
 
        String bizId = entity.getBizId();
        if (bizId != null) {
            stmt.bindString(4, bizId);
        }
 
        String bizName = entity.getBizName();
        if (bizName != null) {
            stmt.bindString(5, bizName);
        }
 
        String operateName = entity.getOperateName();
        if (operateName != null) {
            stmt.bindString(6, operateName);
        }
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getTimestamp());
 
        String traceId = entity.getTraceId();
        if (traceId != null) {
            stmt.bindString(9, traceId);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(10, code);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(11, flag);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }
 
        String inputParam = entity.getInputParam();
        if (inputParam != null) {
            stmt.bindString(13, inputParam);
        }
 
        String outputParam = entity.getOutputParam();
        if (outputParam != null) {
            stmt.bindString(14, outputParam);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(15, ip);
        }
        stmt.bindLong(16, entity.getError());
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(17, tags);
        }
        stmt.bindLong(18, entity.getIsUpload() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, so it sits exactly at offset, the index where this entity's
        // columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TraceEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the column order; text columns
        // that are NULL become null, while numeric columns are read directly and a non-zero
        // IS_UPLOAD value reads as true.
        TraceEntity entity = new TraceEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bizType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentBizId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bizId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bizName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // operateName
            cursor.getLong(offset + 6), // duration
            cursor.getLong(offset + 7), // timestamp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // traceId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // code
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // flag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // message
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // inputParam
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // outputParam
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ip
            cursor.getInt(offset + 15), // error
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tags
            cursor.getShort(offset + 17) != 0 // isUpload
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TraceEntity entity, int offset) {
        // Overwrites every field of the given entity in place, its ID included, using the same
        // column offsets as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBizType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentBizId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBizId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBizName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOperateName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.getLong(offset + 6));
        entity.setTimestamp(cursor.getLong(offset + 7));
        entity.setTraceId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFlag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInputParam(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOutputParam(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIp(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setError(cursor.getInt(offset + 15));
        entity.setTags(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsUpload(cursor.getShort(offset + 17) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(TraceEntity entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(TraceEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TraceEntity entity) {
        // Unlike getKey there is no null check, so a null entity throws here; an entity counts as
        // keyed as soon as its ID is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows located by their ID.
        return true;
    }
    
}
