/*
 * Runs a domain authorization handshake. It hashes the access secret with a random nonce and a
 * timestamp, binds the result to the logged-in user and device with HMAC-SHA1, encrypts it with a
 * device public key fetched from the server, and sends it with the access key. The server's reply
 * signature is decrypted with that same key and compared with an HMAC recomputed locally over the
 * sorted signature, returned nonce and returned timestamp. doDomainAuth exposes this as a cold
 * Flow that emits one Boolean, and the two wrappers collect it off the main thread in the
 * context's coroutine scope. The object holds no state between calls.
 */
package com.selnotro.atwork.modules.auth

import android.content.Context
import com.selnotro.atwork.api.sdk.auth.domainAuthSync
import com.selnotro.atwork.api.sdk.auth.getDevicePublicKeySync
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthResponse
import com.selnotro.atwork.api.sdk.auth.model.GetDevicePublicKeyResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.infrastructure.utils.encryption.getPublicKey
import com.selnotro.atwork.infrastructure.utils.encryption.hmacSha1Hex
import com.selnotro.atwork.infrastructure.utils.encryption.rsaDecrypt
import com.selnotro.atwork.infrastructure.utils.encryption.rsaEncrypt
import com.selnotro.atwork.infrastructure.utils.encryption.sha1Hex
import com.selnotro.atwork.infrastructure.utils.extension.coroutineScope
import com.selnotro.atwork.infrastructure.utils.extension.hexToByteArray
import com.selnotro.atwork.infrastructure.utils.extension.toHexString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.Flow
import java.security.SecureRandom

object DomainAuthManager {

    /**
     * 对外的评测接口
     */
    fun testDomainAuth(context: Context) {
        // Failures here are only logged, and the outcome is logged rather than returned to the
        // caller.
        doDomainAuth(context, "YOUR_ACCESS_KEY", "YOUR_ACCESS_SECRET").flowOn(Dispatchers.IO)
            .catch {
                LogUtil.e("domainAuth " + it.localizedMessage)
            }
            .onEach { LogUtil.e("domainAuth 结果最终匹配: $it") }.launchIn(context.coroutineScope)
    }

    /**
     * 以回调形式返回授权校验结果
     */
    fun doDomainAuthInCallback(context: Context, accessKey: String, accessSecret: String, getResult: (Boolean) -> Unit) {
        doDomainAuth(context, accessKey, accessSecret).flowOn(Dispatchers.IO)
            .catch {
                LogUtil.e("domainAuth " + it.localizedMessage)
                // Any exception thrown in the flow reaches the caller as false rather than as an
                // exception. This covers a failed request, a missing public key, a null encryption
                // result or a malformed response.
                getResult.invoke(false)
            }
            .onEach {
                LogUtil.e("domainAuth 结果最终匹配: $it")
                getResult.invoke(it)
            }.launchIn(context.coroutineScope)
    }

    /**-------------------------------------------以下均为实现逻辑  Public Internal Private------------------------------------------**/

    /**
     * h5授权的时候app和h5的协定方案 app和h5约定，业务会提供这相关的参数，app分别进行处理，获得H5Signature，用于h5授权
     *
     * @param accessKey 包含在分配时能用的Key
     * @param accessSecret 包含在分配时能用的Secret
     */
    fun doDomainAuth(context: Context, accessKey: String, accessSecret: String): Flow<Boolean> = flow {
        // Used only for the duration log after the result is emitted.
        val startTime = System.currentTimeMillis()
        val (nonce, timestamp, h5Signature) = generateH5Signature(accessSecret)
        LogUtil.e("domainAuth accessKey: $accessKey   nonce : $nonce  timestamp : $timestamp")
        LogUtil.e("domainAuth h5Signature: $h5Signature")

        //1.获取设备公钥 需求配合RSA解密数据
        val devicePublicKeySync = getDevicePublicKeySync(context)
        // The key is accepted only from a successful response of the expected type. Any other
        // outcome leaves it null, and the next line turns the HTTP result into an exception.
        val devicePublicKey = if (devicePublicKeySync.isRequestSuccess) {
            (devicePublicKeySync.resultResponse as? GetDevicePublicKeyResponse)?.result?.publicKey
        } else {
            null
        }
        if (devicePublicKey == null) throw NetworkHttpResultErrorHandler.toException(devicePublicKeySync)

        LogUtil.e("domainAuth devicePublicKey : $devicePublicKey")

        //2.对h5Signature进行HmacSha1
        val h5SignatureHmacSha1Key = LoginUserInfo.getInstance().getLoginUserId(context) + AtworkConfig.DEVICE_ID
        val h5SignatureHmacSha1 = hmacSha1Hex(h5SignatureHmacSha1Key, h5Signature)
        LogUtil.e("domainAuth h5SignatureHmacSha1Key : $h5SignatureHmacSha1Key h5SignatureHmacSha1 : $h5SignatureHmacSha1   ")
        //3.h5Signature进行RSA加密 需求配合RSA公钥进行数据的加密
        val h5SignatureRsa = h5SignatureHmacSha1.toByteArray().rsaEncrypt(Base64Util.decode(devicePublicKey).getPublicKey())?.toHexString()
        LogUtil.e("domainAuth h5SignatureRsa : $h5SignatureRsa")

        // 构建请求参数
        val domainAuthRequest = DomainAuthRequest(accessKey = accessKey, timestamp = timestamp, nonce = nonce, signature = h5SignatureRsa!!)
        val domainAuthResult = domainAuthSync(context, domainAuthRequest)
        LogUtil.e("domainAuth domainAuthResult : $domainAuthResult")

        // Only a successful request reaches result checking.
        if (!domainAuthResult.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(domainAuthResult)
        }

        // The flow emits exactly once and then completes, so collectors receive a single Boolean.
        emit(checkResultLegal(domainAuthResult, devicePublicKey, h5SignatureHmacSha1, h5SignatureHmacSha1Key))
        LogUtil.e("domainAuth  执行时间: ${System.currentTimeMillis() - startTime} ms")
    }

