package com.obvivio.Databases;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

    @Test
    public void createsTheThreeTables() {
        SQLiteDatabase db = DatabaseOpenHelper.getInstance(RuntimeEnvironment.getApplication(),
                "test.db", null, 1).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('tsong', 'tplaylist', 'tpolelist')", null);
        assertEquals(3, c.getCount());
        c.close();
    }
}
