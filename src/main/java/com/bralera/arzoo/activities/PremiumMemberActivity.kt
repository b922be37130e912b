/*
 * Lets the user become a premium member either by paying through Razorpay Checkout or by entering
 * a 6-character promo code. Both paths send JSON requests through PremiumMemberCodePresenter,
 * which reports back through onPremiumMembercode or onPremiumError. A callback type of "prmo" or
 * "updatepayment" finishes the flow in openMainActivity; any other type is treated as a payment id
 * and sent on as a status update. The progress indicator is shown while a request is pending and
 * hidden on error or on completion.
 */
package com.bralera.arzoo.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Toast
import com.bralera.arzoo.R
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.interfaces.PremiumMemberPrmoUpdateListener
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.MemberResponse
import com.bralera.arzoo.presenter.PremiumMemberCodePresenter
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import kotlinx.android.synthetic.main.activity_premium_member.*
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class PremiumMemberActivity : AppCompatActivity(), PaymentResultListener, PremiumMemberPrmoUpdateListener {


    /**
     * Created lazily on first use. onDestroy calls cancelAll, so it is also created there if
     * nothing used it before.
     */
    val premiummember: PremiumMemberCodePresenter by lazy {
        PremiumMemberCodePresenter(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_member)
        setSupportActionBar(toolbarpremimum)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        init()
        title = "Premium Member"


    }

    fun init() {

        makepayment.setOnClickListener {
            val co = Checkout()
            co.setImage(R.drawable.logo)
            val emailId = PreferenceManager.getStringForKey(this, "alternateEmailAdd", "")
            // The "user_name" preference is used as the phone contact here, as the mobile field in
            // onPaymentSuccess and as the contact in openMainActivity.
            val host_contact = PreferenceManager.getStringForKey(this, "user_name", "")

            try {
                val options = JSONObject()
                options.put("name", "Arzoo")
                options.put("description", "Premium Member")
                options.put("currency", "INR")
                options.put("amount", "10000")

                val prefill = JSONObject()
                prefill.put("email", emailId)
                prefill.put("contact", host_contact)

                options.put("prefill", prefill)
                // The payment result comes back through onPaymentSuccess or onPaymentError on this
                // activity.
                co.open(this, options)

            } catch (e: Exception) {
                // Failures while building the options or opening Checkout only show a toast, and
                // no request is sent.
                Toast.makeText(this@PremiumMemberActivity, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }


        changePassBtn.setOnClickListener {
            if (isValidData()) {
                val request = JSONObject()
                request.put("promo", premium_code.text)

                premiummember.updatepremium(request)
                // Hidden again by onPremiumError or openMainActivity.
                listProgress.visibility = View.VISIBLE
            }
        }

    }

    fun isValidData(): Boolean {

        // Only the length is checked, so a 5-character code is rejected and any 6 characters pass.
        if (premium_code.length() != 6) {
            Toast.makeText(this, "Enter valid promotion code", Toast.LENGTH_LONG).show()
            premium_code.requestFocus()
            return false
        }
        return true
    }

    /**
     * Sends the Razorpay payment id and the current time to the presenter. The result comes back
     * through onPremiumMembercode.
     */
    override fun onPaymentSuccess(razorpayPaymentID: String) {

        val hostMobile = PreferenceManager.getStringForKey(this, "user_name", "")
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        val currentDate = format.format(Date())
        val request = JSONObject()
        request.put("paymentId", razorpayPaymentID)
        request.put("vendor", "razorpay")
        request.put("status", "PAYMENT")
        request.put("mobile", hostMobile)
        request.put("paymentDate", currentDate)
        request.put("amount", "100")
        request.put("comments", "SOme comments")
        request.put("response", "PAYMENT")
        premiummember.updatepremiumbycard(request)
    }


    override fun onPremiumMembercode(member: MemberResponse?, type: String) {


        // Any other type value is stored as paymentId and triggers a second, status-update
        // request.
        if (type == "prmo" || type == "updatepayment") {
            openMainActivity()
        } else {
            val data = JSONObject()
            data.put("paymentId", type)
            data.put("vendor", "razorpay")
            premiummember.updatepremiumstatus(data)
            listProgress.visibility = View.VISIBLE
        }

    }

    override fun onPremiumError(error: String) {
        listProgress.visibility = View.GONE

        Toast.makeText(this, "error in membership update" + error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The progress indicator is not touched here, because opening Checkout never shows it.
     */
    override fun onPaymentError(code: Int, response: String) {
        try {
            Toast.makeText(this, "Payment error please try again", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e)
        }
    }

    /**
     * Marks the membership as PREMIUM locally, then starts MainActivity with a Contact holding
     * only the stored user name.
     */
    fun openMainActivity() {
        PreferenceManager.saveStringForKey(this, "membershipType", "PREMIUM")
        listProgress.visibility = View.GONE
        Toast.makeText(this, "Your membership updated successfully", Toast.LENGTH_SHORT).show()
        val mContact = Contact("", PreferenceManager.getStringForKey(this, "user_name", ""), "", "", "")

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("contact", mContact)
        startActivity(intent)
        try {
            // Closes every activity of this task below this one, and falls back to closing just
            // this activity if that throws.
            finishAffinity()
        } catch (e: Exception) {
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending presenter requests are cancelled when the activity goes away, so their callbacks
        // no longer reach this screen.
        premiummember.cancelAll()
    }
}
