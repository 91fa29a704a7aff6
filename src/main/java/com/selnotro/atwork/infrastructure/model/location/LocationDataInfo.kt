package com.selnotro.atwork.infrastructure.model.location

/** Where the device was last located, as the places of an address (kept in CommonShareInfo). */
class LocationDataInfo(
        var country: String? = null,
        var province: String? = null,
        var city: String? = null
)
