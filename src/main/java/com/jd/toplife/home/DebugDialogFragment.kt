/*
 * Shows a full-screen debug dialog that switches the API environment, the preview, HTTPS and DNS
 * flags, and opens a typed URL. onCreateDialog inflates the layout into rootView, builds and sizes
 * the dialog, then calls bindListeners. That call must come after rootView is set, because every
 * view property finds its view lazily through it. bindListeners first copies the current global
 * flags into the controls. It then attaches listeners that write each change back to ApiConfig or
 * MyApp and show a toast.
 */
package com.jd.toplife.home

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.Toast

import com.jd.common.app.MyApp
import com.jd.common.cache.ApiConfig
import com.jd.toplife.R
import com.jd.toplife.utils.JumpHandler

class DebugDialogFragment : DialogFragment() {

    private var rootView: View? = null
    /**
     * A lazy lookup keeps its first result, so reading one before rootView is set would stay null
     * for good.
     */
    private val radioGroup: RadioGroup? by lazy { rootView?.findViewById<RadioGroup>(R.id.env_radio) }
    private val previewSwitch: Switch? by lazy { rootView?.findViewById<Switch>(R.id.pre_view_switch) }
    private val httpsSwitch: Switch? by lazy { rootView?.findViewById<Switch>(R.id.https_switch) }
    private val dnsSwitch: Switch? by lazy { rootView?.findViewById<Switch>(R.id.dns_switch) }
    private val goButton: Button? by lazy { rootView?.findViewById<Button>(R.id.go) }
    private val input: EditText? by lazy { rootView?.findViewById<EditText>(R.id.web_input) }


    @SuppressLint("InflateParams")
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        // Inflated with no parent, so the window attributes set below decide the dialog's size.
        rootView = activity!!.layoutInflater.inflate(R.layout.home_debug_dialog, null)
        val dialog = Dialog(activity!!, R.style.style_dialog)
        // A fully transparent background leaves only the layout's own drawing visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog.setContentView(rootView!!)
        dialog.show()

        // With padding cleared and both dimensions at MATCH_PARENT, the dialog covers the whole
        // screen.
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = dialog.window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = lp

        bindListeners()
        return dialog
    }

    private fun bindListeners() {
        // A tap on the root that no child consumes closes the dialog.
        rootView?.setOnClickListener {
            dismiss()
        }

        // Initial states are set before any listener is attached, so these calls trigger no toasts
        // or flag writes.
        if(ApiConfig.debugFlag){
            radioGroup?.check(R.id.env_predeploy)
        }else{
            radioGroup?.check(R.id.env_online)
        }

        previewSwitch?.isChecked = ApiConfig.previewFlag
        httpsSwitch?.isChecked = ApiConfig.enabledFlag
        dnsSwitch?.isChecked = MyApp.enabled

        radioGroup?.setOnCheckedChangeListener{ group: RadioGroup, id: Int ->
            when(id){
                R.id.env_predeploy -> {
                    Toast.makeText(context, "Switch To Predeploy",Toast.LENGTH_LONG).show()
                    ApiConfig.debugFlag = true
                    // The host is refreshed right after the flag changes, so the new environment
                    // takes effect at once.
                    ApiConfig.refreshApiHost()
                }
                R.id.env_online -> {
                    Toast.makeText(context, "Switch To Online",Toast.LENGTH_LONG).show()
                    ApiConfig.debugFlag = false
                    ApiConfig.refreshApiHost()
                }
            }
        }

        previewSwitch?.setOnCheckedChangeListener { compoundButton, isOn ->
            Toast.makeText(context, "Preview is $isOn",Toast.LENGTH_LONG).show()
            ApiConfig.previewFlag = isOn
        }

        httpsSwitch?.setOnCheckedChangeListener { compoundButton, isOn ->
            Toast.makeText(context, "Https is $isOn",Toast.LENGTH_LONG).show()
            ApiConfig.enabledFlag = isOn
        }

        dnsSwitch?.setOnCheckedChangeListener { compoundButton, isOn ->
            Toast.makeText(context, "Dns is $isOn",Toast.LENGTH_LONG).show()
            MyApp.enabled = isOn
        }


        goButton?.setOnClickListener {
            // Null when the input view is missing, and true only when the trimmed text is not
            // empty.
            val text = input?.text?.trim()?.isNotEmpty()
            if(text != null && text){
                val bundle = Bundle().apply {
                    putInt("urltype", 6)
                    putString("url", "${input?.text?.trim()}")
                }
                // Empty or whitespace-only input sends nothing.
                JumpHandler.getInstance().handleJump(bundle, null)
            }

        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

}
