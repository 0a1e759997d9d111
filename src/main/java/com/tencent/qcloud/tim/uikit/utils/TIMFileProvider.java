package com.tencent.qcloud.tim.uikit.utils;

import androidx.core.content.FileProvider;

/**
 * 文件共享提供器
 */
public class TIMFileProvider extends FileProvider {

}
