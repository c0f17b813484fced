/*
 * Robolectric tests of GridAdapter, checking that the total field follows the amounts typed into
 * the rows and that checkminmax reports the haruf or jodi limits. screen builds a bare activity
 * with a RecyclerView above a total TextView and attaches a new adapter over rows "1" to "3".
 * amount reaches a bound row's EditText, so rows must be laid out before it is used, and settle
 * ensures that.
 */
package com.example.king;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.king.Adapter.GridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GridAdapterTest {
    TextView total;
    RecyclerView rows;

    @Before
    public void freshData() throws IOException {
        App.server.load();
    }

    /** A game screen: the rows and the total beneath them, handed to GridAdapter. */
    private GridAdapter screen(boolean isHaruf) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        total = new TextView(activity);
        total.setText("0");
        rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(rows);
        layout.addView(total);
        activity.setContentView(layout);
        GridAdapter adapter = new GridAdapter(activity, List.of("1", "2", "3"), total, isHaruf, rows);
        rows.setAdapter(adapter);
        // Lets the RecyclerView lay out its three rows before the test looks them up by position.
        App.settle();
        return adapter;
    }

    private EditText amount(int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // settle first.
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.jan_enumber);
    }

    @Test
    public void totalFollowsTheAmounts() {
        GridAdapter adapter = screen(true);
        assertEquals(3, rows.getChildCount());
        // listCounting shows the row's label, so the second row shows "2".
        assertEquals("2", ((TextView) rows.getChildAt(1).findViewById(R.id.listCounting)).getText().toString());
        amount(0).setText("20");
        amount(1).setText("30");
        assertEquals("50", total.getText().toString());
        amount(0).setText("25");
        amount(1).setText("");
        assertEquals("25", total.getText().toString());
        // Emptying row "2" removes it from the map rather than storing 0, so only row "1" is left,
        // with 25.
        assertEquals(Map.of("1", 25), adapter.getAmthm());
        // Bound again, a row's field still counts each edit once.
        adapter.notifyDataSetChanged();
        App.settle();
        amount(0).setText("30");
        assertEquals("30", total.getText().toString());
    }

    @Test
    public void checksTheHarufOrJodiLimits() {
        GridAdapter haruf = screen(true);
        // Both limits are passed as 0. settle then lets any server reply land before amounts are
        // typed, and the limits asserted below come from that state.
        haruf.setminmax(0, 0);
        App.settle();
        amount(0).setText("1500");
        // Each message names the row label and the limit that was crossed, and an amount within
        // the limits gives an empty string.
        assertEquals("Please enter amount less than 1000 for 1", haruf.checkminmax());
        amount(0).setText("5");
        assertEquals("Please enter amount greater than 10 for 1", haruf.checkminmax());
        amount(0).setText("50");
        assertEquals("", haruf.checkminmax());

        // With isHaruf false, the jodi maximum of 500 applies, so 700 is refused.
        GridAdapter jodi = screen(false);
        jodi.setminmax(0, 0);
        App.settle();
        amount(0).setText("700");
        assertEquals("Please enter amount less than 500 for 1", jodi.checkminmax());
    }
}
