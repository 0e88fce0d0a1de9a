/*
 * Three feedback screens built in code, each driven by a presenter that it creates in onCreate and
 * tells about onDestroy. Each activity implements the view interface its presenter calls back.
 * Button taps and row taps go to the presenter, which decides what happens next. The list screens
 * refresh by replacing all of their adapter's rows in updateData.
 */
package com.tuya.smart.feedback.base.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.tuya.smart.feedback.base.bean.FeedbackMsgBean
import com.tuya.smart.feedback.base.bean.FeedbackTypeViewBean
import com.tuya.smart.feedback.base.model.IAddFeedbackView
import com.tuya.smart.feedback.base.model.IChooseFeedbackTypeView
import com.tuya.smart.feedback.base.model.IFeedbackListView
import com.tuya.smart.feedback.base.presenter.AddFeedbackPresenter
import com.tuya.smart.feedback.base.presenter.ChooseFeedbackTypePresenter
import com.tuya.smart.feedback.base.presenter.FeedbackListPresenter

/**
 * Writes a feedback (hdId and hdType come with the intent) and sends it.
 */
class AddFeedbackActivity : AppCompatActivity(), IAddFeedbackView {
    private lateinit var presenter: AddFeedbackPresenter
    private lateinit var message: EditText
    private lateinit var contact: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = AddFeedbackPresenter(this, this)
        message = EditText(this).apply { hint = "请描述您遇到的问题" }
        contact = EditText(this).apply { hint = "联系方式（选填）" }
        val send = Button(this).apply {
            text = "提交"
            // sendFeedbackMessage takes no arguments; the typed text is available through
            // getFeedbackMessage and getFeedbackContact.
            setOnClickListener { presenter.sendFeedbackMessage() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(message)
            addView(contact)
            addView(send)
        })
    }

    override fun getFeedbackMessage(): String = message.text.toString()

    /**
     * An empty field gives an empty string, not null, even though the return type allows null.
     */
    override fun getFeedbackContact(): String? = contact.text.toString()

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
}

/**
 * Lists what a feedback can be about; a choice opens AddFeedbackActivity.
 */
class ChooseFeedbackTypeActivity : AppCompatActivity(), IChooseFeedbackTypeView {
    private lateinit var presenter: ChooseFeedbackTypePresenter
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ChooseFeedbackTypePresenter(this, this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        setContentView(ListView(this).apply {
            // The label is needed because inside apply, a bare adapter would mean the ListView's
            // own property.
            adapter = this@ChooseFeedbackTypeActivity.adapter
            // Only the row position is passed on; rows follow the order of the list given to
            // updateData.
            setOnItemClickListener { _, _, position, _ -> presenter.onClick(position) }
        })
        // The adapter is assigned before this request, so an updateData callback finds it
        // initialized.
        presenter.getFeedbackType()
    }

    override fun updateData(list: ArrayList<FeedbackTypeViewBean>) {
        adapter.clear()
        // A row whose title is null shows as "App".
        adapter.addAll(list.map { it.title ?: "App" })
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
}

/**
 * The messages of one feedback thread (hdId and hdType come with the intent), and a way to add one.
 */
class FeedbackListActivity : AppCompatActivity(), IFeedbackListView {
    private lateinit var presenter: FeedbackListPresenter
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = FeedbackListPresenter(this, this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        val add = Button(this).apply {
            text = "添加反馈"
            setOnClickListener { presenter.gotoEditFeedback() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(add)
            addView(ListView(this@FeedbackListActivity).also { it.adapter = adapter })
        })
        // The adapter is attached before loading starts, so updateData has a list to fill.
        presenter.loadData()
    }

    override fun updateData(list: List<FeedbackMsgBean>) {
        adapter.clear()
        adapter.addAll(list.map { it.content })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the presenter whatever its request code, and data may be null.
        presenter.dealWithResultData(data, requestCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
}
