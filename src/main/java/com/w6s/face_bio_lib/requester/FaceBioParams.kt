/*
 * Face check inputs; username is used only when no login token exists.
 */
package com.w6s.face_bio_lib.requester

data class FaceBioParams(var cameraMode: Int = 1, var username: String = ""){

}
