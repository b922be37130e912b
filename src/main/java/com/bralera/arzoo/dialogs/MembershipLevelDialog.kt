/*
 * Shows a popup with the user's membership level: the stored level string is turned into an image
 * source by Utils, written into a remaining-steps title and loaded into an image view with Glide.
 * All setup runs once in the constructor. After that, show and destroy only change visibility, and
 * each checks isShowing first, so repeat calls do nothing.
 */
package com.bralera.arzoo.dialogs

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bralera.arzoo.R
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.helpers.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class MembershipLevelDialog(context: Context) {
    var dialog: Dialog=Dialog(context)
    init {
        // Falls back to "1" when no level is stored.
        val membershipLevel = PreferenceManager.getStringForKey(context, "MEMBERSHIPLEVEL", "1")
        val levelImage = Utils.getMemberLevelImage(membershipLevel)

        // The title has to be removed before setContentView, because Android refuses window
        // features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_membership_level)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // With level "3" the title reads 7 - 3 = 4 steps; a stored value that is not an integer
        // makes toInt throw NumberFormatException.
        dialog.findViewById<TextView>(R.id.titleTV).text = "You are only ${7 - membershipLevel.toInt()} steps away from owning your dream home"

        dialog.findViewById<ImageView>(R.id.closeBTN).setOnClickListener {
            dialog.dismiss()
        }

        // Shows the placeholder while loading and the error drawable if the load fails; with no
        // disk cache the image is fetched again each time the dialog is built.
        val options = RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.giphy)
                .error(R.drawable.defult_pro)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH)
                .dontAnimate()
                .dontTransform()

        Glide.with(context)
                .load(levelImage)
                .apply(options)
                .into(dialog.findViewById<ImageView>(R.id.levelIM))

    }
    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
    fun destroy(){
        if (dialog.isShowing)
            dialog.dismiss()
    }

}
