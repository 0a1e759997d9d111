/*
 * Shows a wheel-based date-time picker limited to the span from now to one year ahead and reports
 * the chosen moment as a string through selectListener. A custom layout supplies its own finish
 * and cancel buttons. Their click handlers read the wheels directly and close the picker, so the
 * picker's own OnTimeSelectListener is left empty. With showMinite set, a wheel of half-hour slots
 * replaces the hour and minute values in the result.
 */
package com.live.whcd.biqicity.ui.dialog

import android.app.Activity
import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.utils.DateUtil
import java.util.Calendar

object SelectTimeDialog {

    /**
     * showMinite defaults to false, in which case hour and minute come from separate wheels.
     */
    fun show(activity: Activity, selectListener:(time:String)->Unit,showMinite:Boolean=false){
        val selectedDate = Calendar.getInstance()
        //注意：结束时间必须大于起始时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR,1)//预设1年后的今天

        // pvTime is declared before building so the button listeners created inside the layout
        // callback can capture it. It is assigned before show(), so it is set by the time a button
        // can be clicked.
        var pvTime: TimePickerView? = null
        pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v -> })
            .setRangDate(startDate, endDate)//设置起止时间
            .setType(booleanArrayOf(true, true, true, true, true, false))//年月日时分秒 的显示与否
            .setDate(selectedDate)
            .setLabel("年", "月", "日", "", "", "")
            .setLayoutRes(R.layout.layout_custom_time_picker) {
                val finishView = it.findViewById<View>(R.id.tv_finish)
                val cancelView = it.findViewById<View>(R.id.tv_cancel)
                val year = it.findViewById<WheelView>(R.id.year)
                val month = it.findViewById<WheelView>(R.id.month)
                val day = it.findViewById<WheelView>(R.id.day)
                val hour = it.findViewById<WheelView>(R.id.hour)
                val minute = it.findViewById<WheelView>(R.id.min)
                // This wheel belongs to the custom layout, not to the picker's own columns, and is
                // filled with slot strings further down.
                val secondWheel = it.findViewById<WheelView>(R.id.custom_minite)

                secondWheel.setLineSpacingMultiplier(2f)
                if (showMinite){
                    secondWheel.visibility = View.VISIBLE
                }else{
                    secondWheel.visibility = View.GONE
                }


                finishView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The result has the form year-month-day time:00, with month, day, hour
                        // and minute each passed through DateUtil.bu0.
                        val yearStr = year.adapter.getItem(year.currentItem)
                        val monthStr = DateUtil.bu0(month.adapter.getItem(month.currentItem).toString())
                        val dayStr = DateUtil.bu0(day.adapter.getItem(day.currentItem).toString())
                        val hourStr = DateUtil.bu0(hour.adapter.getItem(hour.currentItem).toString())
                        val minuteStr = DateUtil.bu0(minute.adapter.getItem(minute.currentItem).toString())
                        // With showMinite, the selected slot string (for example the first one,
                        // built from i = 7 with ":00") replaces hour and minute; ":00" seconds are
                        // appended in both cases.
                        val timeStr = if (showMinite) secondWheel.adapter.getItem(secondWheel.currentItem).toString() else "$hourStr:$minuteStr"
                        selectListener.invoke("$yearStr-$monthStr-$dayStr $timeStr:00")
                        pvTime?.dismiss()
                    }
                })

                cancelView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        pvTime?.dismiss()
                    }

                })
                secondWheel.setCyclic(false)
                //设置数据
                val list: MutableList<String> =
                    ArrayList()
                // Two slots per hour from 7 through 23 give 34 entries, the last one built from 23
                // with ":30".
                for (i in 7..23) {
                    list.add(DateUtil.bu0(i.toString())+":00")
                    list.add(DateUtil.bu0(i.toString())+":30")
                }
                secondWheel.setAdapter(object :WheelAdapter<String>{
                    // As with List.indexOf, a string outside the slot list gives -1.
                    override fun indexOf(o: String?): Int {
                        return list.indexOf(o)
                    }

                    override fun getItemsCount(): Int {
                        return list.size
                    }

                    override fun getItem(index: Int): String {
                        return list.get(index)
                    }

                })
                // The wheel starts on the first slot, so a value is defined even if the user never
                // scrolls it.
                secondWheel.setCurrentItem(0)
            }//自定义布局
            .setLineSpacingMultiplier(2f)
            .build()
        pvTime.show()
        // This hides any soft keyboard open in the activity once the picker is shown.
        KeyboardUtils.hideSoftInput(activity)
    }
}
