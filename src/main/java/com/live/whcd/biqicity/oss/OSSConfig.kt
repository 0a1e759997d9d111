/*
 * Creates an OSS credential provider that signs each request's content on the device with the
 * given key pair through OSSUtils.sign. OssManager.init uses it when no security token is given.
 */
package com.live.whcd.biqicity.oss

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.OSSUtils

object OSSConfig {

    fun newCustomSignerCredentialProvider(
        accessKey: String,
        screctKey: String
    ): OSSCredentialProvider {
        return object : OSSCustomSignerCredentialProvider() {
            override fun signContent(content: String): String {
                return OSSUtils.sign(accessKey, screctKey, content)
            }
        }
    }
}
