/*
 * Checks that CenteredListView redraws its cells when the adapter's data changes, in infinite
 * mode, where cells wrap around the items, and in finite mode, where the list ends. show sets 100
 * px cells in a 300 px high list, attaches an ArrayAdapter of five letters and runs the main
 * looper; cellTexts reads the cells inside the list's first child and sorts their texts, so checks
 * ignore cell order but keep duplicates.
 */
package com.zenberel.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CenteredListViewTest {

    /** A 300 px list of 100 px cells with five letters, laid out with "a" in the middle. */
    private static ArrayAdapter<String> show(CenteredListView list, Activity activity) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e")));
        list.setCellHeight(100);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // Runs the work queued on the main looper so layout is done before any cell is read.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private static List<String> cellTexts(CenteredListView list) {
        ViewGroup container = (ViewGroup) list.getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            texts.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        Collections.sort(texts);
        return texts;
    }

    @Test
    public void changedDataRefreshesWrappedCellsWithTheirItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CenteredListView list = new CenteredListView(activity);
        list.setInfinite(true);
        ArrayAdapter<String> adapter = show(list, activity);
        // Infinite mode holds five cells here, more than the three that fit in 300 px.
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), cellTexts(list));
        adapter.remove("c");
        // The expected list matches cells at offsets -2 to 2 around "a" wrapped over the four
        // items left: -2 gives index 2, "d"; -1 gives "e"; 0 "a"; 1 "b"; and 2 gives index 2, "d",
        // again.
        assertEquals(Arrays.asList("a", "b", "d", "d", "e"), cellTexts(list));
    }

    @Test
    public void aShrunkFiniteListDropsCellsPastItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CenteredListView list = new CenteredListView(activity);
        ArrayAdapter<String> adapter = show(list, activity);
        // Finite mode holds only three cells at this height.
        assertEquals(Arrays.asList("a", "b", "c"), cellTexts(list));
        adapter.remove("e");
        adapter.remove("d");
        adapter.remove("c");
        // After three removals two items are left, so only their two cells stay.
        assertEquals(Arrays.asList("a", "b"), cellTexts(list));
    }
}
