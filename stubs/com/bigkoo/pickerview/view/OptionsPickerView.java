/*
 * Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView): up to three
 * linked wheels (the second shows the children of the first's choice, the third those of the
 * second's) under a bar with 取消, the title and 确定; 确定 reports the three chosen positions to
 * the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OptionsPickerBuilder mOptions;
    private final WheelView[] mWheels = new WheelView[3];
    private List<? extends List<?>> mOptions2;
    private List<? extends List<? extends List<?>>> mOptions3;

    public OptionsPickerView(OptionsPickerBuilder options) {
        super(options.context);
        mOptions = options;
        contentContainer.addView(createTopBar(options.titleText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptions.optionsSelectListener != null) {
                    mOptions.optionsSelectListener.onOptionsSelect(
                            mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem(), mWheels[2].getCurrentItem(), v);
                }
                dismiss();
            }
        }));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            WheelView w = new WheelView(context);
            w.setCyclic(false);
            w.setTextSize(options.textSizeContent);
            w.setDividerColor(options.dividerColor);
            w.setTextColorCenter(options.textColorCenter);
            mWheels[i] = w;
            row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        contentContainer.addView(row);
        mWheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateSecond(0);
            }
        });
        mWheels[1].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateThird(0);
            }
        });
    }

    /** Items of the first wheel, and per item the second wheel's and per pair the third wheel's items. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        mWheels[0].setAdapter(new ArrayWheelAdapter(options1Items));
        mWheels[0].setCurrentItem(0);
        mWheels[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        mWheels[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        updateSecond(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateSecond(int current) {
        int i1 = mWheels[0].getCurrentItem();
        if (mOptions2 != null && i1 < mOptions2.size()) {
            mWheels[1].setAdapter(new ArrayWheelAdapter(mOptions2.get(i1)));
            mWheels[1].setCurrentItem(current);
        }
        updateThird(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateThird(int current) {
        int i1 = mWheels[0].getCurrentItem();
        int i2 = mWheels[1].getCurrentItem();
        if (mOptions3 != null && i1 < mOptions3.size() && i2 < mOptions3.get(i1).size()) {
            mWheels[2].setAdapter(new ArrayWheelAdapter(mOptions3.get(i1).get(i2)));
            mWheels[2].setCurrentItem(current);
        }
    }

    /** Selects the given positions, as if the user had turned the wheels there. */
    public void setSelectOptions(int option1, int option2, int option3) {
        mWheels[0].setCurrentItem(option1);
        updateSecond(option2);
        updateThird(option3);
    }
}
