/*
 * Shows a player's wallet: the balance, a history list and dialogs to add or withdraw money, all
 * backed by asynchronous ApiCall requests. onCreateView reads the stored user from
 * CommonSharedPref, sets pid, calls updatewallet and fetches limits and UPI details into fields
 * that the click handlers read later. Adding money either starts AddmoneyActivity3 for a UPI
 * payment, whose result returns through onActivityResult to addMoney, or opens it with a payment
 * page URL, depending on the changesys status. Withdrawal is offered only inside a morning time
 * window, and the amount is checked against the balance and limits before bank or UPI details are
 * posted.
 */
package com.example.king.Fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.king.Adapter.WalletHistoryAdapter
import com.example.king.Api.ApiCall
import com.example.king.Api.addmoney
import com.example.king.Api.changesyscall
import com.example.king.Api.message
import com.example.king.Api.messageRes
import com.example.king.Api.upipay
import com.example.king.Api.wallet_History_callback
import com.example.king.Api.walletamt
import com.example.king.R
import com.example.king.activity.AddmoneyActivity3
import com.example.king.misc.CommonSharedPref
import com.example.king.model.messagemodel
import com.example.king.model.statuswork
import com.example.king.model.walletHistory
import com.google.android.material.button.MaterialButton

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * pid must be set in onCreateView before anything that reads it; reading a lateinit property
 * earlier throws UninitializedPropertyAccessException.
 */
class WalletFragment : Fragment()  {

    private var param1: String? = null
    private var param2: String? = null
     /**
      * Assigned in onCreateView; the balance callbacks in updatewallet write "Rs. <amount>" into
      * it.
      */
     lateinit var wallet_bal:TextView
   /**
    * The history list, made visible when the history call succeeds and hidden when it fails.
    */
   lateinit var walletrv: RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments come from newInstance under the same keys; a fragment created without
        // arguments leaves both values null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

     /**
      * Player id of the stored user, sent with the history and balance requests and placed in the
      * payment page URL.
      */
     lateinit var pid: String
    /**
     * Filled by getupi. While either this or upiname is empty, the add-money button shows the
     * failure toast instead of starting a payment.
     */
    var upiid = ""
    var upiname = ""
    val apicall = ApiCall()
    /**
     * The withdrawal and deposit limits stay 0 until the message call succeeds. Before then
     * max_with is 0, so a withdrawal of 100 gets past the balance and minimum checks and is
     * rejected with "Maximum withdrawal is 0".
     */
    var min_with = 0
    var max_with = 0
    var addmoney_min = 0
    private var amount = Integer.MAX_VALUE
    /**
     * The withdrawable balance starts at MAX_VALUE and returns to it on an empty reply, so until a
     * non-empty reply arrives the balance check in the withdraw dialog rejects no amount.
     */
    private var withdrawamount = Integer.MAX_VALUE
    /**
     * Sends three separate requests: history, withdrawable amount and balance. No callback waits
     * for another. It runs at start-up, after a successful withdrawal and when a deposit comes
     * back.
     */
    fun updatewallet() {
        apicall.walllet_history_api(pid, object : wallet_History_callback {
            override fun onSuccess(walletHistory: walletHistory) {
                // A reply that arrives after the fragment has left its activity is dropped.
                if (!isAdded) return
                walletrv.visibility = View.VISIBLE
                // Each refresh builds a new adapter from the latest list instead of updating the
                // old one.
                val adapter = WalletHistoryAdapter(requireContext(), walletHistory.data)
                walletrv.adapter = adapter
                adapter.notifyDataSetChanged()
            }
            override fun onFailure(fail: String) {
                walletrv.visibility = View.GONE
            }
        })
        apicall.walletcheck_withdrawal(pid, object : walletamt {
            override fun onSuccess(amt: String) {
                // A non-empty reply must be a whole number: "250" gives 250, while toInt throws on
                // text such as "250.5".
                withdrawamount = if (amt.length > 0) {
                    amt.toInt()
                } else {
                    Integer.MAX_VALUE
                }

            }

            override fun onFailure(fail: String) {
            }

        })
        apicall.walletcheck(pid, object : walletamt {
            override fun onSuccess(amt: String) {
                // The text is shown as received before it is parsed. An empty reply shows "Rs. "
                // and sets amount to MAX_VALUE.
                wallet_bal.text = "Rs. $amt"
                amount = if (amt.length > 0) {
                    amt.toInt()
                } else {
                    Integer.MAX_VALUE
                }
            }
            override fun onFailure(fail: String) {
                // A failed request shows zero but leaves amount at its last value.
                wallet_bal.text = "Rs. 0"
            }
        })
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_wallet, container, false)
        val addmoney = root.findViewById<MaterialButton>(R.id.addmoney)
        val withdraw = root.findViewById<MaterialButton>(R.id.withmoney)
         val username = root.findViewById<TextView>(R.id.user_name)
         wallet_bal = root.findViewById<TextView>(R.id.wallet_bal)
        walletrv =  root.findViewById<RecyclerView>(R.id.wallet_history)

