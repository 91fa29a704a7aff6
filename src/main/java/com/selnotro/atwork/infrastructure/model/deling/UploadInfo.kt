/*
 * Plain mutable holder whose fields all start at 0 or an empty string.
 */
package com.selnotro.atwork.infrastructure.model.deling

class UploadInfo{
    var openType: Int =0//开门的类型
    var state: Int =0
    var pid: String  =""
    var roomid:String =""
    var usertype: String = ""
}
