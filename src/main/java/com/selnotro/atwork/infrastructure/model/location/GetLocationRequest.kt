package com.selnotro.atwork.infrastructure.model.location

/** A request for the device's location. */
class GetLocationRequest {

    /** how precise a fix is asked for: HIGH uses satellites as well as the network */
    enum class Accuracy {
        HIGH,
        LOW
    }
}