        val pref = CommonSharedPref(requireContext())

        // getuser() must return a saved user; the !! throws if none is stored.
        val name = pref.getuser()!!.pFName
        pid = pref.getuser()!!.pId
        username.text = name

            walletrv.layoutManager =LinearLayoutManager(activity)
            // pid is assigned just above, so the lateinit read inside updatewallet succeeds.
            updatewallet()

        apicall.message(object :messageRes{
            override fun onSucess(messagemodel: messagemodel) {

                if(messagemodel.result=="success")
                {
                    // Only the first message entry is read, and an empty list throws at [0]. A
                    // null or empty field becomes 0, so add_money "100" sets addmoney_min to 100,
                    // while a missing field leaves only the check against 1.
                    addmoney_min =messagemodel.message[0].add_money?.takeIf { it.length > 0 }?.toInt() ?: 0
                    max_with = messagemodel.message[0].max_with?.takeIf { it.length > 0 }?.toInt() ?: 0
                    min_with = messagemodel.message[0].with_money?.takeIf { it.length > 0 }?.toInt() ?: 0

                }
            }

            override fun onFailure(Failure: String) {
            }

        })

        //Get UPI details from server
        apicall.getupi(object : upipay {
            // Both values must be non-empty for the add-money button to start a payment.
            override fun onSuccess(upiid: String, upiname: String) {
                this@WalletFragment.upiid = upiid
                this@WalletFragment.upiname = upiname
            }

            override fun onFailure(fail: String) {}

        })

