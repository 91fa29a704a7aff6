/*
 * Empty response type with no fields, so anything Gson maps into it is dropped.
 */
package com.selnotro.atwork.cordova.plugin.dev.model

class DevInitResponse {

}
