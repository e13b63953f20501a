/*
 * Writes TraceEntity rows through DaoMaster, DaoSession and TraceEntityDao and reads them back.
 * openDb deletes the test database before opening it, so each test starts with an empty table.
 * event builds a row in which only the id, the operation name and the upload flag vary, which lets
 * the tests tell rows apart by those fields.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import com.obdelia.shop.ShopBase;
import com.talriro.video.base.trace.db.DaoMaster;
import com.talriro.video.base.trace.db.DaoSession;
import com.talriro.video.base.trace.db.TraceEntity;
import com.talriro.video.base.trace.db.TraceEntityDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The trace database keeps each call-trace event under its id, every column as it was written. */
public class TraceDbTest extends ShopBase {
    private DaoSession session;
    private TraceEntityDao dao;

    @Before
    public void openDb() {
        // Deleting first keeps each test free of rows left by an earlier one.
        RuntimeEnvironment.getApplication().deleteDatabase("trace-test.db");
        session = new DaoMaster(new DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), "trace-test.db")
                .getWritableDb()).newSession();
        dao = session.getTraceEntityDao();
    }

    private static TraceEntity event(String id, String operateName, boolean uploaded) {
        // Arguments follow the constructor's order: 1500 is read back as duration, the long as
        // timestamp, the null as outputParam and 3 as error, and the trace id is "T-" plus the id,
        // for example T-e1.
        return new TraceEntity(id, "video", "P1", "B1", "consult", operateName, 1500L, 1700000000000L, "T-" + id,
                "0", "1", "joined", "{\"roomId\":880001}", null, "10.0.0.2", 3, "{\"orderId\":\"B1\"}", uploaded);
    }

    @Test
    public void anEventIsStoredAndReadBack() {
        dao.insert(event("e1", "joinRoom_suc", false));
        // The session is cleared so that load reads the row back rather than handing over the
        // inserted instance.
        session.clear();

        TraceEntity read = dao.load("e1");
        assertEquals("video", read.getBizType());
        assertEquals("P1", read.getParentBizId());
        assertEquals("B1", read.bizId);
        assertEquals("consult", read.bizName);
        assertEquals("joinRoom_suc", read.operateName);
        assertEquals(1500L, read.duration);
        assertEquals(1700000000000L, read.getTimestamp());
        assertEquals("T-e1", read.getTraceId());
        assertEquals("0", read.code);
        assertEquals("1", read.flag);
        assertEquals("joined", read.message);
        assertEquals("{\"roomId\":880001}", read.inputParam);
        // A column written as null comes back as null.
        assertNull(read.outputParam);
        assertEquals("10.0.0.2", read.getIp());
        assertEquals(3, read.error);
        assertEquals("{\"orderId\":\"B1\"}", read.tags);
        assertFalse(read.getIsUpload());
    }

    @Test
    public void writingAnIdAgainReplacesTheEvent() {
        dao.insert(event("e1", "joinRoom_suc", false));
        dao.insert(event("e2", "leaveRoom", false));
        // Same id e1 with the upload flag true; insertOrReplace overwrites the row instead of
        // adding a third.
        dao.insertOrReplace(event("e1", "joinRoom_suc", true));

        assertEquals(2, dao.count());
        // Rows still waiting for upload; after the replace only e2 still has the flag false.
        List<TraceEntity> waiting = dao.queryBuilder().where(TraceEntityDao.Properties.IsUpload.eq(false)).list();
        assertEquals(1, waiting.size());
        assertEquals("e2", waiting.get(0).getId());
        assertTrue(dao.load("e1").getIsUpload());
    }

    @Test(expected = SQLiteConstraintException.class)
    public void anEventNeedsAnId() {
        // A null id is expected to break the table's constraint and throw
        // SQLiteConstraintException.
        dao.insert(event(null, "joinRoom_suc", false));
    }
}
