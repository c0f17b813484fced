package com.example.king;

import static com.example.king.App.open;
import static com.example.king.App.server;
import static com.example.king.App.settle;
import static com.example.king.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.king.Fragment.WalletFragment;
import com.example.king.activity.AddmoneyActivity3;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {
    @Before
    public void freshData() throws IOException {
        // Restores the data file, so history entries and balance changes from an earlier test are
        // gone.
        server.load();
    }

    private static JsonObject user() {
        return server.data.getAsJsonObject("users").getAsJsonObject("7");
    }

    private static JsonObject lastEntry() {
        JsonArray history = user().getAsJsonArray("history");
        // Returns the newest entry, because the server appends each accepted request to the end of
        // history.
        return history.get(history.size() - 1).getAsJsonObject();
    }

    private static void click(View view) {
        view.performClick();
        // Clicks start server calls, so nothing is read until their replies have landed.
        settle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Only the latest toast is read, and it stays until ShadowToast.reset.
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog addMoney(Activity activity, String amount) {
        // The screen's addmoney button opens the dialog, and the dialog's own view with the same
        // id submits it, so the first id is looked up in the activity and the second in the
        // dialog.
        click(activity.findViewById(R.id.addmoney));
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.amount, amount);
        click(dialog.findViewById(R.id.addmoney));
        return dialog;
    }

    private static Dialog withdraw(Activity activity) {
        // Sets 10:30, inside the 9:00 am to 12:30 pm window, before the withdrawal button is
        // clicked.
        App.clockAt(10, 30);
        click(activity.findViewById(R.id.withmoney));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensWithNameAndBalance() {
        MainActivity activity = open("7");
        assertEquals("Ravi", text(activity, R.id.user_name));
        // The balance is user 7's balance in the test data, shown after the "Rs. " prefix.
        assertEquals("Rs. 5000", text(activity, R.id.wallet_bal));
    }

    @Test
    public void listsHistory() {
        RecyclerView history = open("7").findViewById(R.id.wallet_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        // User 7 has two history entries in the test data, and the second row shows its date and
        // prefixed amount.
        assertEquals(2, history.getAdapter().getItemCount());
        View row = history.getChildAt(1);
        assertEquals("2026-12-02", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("Rs. 200", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        // The screen is left before its replies arrive.
        synchronized (server) {
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
        }
        settle();
    }

    @Test
    public void failedCallsShowZeroAndHideHistory() {
        // The per-user calls for 404 fail, so the balance falls back to 0 and the history list is
        // hidden.
        MainActivity activity = open("404");
        assertEquals("Rs. 0", text(activity, R.id.wallet_bal));
        assertEquals(View.GONE, activity.findViewById(R.id.wallet_history).getVisibility());
    }

    @Test
    public void takesLimitsFromMessage() {
        MainActivity activity = open("7");
        WalletFragment wallet = (WalletFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // These limits come from the message endpoint: deposits from 50 and withdrawals from 100
        // to 2000.
        assertEquals(50, wallet.getAddmoney_min());
        assertEquals(100, wallet.getMin_with());
        assertEquals(2000, wallet.getMax_with());
    }

    @Test
    public void addMoneyDialogChecksAmount() {
        MainActivity activity = open("7");
        Dialog dialog = addMoney(activity, "");
        assertEquals("Deposit from Rs 50 by UPI", ((TextView) dialog.findViewById(R.id.addnotice)).getText().toString());
        // An empty amount is refused with the same minimum toast as 0 and 49 below.
        assertEquals("Minimum amount: Rs 50", toast());
        // Resetting here keeps the identical toast from the last attempt from satisfying the next
        // assertion.
        ShadowToast.reset();
        type(dialog, R.id.amount, "0");
        click(dialog.findViewById(R.id.addmoney));
        assertEquals("Minimum amount: Rs 50", toast());
        ShadowToast.reset();
        type(dialog, R.id.amount, "49");
        click(dialog.findViewById(R.id.addmoney));
        assertEquals("Minimum amount: Rs 50", toast());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addMoneyWithoutUpiDetailsFails() {
        // Without an upi entry, the getupi reply has result failure, so the deposit ends with the
        // failure toast.
        server.data.remove("upi");
        addMoney(open("7"), "100");
        assertEquals("Failed to deposit money", toast());
    }

    @Test
    public void depositsThroughGateway() {
        MainActivity activity = open("7");
        // With the data's own changesys value, the screen takes the payment gateway path: the
        // dialog closes and AddmoneyActivity3 is started with a url.
        assertFalse(addMoney(activity, "100").isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddmoneyActivity3 payment = Robolectric.buildActivity(AddmoneyActivity3.class, intent).setup().get();
        // AddmoneyActivity3 sets a WebView as its content, so the WebView is the content view's
        // only child.
        WebView page = (WebView) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0);
        // The loaded url carries the amount 100 and user id 7.
        assertEquals("https://payments.example/phonepe2?amount=100&user_id=7", shadowOf(page).getLastLoadedUrl());
    }

    /** Opens AddmoneyActivity3 for a UPI deposit, answers as the UPI app would and hands its result back. */
    private static void depositByUpi(MainActivity activity, String response) {
        // Setting non_working switches the screen from the gateway to a UPI payment through
        // AddmoneyActivity3.
        server.data.addProperty("changesys", "non_working");
        addMoney(activity, "100");
        // The started intent is reused below, both to build the payment activity and to send its
        // result back to the screen.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        AddmoneyActivity3 payment = Robolectric.buildActivity(AddmoneyActivity3.class, started.intent).setup().get();
        Intent upi = shadowOf(payment).getNextStartedActivityForResult().intent;
        // The payee and name come from the server's upi entry, percent-encoded, and am is the
        // typed 100.
        assertEquals("upi://pay?pa=king%40upi&pn=King%20Games&am=100&cu=INR", upi.getDataString());
        // Answers as the UPI app would, with a query-style response string that AddmoneyActivity3
        // parses before it finishes.
        shadowOf(payment).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("response", response));
        assertTrue(payment.isFinishing());
        // The two activities were built separately, so the payment result is handed back to the
        // wallet screen by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        settle();
    }

    @Test
    public void recordsUpiDeposit() {
        MainActivity activity = open("7");
        depositByUpi(activity, "txnId=T123&responseCode=00&Status=SUCCESS");
        // On SUCCESS the screen posts the deposit with the UPI transaction id.
        assertEquals("T123", lastEntry().get("transaction_id").getAsString());
        // The server stores the form as sent, so the amount keeps the screen's "100.0" form.
        assertEquals("100.0", lastEntry().get("amount").getAsString());
        // The toast is the server's deposit message.
        assertEquals("Rs. 100 added to your wallet", toast());
    }

    @Test
    public void failedUpiPaymentRecordsNothing() {
        MainActivity activity = open("7");
        // FAILURE makes AddmoneyActivity3 return RESULT_CANCELED, so nothing is posted: history
        // keeps its two entries and no toast appears.
        depositByUpi(activity, "txnId=T124&responseCode=ZD&Status=FAILURE");
        assertEquals(2, user().getAsJsonArray("history").size());
        assertNull(toast());
    }

    @Test
    public void withdrawOnlyInItsWindow() {
        MainActivity activity = open("7");
        // At 15:00 the click only shows the timing toast and opens no dialog.
        App.clockAt(15, 0);
        click(activity.findViewById(R.id.withmoney));
        assertEquals("Withdraw Timing is 9:00 am to 12:30 pm.", toast());
        assertNull(ShadowDialog.getLatestDialog());
        Dialog dialog = withdraw(activity);
        assertTrue(dialog.isShowing());
        assertEquals("Withdraw from 9:00 am to 12:30 pm", ((TextView) dialog.findViewById(R.id.withhist)).getText().toString());
    }

    @Test
    public void withdrawChecksAmount() {
        Dialog dialog = withdraw(open("7"));
        // The cases cover an empty amount, 3500 (more than user 7 may withdraw), and 50 and 2500
        // (outside the 100 to 2000 limits), each typed into the same open dialog.
        String[][] cases = {{"", "Please Enter amount"}, {"3500", "Insufficient Balance To Withdraw"},
                {"50", "Minimum withdrawal is 100"}, {"2500", "Maximum withdrawal is 2000"}};
        for (String[] check : cases) {
            type(dialog, R.id.amount, check[0]);
            click(dialog.findViewById(R.id.addmoney));
            assertEquals(check[1], toast());
        }
    }

    @Test
    public void withdrawsByUpi() {
        MainActivity activity = open("7");
        Dialog dialog = withdraw(activity);
        click(dialog.findViewById(R.id.upi));
        // Choosing upi shows the UPI fields and hides the bank account fields.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upill).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.accountll).getVisibility());
        type(dialog, R.id.amount, "200");
        click(dialog.findViewById(R.id.addmoney));
        // showedToast checks every toast since the last reset, not only the latest.
        assertTrue(ShadowToast.showedToast("Please Select Upi Type"));
        // PhonePe becomes the type that is sent, but the UPI id is still empty, so the next submit
        // is refused.
        click(dialog.findViewById(R.id.phonepe));
        click(dialog.findViewById(R.id.addmoney));
        assertEquals("Please Enter Upi Number", toast());
        type(dialog, R.id.editTextUPI, "ravi@upi");
        click(dialog.findViewById(R.id.addmoney));
        assertFalse(dialog.isShowing());
        // The server records the form as sent plus its remark. The whole request is therefore
        // compared: UPI fields filled, bank fields empty, and today's date.
        assertEquals(new Gson().fromJson("{\"date\":\"" + LocalDate.now() + "\",\"p_id\":\"7\",\"name\":\"Ravi\","
                + "\"bank\":\"\",\"mobile\":\"\",\"amount\":\"200\",\"acc_no\":\"\",\"type\":\"PhonePe\",\"ifsc\":\"\","
                + "\"upi_id\":\"ravi@upi\",\"holder_name\":\"\",\"remark\":\"Withdraw\"}", JsonObject.class), lastEntry());
        // The screen refreshes after the withdrawal: 5000 - 200 = 4800, and history reloads with
        // three entries.
        assertEquals("Rs. 4800", text(activity, R.id.wallet_bal));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.wallet_history)).getAdapter().getItemCount());
    }

    @Test
    public void refusedUpiWithdrawalKeepsDialog() {
        MainActivity activity = open("7");
        // With 0 withdrawable, the server refuses the 200 request with result failure.
        user().addProperty("withdrawable", 0);
        Dialog dialog = withdraw(activity);
        click(dialog.findViewById(R.id.upi));
        click(dialog.findViewById(R.id.googlepay));
        type(dialog, R.id.amount, "200");
        type(dialog, R.id.editTextUPI, "ravi@upi");
        click(dialog.findViewById(R.id.addmoney));
        assertEquals("Failed to withdraw", toast());
        // A refused UPI withdrawal leaves the dialog open.
        assertTrue(dialog.isShowing());
    }

    /**
     * Fills the bank form with amount 200 and submits it, and an empty holder leaves one field
     * blank.
     */
    private static Dialog withdrawToBank(MainActivity activity, String holder) {
        Dialog dialog = withdraw(activity);
        click(dialog.findViewById(R.id.bank));
        type(dialog, R.id.amount, "200");
        type(dialog, R.id.editTextAccNo, "12345678");
        type(dialog, R.id.editTextIfsc, "SBIN0000001");
        type(dialog, R.id.editTextHolderName, holder);
        click(dialog.findViewById(R.id.addmoney));
        return dialog;
    }

    @Test
    public void withdrawsToBank() {
        MainActivity activity = open("7");
        Dialog dialog = withdrawToBank(activity, "");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.accountll).getVisibility());
        assertEquals("Please Enter All Field", toast());
        type(dialog, R.id.editTextHolderName, "Ravi");
        click(dialog.findViewById(R.id.addmoney));
        assertEquals("Withdraw successful", toast());
        assertFalse(dialog.isShowing());
        // The typed account number appears in the server's newest entry, and the balance drops by
        // 200.
        assertEquals("12345678", lastEntry().get("acc_no").getAsString());
        assertEquals("Rs. 4800", text(activity, R.id.wallet_bal));

        user().addProperty("withdrawable", 0);
        // A bank withdrawal that the server refuses still closes the dialog and shows the failure
        // toast.
        assertFalse(withdrawToBank(activity, "Ravi").isShowing());
        assertEquals("Failed to withdraw", toast());
    }
}
