package ag.sportradar.mobile.radar.integrity.report

import ag.sportradar.mobile.radar.afc.R
import ag.sportradar.mobile.radar.integrity.app.IntegrityApp
import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.*
import android.widget.*
import java.io.*
import java.net.*
import javax.inject.Inject
import kotlin.concurrent.thread

class ReportSection(val title: String, val text: String)

class ReportSender @Inject constructor(private val endpointUrl: String) {

    fun send(name: String, body: () -> InputStream?) = try {
        val connection = URL(endpointUrl + name).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { output -> body()!!.use { it.copyTo(output) } }
        connection.responseCode / 100 == 2
    } catch (e: IOException) {
        false
    }
}

class ReportFragment : Fragment() {

    private val attachments = mutableListOf<Uri>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val app = activity.application as IntegrityApp
        val settings = app.settings
        val categories = resources.getStringArray(R.array.report_categories).toMutableList()
        if (settings.showDefaultCategoryItem) categories.add(0, getString(R.string.report_category_default))
        val category = Spinner(activity)
        category.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, categories)
        val description = EditText(activity)
        val attach = Button(activity)
        attach.setText(R.string.screen_type_media_files)
        attach.setOnClickListener { startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 0) }
        attach.visibility = if (settings.showMediaAttachments) View.VISIBLE else View.GONE
        val send = Button(activity)
        send.setText(R.string.report_send)
        val status = TextView(activity)
        send.setOnClickListener {
            val text = description.text.toString()
            val files = attachments.take(settings.maxSelectableAttachments)
            if (text.isBlank()) return@setOnClickListener description.setError(getString(R.string.report_description_empty))
            val report = settings.getCustomReportBuilder(app.filesDir, listOf(
                ReportSection(getString(R.string.report_category), category.selectedItem.toString()),
                ReportSection(getString(R.string.report_description), text),
                ReportSection(getString(R.string.screen_type_media_files), files.joinToString { it.lastPathSegment.toString() })
            ))
            thread {
                val sender = app.component.reportSender
                val sent = sender.send(report.name) { report.inputStream() } && files.withIndex().all { (index, uri) ->
                    sender.send("${report.name}-$index") { app.contentResolver.openInputStream(uri) }
                }
                // Only a report that the server accepted is kept: the sent reports list filesDir.
                if (!sent) report.delete()
                status.post { status.setText(if (sent) R.string.report_sent else R.string.report_not_sent) }
            }
        }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            for (view in listOf(category, description, attach, send, status)) addView(view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        attachments += listOfNotNull(data?.data)
    }
}

class SentReportsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(activity).apply {
        val names = activity.filesDir.list().orEmpty().sorted()
        text = if (names.isEmpty()) getString(R.string.sent_reports_none) else names.joinToString("\n")
    }
}
