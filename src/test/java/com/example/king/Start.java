package com.example.king;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the wallet screen of user 7 against the stand-in server, printed. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void wallet() {
        MainActivity activity = App.open("7");
        RecyclerView history = activity.findViewById(R.id.wallet_history);
        System.out.println(App.text(activity, R.id.user_name) + ": " + App.text(activity, R.id.wallet_bal)
                + ", " + history.getAdapter().getItemCount() + " history entries");
    }
}
