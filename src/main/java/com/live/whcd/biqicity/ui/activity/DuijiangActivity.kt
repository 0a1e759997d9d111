/*
 * Collects a name, phone and postal address for the prize product named by the intent's id extra,
 * and submits them. Tapping the area row reads the bundled area.json asset and parses it with
 * fastjson into provinces. It then flattens the city and area names into the nested lists the
 * three-column picker expects and opens the picker. Picking an entry stores the province, city and
 * area values in fields and shows their names in tv_city. Tapping commit runs confirm, which
 * requires all of these before calling editAddressInfo.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ProvinceBean
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_duijiang.*
import java.io.IOException

class DuijiangActivity : BaseActivity() {

    /**
     * Region codes chosen in the picker, as opposed to the display names shown in tv_city; they
     * stay empty until a choice is made, and confirm rejects any empty one.
     */
    private var mCurrentProvinceValue: String = ""
    private var mCurrentCityValue: String = ""
    private var mCurrentAreaValue: String = ""
    /**
     * Picker data as parallel lists: options2Items[p] holds the city names of province p, and
     * options3Items[p][c] holds the area names of city c in that province.
     */
    private var options1Items: MutableList<ProvinceBean> = mutableListOf()
    private var options2Items: ArrayList<ArrayList<String?>> = arrayListOf()
    private var options3Items: ArrayList<ArrayList<ArrayList<String?>>> = arrayListOf()


    override fun getLayoutId(): Int {
        return R.layout.activity_duijiang
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    private fun initView() {
        layout_area.setOnClickListener { initJsonData() }
        layout_commit.setOnClickListener { confirm() }
    }

    private fun showPicker() {

        val pvOptions: OptionsPickerView<*> =
            OptionsPickerBuilder(
                this@DuijiangActivity,
                OnOptionsSelectListener { options1, option2, options3, _ ->
                    //返回的分别是三个级别的选中位置
                    val opt1tx = options1Items[options1]
                    // The listener indexes the parsed beans directly, so the picker positions must
                    // line up with options1Items and its children.
                    val opt2tx = opt1tx.children[option2]
                    // A city without areas gives null here, so the area value becomes "", and
                    // confirm will then refuse the selection with the region toast.
                    val opt3tx = opt2tx.children?.getOrNull(options3)
                    mCurrentProvinceValue = opt1tx.value
                    mCurrentCityValue = opt2tx.value
                    mCurrentAreaValue = opt3tx?.value ?: ""
                    // For example, picking province A, city B and area C shows "A B C"; without an
                    // area it shows "A B " with a trailing space.
                    tv_city.text = "${opt1tx.name} ${opt2tx.name} ${opt3tx?.name ?: ""}"
                })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(16)
                .build()
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show() //弹出选择器

    }

    private fun initJsonData() {
        //解析数据
        val sb = StringBuilder()
        try {
            val reader = assets.open("area.json").bufferedReader()
            // reading stops at the first empty line or at the end of the file
            while (true) {
                val line = judgeNull(reader.readLine())
                if (line.isEmpty()) {
                    reader.close()
                    break
                }
                sb.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val jsonData = sb.toString()
        val jsonBean = JSON.parseArray(
            jsonData,
            ProvinceBean::class.java
        ) as MutableList<ProvinceBean>
        options1Items = jsonBean

        for (p in 0 until options1Items.size) {
            val cityList = arrayListOf<String?>()
            val provinceAreaList = arrayListOf<ArrayList<String?>>()
            val cityColl = options1Items[p].children
            for (c in 0 until cityColl.size) {
                val cityName = cityColl[c].name
                cityList.add(cityName)
                val areaName = arrayListOf<String?>()
                // When a city has no areas, a single "" is added so the third column still has one
                // entry at that position.
                if (options1Items[p].children[c].children != null && options1Items[p].children[c].children.size != 0) {
                    for(bean in options1Items[p].children[c].children){
                        areaName.add(bean.name)
                    }
                } else {
                    areaName.add("")
                }
                provinceAreaList.add(areaName)
            }
            options2Items.add(cityList)
            options3Items.add(provinceAreaList)
        }
        showPicker()
        // Closes any soft keyboard opened from the form fields while the picker is on screen.
        KeyboardUtils.hideSoftInput(et_phone)
    }

    fun confirm(){
        val name = et_name.text.toString()
        if(name.isEmpty()){
            toast("请填写名字")
           return
        }
        val phone = et_phone.text.toString()
        if(phone.isEmpty()){
            toast("请填写手机")
            return
        }
        // All three codes are needed, so a city whose area list was only the "" placeholder cannot
        // pass this check.
        if(mCurrentProvinceValue.isEmpty() || mCurrentCityValue.isEmpty() || mCurrentAreaValue.isEmpty()){
            toast("请选择地区")
            return
        }
        // The stored address is the picker's display text with the typed detail appended directly,
        // with no separator.
        val address = tv_city.text.toString()+et_address_detail.text.toString()
        if(address.isEmpty()){
            toast("请填写详细地址")
            return
        }
        // Starts from the shared user info map and adds the form fields plus the id and type
        // extras that launched this screen.
        val params = getUserInfoMap()
        params["prizeProductId"] = judgeNull( intent.getStringExtra("id"))
        params["userRealName"] = name
        params["userPhone"] = phone
        params["userAddress"] = address
        params["activityType"] = judgeNull( intent.getStringExtra("type"))
        NetClient.api.editAddressInfo(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :NetResponse<RestResult<Any>>(this){
                override fun success(data: RestResult<Any>) {
                    // Only a successful result returns RESULT_OK to the caller and closes the
                    // screen; otherwise the server message is shown and the form stays open.
                    if(data.isSuccess){
                        toast(data.msg)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })

    }

}
