/*
 * Checks the Tag History screen opened from the home screen through CreateJobTest.open. Pressing
 * check with no tag shows a toast. A known tag fills the list from the office with two rows whose
 * fields are read through CreateJobTest.text, and an unknown tag replaces the adapter with an
 * empty one. Two rows inserted straight into the local assessment_history table and a direct
 * DisplayJobs call check the list built from that table, including a recycled row view.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 7's job: a tag's history looked up from the home screen's Tag History. */
@RunWith(RobolectricTestRunner.class)
public class TagHistoryTest {

    @BeforeClass
    public static void office() {
        // Started once, before the test, so the lookups below get replies.
        OfficeStandIn.start();
    }

    @Test
    public void tagHistoryListsTheTagsRowsAndRefusesAnEmptyTag() {
        TagHistory screen = CreateJobTest.open(TagHistory.class, R.id.history);
        TextView tag = screen.findViewById(R.id.stageempty);
        screen.findViewById(R.id.buttonchk).performClick();
        // An empty tag is refused with a toast.
        assertEquals("Please enter Tag Number", ShadowToast.getTextOfLatestToast());

        ListView list = screen.findViewById(R.id.jobstatuslist);
        tag.setText("KP1001");
        screen.findViewById(R.id.buttonchk).performClick();
        // The lookup reply arrives later, so the test waits until an adapter is set.
        Wait.until(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Delivery", CreateJobTest.text(rows.getView(0, null, list), R.id.status));
        View second = rows.getView(1, null, list);
        assertEquals("4120", CreateJobTest.text(second, R.id.priority));
        assertEquals("Service", CreateJobTest.text(second, R.id.status));
        assertEquals("Riverside Cafe", CreateJobTest.text(second, R.id.accountB));
        assertEquals("Gas recharged", CreateJobTest.text(second, R.id.engB));

        tag.setText("KP9999");
        screen.findViewById(R.id.buttonchk).performClick();
        // Waits until a new adapter object replaces the previous one; comparing references tells
        // the KP9999 result apart from the KP1001 list.
        Wait.until(() -> list.getAdapter() != rows);
        assertEquals(0, list.getAdapter().getCount());

        // Rows are written straight into the local history table, bypassing the office.
        new DatabaseOperations(screen).getWritableDatabase().execSQL("INSERT INTO assessment_history(history_instruct) VALUES (?), (?)",
                new Object[]{"Delivery", "Collection"});
        // Called directly on the test thread, so the new adapter is read at once with no wait.
        screen.DisplayJobs();
        ListAdapter shown = list.getAdapter();
        // Row 0's view is passed in as the recycled view for position 1, so the adapter must
        // rebind it to show "Collection".
        assertEquals("Collection", CreateJobTest.text(shown.getView(1, shown.getView(0, null, list), list), R.id.status));
    }
}