        //===========================Add money button====================================================//
        addmoney.setOnClickListener(View.OnClickListener {
            // Each tap builds a new dialog that can't be dismissed by back or an outside touch.
            // Only the cancel icon or a valid submission closes it.
            val dialog = Dialog(requireContext())
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.addmoney_dialog)
            if (dialog.window != null) dialog.window!!
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val cancel = dialog.findViewById<ImageView>(R.id.cancel)
            cancel.setOnClickListener(View.OnClickListener {
                dialog.cancel()
            })
            val amount = dialog.findViewById<EditText>(R.id.amount)

            val add = dialog.findViewById<MaterialButton>(R.id.addmoney)
            val notice = dialog.findViewById<TextView>(R.id.addnotice)
            // Each time the dialog opens, this fills the notice with the HTML of the first news
            // entry.
            ApiCall().message(object :messageRes{
                @SuppressLint("SetTextI18n")
                override fun onSucess(messagemodel: messagemodel) {
                   notice.text =  Html.fromHtml(messagemodel.news.get(0).add_money_des)
                }

                override fun onFailure(failure: String) {
                }

            })

             add.setOnClickListener{
                    // An empty field counts as 0 and falls into the minimum-amount toast, as does
                    // an amount under the add_money minimum of the message call.
                    val amt = if (amount.text.length > 0) amount.text.toString().toInt() else 0
                    if (amt < 1 || amt < addmoney_min) {
                        Toast.makeText(activity, "Minimum amount: Rs 50", Toast.LENGTH_SHORT)
                            .show()
                    } else if (upiid.isNotEmpty() && upiname.isNotEmpty()){
                        // changesys picks the payment path. Status "non_working" starts
                        // AddmoneyActivity3 for a result, passing the UPI id and name. Any other
                        // status opens it with a payment page URL and expects no result.
                        ApiCall().changesys(object : changesyscall {
                            override fun onSucess(statuswork: statuswork) {
                                if (!isAdded) return
                                if (statuswork.status.equals("non_working")){
                                    val i = Intent(activity, AddmoneyActivity3::class.java)
                                    // amt goes in as an Int extra. onActivityResult reads an Int
                                    // "amt" from the returned intent, with 0 as the default.
                                    i.putExtra("amt", amt)
                                    i.putExtra("upiid", upiid)
                                    i.putExtra("upiname", upiname)
                                    // The UPI payment's transaction id comes back to onActivityResult.
                                    startActivityForResult(i, 1)
                                }else{
                                    val i = Intent(activity, AddmoneyActivity3::class.java)
                                    // The amount and the player id are carried in the query
                                    // string.
                                    val url = "https://payments.example/phonepe2?amount=$amt&user_id=$pid"
                                    i.putExtra("url", url)
                                    i.putExtra("amt", amt)
                                    startActivity(i)
                                }
                            }

                            override fun onFailure(Failure: String) {
                                if (isAdded) Toast.makeText(activity, "Failed to deposit money", Toast.LENGTH_SHORT)
                                    .show()
                            }

                        })
                        // The dialog closes as soon as changesys is sent, before it answers. If
                        // that call fails, no screen opens and a toast says so.
                        dialog.cancel()
                    }else {
                        Toast.makeText(activity, "Failed to deposit money", Toast.LENGTH_SHORT)
                            .show()
                    }

            }
            dialog.show()
        })


        //===================================Withdraw money button======================================//
        withdraw.setOnClickListener(View.OnClickListener {
            // On API levels below 26 the time check returns false, so the toast shows there. The
            // inner version check guards the java.time calls made by the dialog.
            if (isCurrentTimeInTimeRange) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showwithdrawdialog()
                }
            } else Toast.makeText(
                activity, "Withdraw Timing is 9:00 am to 12:30 pm.",
                Toast.LENGTH_LONG
            ).show()
        })
        return  root
    }

    /**
     * Builds the withdrawal dialog. The radio buttons switch between the UPI and bank field
     * groups. The submit button checks the amount against withdrawamount, then min_with, then
     * max_with, before sending withdraw_api with the chosen method's details.
     */
    private fun showwithdrawdialog() {
        val dialog = Dialog(requireContext())
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.withdrawdialog)
        if (dialog.window != null) dialog.window!!
            .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val cancel = dialog.findViewById<ImageView>(R.id.cancel)

        //Widgets used in dialogue
        val amount = dialog.findViewById<EditText>(R.id.amount)
        val withhist = dialog.findViewById<TextView>(R.id.withhist)
        val ll1 = dialog.findViewById<LinearLayout>(R.id.ll1)
        val upi = dialog.findViewById<RadioButton>(R.id.upi)
        val bank = dialog.findViewById<RadioButton>(R.id.bank)
        val upill = dialog.findViewById<LinearLayout>(R.id.upill)
        val group = dialog.findViewById<RadioGroup>(R.id.upirg)
        val phonepe = dialog.findViewById<RadioButton>(R.id.phonepe)
        val gpay = dialog.findViewById<RadioButton>(R.id.googlepay)
        val paytm = dialog.findViewById<RadioButton>(R.id.paytm)
        val upi_et = dialog.findViewById<EditText>(R.id.editTextUPI) //upi
        val accll = dialog.findViewById<LinearLayout>(R.id.accountll)
        val bankaccno = dialog.findViewById<EditText>(R.id.editTextAccNo)
        val bankifsc = dialog.findViewById<EditText>(R.id.editTextIfsc)
        val holder_n = dialog.findViewById<EditText>(R.id.editTextHolderName) //bank
        val withbtn = dialog.findViewById<MaterialButton>(R.id.addmoney)

        // Fills withhist with the HTML withdraw text of the first news entry.
        ApiCall().message(object : messageRes{
            override fun onSucess(messagemodel: messagemodel) {
                withhist.text =Html.fromHtml(messagemodel.news.get(0).withdraw)

            }

            override fun onFailure(failure: String) {
            }

        })

        cancel.setOnClickListener(View.OnClickListener {
            dialog.cancel()
        })

        // Checking UPI shows its fields and hides the bank fields, and bank does the reverse.
        // Unchecked events are ignored because checking the other button makes the switch.
        upi.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                upill.visibility = View.VISIBLE
                accll.visibility = View.GONE
            }
        }

        bank.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                upill.visibility = View.GONE
                accll.visibility = View.VISIBLE
            }
        }

        withbtn.setOnClickListener {
            // The user is read again on each tap; the user!! calls below throw if none is stored.
            val user = CommonSharedPref(requireContext()).getuser()
            val details = HashMap<String, String>()
            if (amount.text.toString().length == 0) {
                Toast.makeText(activity, "Please Enter amount", Toast.LENGTH_SHORT).show()
            } else if (amount.text.toString().toInt() > withdrawamount) {
                Toast.makeText(activity, "Insufficient Balance To Withdraw", Toast.LENGTH_SHORT)
                    .show()
            } else if (amount.text.toString().toInt() < min_with) {
                Toast.makeText(activity, "Minimum withdrawal is $min_with", Toast.LENGTH_SHORT)
                    .show()
            } else if (amount.text.toString().toInt() > max_with) {
                Toast.makeText(activity, "Maximum withdrawal is $max_with", Toast.LENGTH_SHORT)
                    .show()
            } else {
                var type = ""
                val amt = amount.text.toString()
                // A UPI request is sent only when an app is chosen, so type is set, and the id
                // field is non-empty.
                if (upi.isChecked) {
                    if (phonepe.isChecked) {
                        type = "PhonePe"
                    } else if (gpay.isChecked) {
                        type = "Google Pay"
                    } else if (paytm.isChecked) {
                        type = "Paytm"
                    } else {
                        Toast.makeText(activity, "Please Select Upi Type", Toast.LENGTH_SHORT)
                            .show()
                    }
                    if (upi_et.text.toString().length == 0) {
                        Toast.makeText(activity, "Please Enter Upi Number", Toast.LENGTH_SHORT)
                            .show()
                    } else if (type.isNotEmpty()) {

                        val sentMessage = HashMap<String, String>()
                        // Only the date is sent, in ISO yyyy-MM-dd form, whereas addMoney also
                        // sends a time.
                        sentMessage["date"] = LocalDate.now().toString()
                        sentMessage["p_id"] = user!!.pId
                        sentMessage["name"] = user.pFName
                        // Both payloads carry the same keys, and the fields of the method not
                        // chosen are sent as empty strings.
                        sentMessage["bank"] = ""
                        sentMessage["mobile"] = ""
                        sentMessage["amount"] = amt
                        sentMessage["acc_no"] = ""
                        sentMessage["type"] = type
                        sentMessage["ifsc"] = ""
                        sentMessage["upi_id"] = upi_et.text.toString()
                        sentMessage["holder_name"] = ""
                        ApiCall().withdraw_api(sentMessage, object : message {
                            override fun onSuccess(message: String) {
                                dialog.cancel()
                                updatewallet()
                            }

                            override fun onFailure(fail: String) {
                                Toast.makeText(activity, "Failed to withdraw", Toast.LENGTH_SHORT)
                                    .show()
                            }

                        })
                    }
                } else if (bank.isChecked) {
                    if (bankaccno.text.toString().length == 0
                        || bankifsc.text.toString().length == 0 || holder_n.text.toString().length == 0
                    ) {
                        Toast.makeText(activity, "Please Enter All Field", Toast.LENGTH_SHORT).show()
                    } else {
                        val sentMessage = HashMap<String, String>()
                        sentMessage["date"] = LocalDate.now().toString()
                        sentMessage["p_id"] = user!!.pId
                        sentMessage["name"] = user.pFName
                        sentMessage["bank"] = ""
                        // type is still empty here, because only the UPI branch assigns it.
                        sentMessage["type"] =type
                        sentMessage["mobile"] = ""
                        sentMessage["amount"] = amt
                        sentMessage["acc_no"] = bankaccno.text.toString()
                        sentMessage["ifsc"] = bankifsc.text.toString()
                        sentMessage["upi_id"] = ""
                        sentMessage["holder_name"] = holder_n.text.toString()
                        ApiCall().withdraw_api(sentMessage, object : message {
                            override fun onSuccess(message: String) {
                                dialog.cancel()
                                updatewallet()
                                // The bank path shows a success toast and closes the dialog even
                                // when the request fails. The UPI path keeps the dialog open after
                                // a failure.
                                Toast.makeText(activity, "Withdraw successful", Toast.LENGTH_SHORT)
                                    .show()
                            }

                            override fun onFailure(fail: String) {
                                Toast.makeText(activity, "Failed to withdraw", Toast.LENGTH_SHORT)
                                    .show()
                                Log.d("withdraw", fail)
                                dialog.cancel()
                            }

                        })
                    }
                } else {
                    Toast.makeText(activity, "Please Select Payment type", Toast.LENGTH_SHORT).show()
                }
            }
        }
        dialog.show()
    }

    //Checking the time for withdraw time;
    val isCurrentTimeInTimeRange: Boolean
        get() {
            // java.time needs API 26, so older devices always get false and withdrawals are closed
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val currentTime = LocalTime.now()

                // Define the start and end times
                val startTime =LocalTime.of(9, 0)
                val endTime =LocalTime.of(12, 30)

                // Check if the current time is within the range
                return currentTime.isAfter(startTime) && currentTime.isBefore(endTime)
            }
            return false
        }

    // A UPI deposit that AddmoneyActivity3 paid is recorded for the stored user.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call on the UPI path. The URL path
        // uses startActivity, so it never reaches this method.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val user = CommonSharedPref(requireContext()).getuser()!!
            // data!! throws if the activity returns RESULT_OK with no intent. A missing amt extra
            // becomes 0.0.
            addMoney(data!!.getIntExtra("amt", 0).toDouble(), data.getStringExtra("txnId"), user.pId, user.pFName, user.pMobile)
        }
    }

    /**
     * The wallet refresh is sent before the deposit record is posted. Below API 26 only the
     * refresh happens and no record is sent.
     */
    private fun addMoney(amt: Double, transactionId: String?,  p_id: String,p_f_name: String,p_mobile: String) {
        updatewallet()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDateTime = LocalDateTime.now()
            val dateFormatter =DateTimeFormatter.ofPattern("yyyy-MM-dd")
            // HH gives 24-hour time, so 2:05:09 pm is sent as 14:05:09.
            val timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
            val currentDate = currentDateTime.format(dateFormatter)
            val currentTime = currentDateTime.format(timeFormatter)

            val sentMessage = HashMap<String, String>()
            sentMessage["date"] = currentDate
            sentMessage["time"] = currentTime
            sentMessage["name"] = p_f_name
            sentMessage["p_id"] = p_id
            sentMessage["mobile"] = p_mobile
            // amt is a Double, so a deposit of 500 is sent as "500.0".
            sentMessage["amount"] =amt.toString()
            // The !! throws when the returned intent carried no txnId extra.
            sentMessage["transaction_id"] = transactionId!!

            ApiCall().addmoney(sentMessage,object :addmoney{
                override fun onSuccess(message: String) {
                    if (isAdded) Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }

                override fun onFailure(fail: String) {
                    if (isAdded) Toast.makeText(activity, fail, Toast.LENGTH_SHORT).show()
                }

            })

        }
    }

    companion object {

        /**
         * Stores both strings under the keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WalletFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
