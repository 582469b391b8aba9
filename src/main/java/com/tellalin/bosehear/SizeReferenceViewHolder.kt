/*
 * RecyclerView holder that shows one page's image and tutorial text; bind sets the image resource,
 * then resolves the text resource through the item view's context and shows it.
 */
package com.tellalin.bosehear

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bosehear.onboarding.PageInfo

/**
 * Shows the image and tutorial text of a single page.
 */
class SizeReferenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.size_image)
    lateinit var currentImage: ImageView

    @BindView(R.id.tutorial_text)
    lateinit var tutorialText: TextView

    init {
        ButterKnife.bind(this, itemView)
    }

    fun bind(pageInfo: PageInfo) {
        showImage(pageInfo.imageId)

        val text = itemView.context.getString(pageInfo.textId)
        showText(text)
    }

    private fun showImage(@DrawableRes imageId: Int) {
        currentImage.setImageResource(imageId)
    }

    private fun showText(text: String) {
        tutorialText.text = text
        // The same string serves as the accessibility description, so screen readers read the
        // tutorial text.
        tutorialText.contentDescription = text
    }
}