    /**
     * 对Domain Auth 接口的返回值结果进行校验
     *
     * @param h5SignatureHmacSha1 对即将授权的数据进行了HmacSha1
     */
    private fun checkResultLegal(domainAuthResult: HttpResult, devicePublicKey: String, h5SignatureHmacSha1: String, h5SignatureHmacSha1Key: String): Boolean {
        // A response of the wrong type, or one without result.signature, ends the check with an
        // exception rather than returning false.
        val domainAuthResponse = domainAuthResult.resultResponse as? DomainAuthResponse ?: throw NetworkHttpResultErrorHandler.toException(domainAuthResult)
        val domainAuthResultResponse = domainAuthResponse.result

        val signature = domainAuthResultResponse?.signature ?: throw NetworkHttpResultErrorHandler.toException(domainAuthResult)
        val timestamp = domainAuthResultResponse.timestamp
        val nonce = domainAuthResultResponse.nonce

        // The server's hex signature is decoded to bytes, decrypted with the same device public
        // key, and re-encoded as hex so it can be compared as text.
        val signatureRawByRemote = hexToByteArray(signature).rsaDecrypt(Base64Util.decode(devicePublicKey).getPublicKey())?.toHexString()

        // Sorting is by string order, not by number. For example, "b9e1", "042517" and "1234" sort
        // to "042517", "1234", "b9e1" and join as "0425171234b9e1".
        val h5SignatureHmacSha1HmacSha1 = hmacSha1Hex(h5SignatureHmacSha1Key, listOf<String>(h5SignatureHmacSha1, nonce, timestamp.toString()).sorted()
            .reduce { acc, s -> acc + s })

        LogUtil.e("domainAuth signatureRawByRemote : $signatureRawByRemote")
        LogUtil.e("domainAuth h5SignatureHmacSha1HmacSha1 : $h5SignatureHmacSha1HmacSha1")

        // Returns true only when the decrypted remote value equals the locally recomputed HMAC.
        return signatureRawByRemote == h5SignatureHmacSha1HmacSha1
    }

    /**
     * 生成H5Signature
     *
     * @param accessSecret 业务约定的accessSecret
     * @return 随机数nonce、当前时间timestamp、签名h5Signature
     */
    private fun generateH5Signature(accessSecret: String): Triple<String, Long, String> {
        // The nonce lies in 0..999999 and is padded to six digits, so 4217 becomes "004217".
        val nonce = SecureRandom().nextInt(1000000).toString().padStart(6, '0')
        // timestamp
        val timestamp = TimeUtil.getCurrentTimeInMillis()

        // 按字符串字段排序并拼接
        val sortedParams = listOf(accessSecret, nonce, timestamp.toString()).sorted().reduce { acc, s -> acc + s }
        // 使用 SHA-1 生成签名
        val h5Signature = sha1Hex(sortedParams)

        // The order nonce, timestamp, signature must match the destructuring in doDomainAuth.
        return Triple(nonce, timestamp, h5Signature)
    }

}
