/*
 * Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.TimePickerView): wheels for
 * year, month, day, hour, minute and second (those the type flags show), limited to the range
 * date, starting at the set date, with the day wheel following the chosen month. With a custom
 * layout the wheels are the WheelViews with ids year/month/day/hour/min/second in it; otherwise a
 * default layout whose 确定 reports the chosen date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};

    private final TimePickerBuilder mOptions;
    private final WheelView[] mWheels = new WheelView[6];
    private final Calendar mStart;
    private final Calendar mEnd;

    public TimePickerView(TimePickerBuilder options) {
        super(options.context);
        mOptions = options;
        mStart = options.startDate != null ? options.startDate : yearStart(1900);
        mEnd = options.endDate != null ? options.endDate : yearEnd(2100);

        View wheelsRoot;
        if (options.customListener == null || options.layoutRes == 0) {
            contentContainer.addView(createTopBar(null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOptions.timeSelectListener != null) mOptions.timeSelectListener.onTimeSelect(getDate(), v);
                    dismiss();
                }
            }));
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 6; i++) {
                mWheels[i] = new WheelView(context);
                row.addView(mWheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            contentContainer.addView(row);
            wheelsRoot = row;
        } else {
            wheelsRoot = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer);
            options.customListener.customLayout(wheelsRoot);
            for (int i = 0; i < 6; i++) {
                int id = context.getResources().getIdentifier(WHEEL_IDS[i], "id", context.getPackageName());
                View v = id == 0 ? null : wheelsRoot.findViewById(id);
                mWheels[i] = v instanceof WheelView ? (WheelView) v : null;
            }
        }
        initWheels();
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        return c;
    }

    private static Calendar yearEnd(int year) {
        Calendar c = Calendar.getInstance();
        c.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
        return c;
    }

    private void initWheels() {
        Calendar date = mOptions.date != null ? (Calendar) mOptions.date.clone() : Calendar.getInstance();
        if (date.before(mStart)) date = (Calendar) mStart.clone();
        if (date.after(mEnd)) date = (Calendar) mEnd.clone();

        for (int i = 0; i < 6; i++) {
            WheelView w = mWheels[i];
            if (w == null) continue;
            w.setCyclic(false);
            w.setTextSize(mOptions.textSizeContent);
            w.setDividerColor(mOptions.dividerColor);
            w.setTextColorCenter(mOptions.textColorCenter);
            w.setLineSpacingMultiplier(mOptions.lineSpacingMultiplier);
            w.setLabel(mOptions.labels != null && i < mOptions.labels.length ? mOptions.labels[i] : null);
            boolean shown = mOptions.type == null || i >= mOptions.type.length || mOptions.type[i];
            w.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        setRange(0, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), date.get(Calendar.YEAR));
        setRange(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        setRange(4, 0, 59, date.get(Calendar.MINUTE));
        setRange(5, 0, 59, date.get(Calendar.SECOND));
        updateMonths(date.get(Calendar.MONTH) + 1);
        updateDays(date.get(Calendar.DAY_OF_MONTH));

        if (mWheels[0] != null) mWheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateMonths(value(1, 1));
                updateDays(value(2, 1));
            }
        });
        if (mWheels[1] != null) mWheels[1].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays(value(2, 1));
            }
        });
    }

    private void setRange(int wheel, int min, int max, int value) {
        WheelView w = mWheels[wheel];
        if (w == null) return;
        w.setAdapter(new NumericWheelAdapter(min, max));
        w.setCurrentItem(Math.max(min, Math.min(value, max)) - min);
    }

    private int value(int wheel, int fallback) {
        WheelView w = mWheels[wheel];
        if (w == null || w.getAdapter() == null) return fallback;
        return (Integer) w.getAdapter().getItem(w.getCurrentItem());
    }

    private void updateMonths(int month) {
        int year = value(0, mStart.get(Calendar.YEAR));
        int min = year == mStart.get(Calendar.YEAR) ? mStart.get(Calendar.MONTH) + 1 : 1;
        int max = year == mEnd.get(Calendar.YEAR) ? mEnd.get(Calendar.MONTH) + 1 : 12;
        setRange(1, min, max, month);
    }

    private void updateDays(int day) {
        int year = value(0, mStart.get(Calendar.YEAR));
        int month = value(1, 1);
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        int min = year == mStart.get(Calendar.YEAR) && month == mStart.get(Calendar.MONTH) + 1
                ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
        int max = year == mEnd.get(Calendar.YEAR) && month == mEnd.get(Calendar.MONTH) + 1
                ? mEnd.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(2, min, max, day);
    }

    /** The date the wheels show now. */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.set(value(0, c.get(Calendar.YEAR)), value(1, 1) - 1, value(2, 1),
                value(3, 0), value(4, 0), value(5, 0));
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
