package com.prirator.ui.inter

/**
 * Share targets. Each receives the link that is being shared.
 */
interface IShareDocListener {

    /**
     * QQ 链接分享
     */
    fun onShareQQ(QRUrl:String)

    /**
     * 微信 链接分享
     */
    fun onShareWX(QRUrl:String)

    /**
     * app内部分享, 以消息方式转发
     */
    fun onShareInternal(QRUrl:String)
}
