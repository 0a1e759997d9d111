package com.live.whcd.biqicity.utils

import androidx.core.content.FileProvider

/**
 * 自定义 FileProvider 类
 */
class MyFileProvider : FileProvider()
