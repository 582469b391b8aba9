/*
 * Renders an alert for a single disconnected bud. The side fixed at construction decides which bud
 * image shows its off icon, which shows its on icon, and which message string appears. Taps on the
 * alert root go straight to the listener.
 */
package com.tellalin.bosehear.home

import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.tellalin.bosehear.R
import com.tellalin.bosehear.alerts.AlertScreenHolder
import com.tellalin.bosehear.alerts.BudAlertView
import buds.BudSide

internal class SingleBudAlertViewHolder(
    private val disconnectedComponent: BudSide,
    private val listener: AlertScreenHolder.AlertListener
) : BudAlertView {

    @BindView(R.id.alert_title)
    lateinit var message: TextView

    @BindView(R.id.left_bud)
    lateinit var leftBudImage: ImageView

    @BindView(R.id.right_bud)
    lateinit var rightBudImage: ImageView

    /**
     * The view fields must be bound before this runs, since reading an unset lateinit field
     * throws. Calling it again redraws the same state, because the side never changes.
     */
    override fun updateBudStatus() {
        when (disconnectedComponent) {
            BudSide.LEFT -> {
                leftBudImage.setImageResource(R.drawable.ic_hearing_aids_left_off)
                rightBudImage.setImageResource(R.drawable.ic_hearing_aids_right_on)
                message.setText(R.string.alert_single_bud_left)
            }
            BudSide.RIGHT -> {
                leftBudImage.setImageResource(R.drawable.ic_hearing_aids_left_on)
                rightBudImage.setImageResource(R.drawable.ic_hearing_aids_right_off)
                message.setText(R.string.alert_single_bud_right)
            }
            else -> {
                // Do nothing
            }
        }
    }


    @OnClick(R.id.alert_root)
    fun onAlertClicked() = listener.onAlertClicked()

}
