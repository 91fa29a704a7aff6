/*
 * String values for CheckRole.checkRoleType, where the document type is the default.
 */
package com.prirator.model

const val CheckDocRoleType = "CheckDocRole"
const val CheckVolumeRoleType = "CheckVolumeRole"
